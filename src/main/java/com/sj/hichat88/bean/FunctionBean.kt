package com.sj.hichat88.bean

/** One entry of the chat room's function bar: type (1 推单 … 5 俱乐部福利), label, icon, order. */
data class FunctionBean(val type: Int, val content: String, val drawableId: Int, val sort: Int)
