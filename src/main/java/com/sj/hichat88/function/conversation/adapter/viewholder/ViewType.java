/*
 * Runtime annotation holding one required int type; with no @Target, it is not restricted to
 * methods or classes.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 视图类型
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface ViewType {
    int type();
}
