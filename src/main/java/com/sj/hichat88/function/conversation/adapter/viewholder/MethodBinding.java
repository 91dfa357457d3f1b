/*
 * Pairs a ViewAction annotation with a reflected Method so both travel together; the fields are
 * public and unchecked.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder;

import java.lang.reflect.Method;

/**
 * 将ViewAction注解与其所标注的方法绑定在一起
 */

public class MethodBinding {

    public ViewAction target;
    public Method method;

    public MethodBinding(ViewAction action, Method method) {
        this.target = action;
        this.method = method;
    }
}
