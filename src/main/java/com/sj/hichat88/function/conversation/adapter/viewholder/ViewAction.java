/*
 * Method-only annotation kept at runtime, so reflection can read its tag, its priority (default 0)
 * and its confirm flag.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 自定义View的交互动作
 */

// 该注解只能使用在方法上
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewAction {

    /**
     * @return
     *      跟响应动作对应的Tag
     */
    String tag();

    /**
     * @return
     *      响应动作的优先级
     */
    int priority() default 0;

    /**
     * Unlike tag, this may be left out on the annotated method, and it then reads as false.
     */
    boolean confirm() default false;
}
