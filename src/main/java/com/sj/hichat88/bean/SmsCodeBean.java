package com.sj.hichat88.bean;

// 发送验证码的结果; the screens only look at the envelope's code and msg.
public class SmsCodeBean {
}
