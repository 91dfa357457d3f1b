/*
 * Runtime-retained annotation that carries page settings: a status bar colour, a full-screen flag,
 * a custom title and a tag, each with a default.
 */
package com.sj.hichat88.function.chatroom;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PageStyle {
    /**
     * 状态栏颜色
     */
    int stateBarColor() default 0;

    boolean isFullScreen() default false;

    /**
     * 自定义标题
     */
    String title() default "";


    /**
     * 设置 TAG 标签
     *
     */
    String tag() default "";

}
