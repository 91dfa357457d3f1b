package com.sj.hichat88.bean;

/**
 * Reply to an SMS code request; callers only check that it succeeded.
 */
public class SmsCodeBean {
}
