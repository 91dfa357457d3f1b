/*
 * Declares an empty public class with no fields or methods.
 */
package com.sj.hichat88.bean;

public class JsonString {
}
