/*
 * Activity base that calls the subclass's createObserver right after the parent onCreate, so
 * observers are set up each time the activity is created.
 */
package com.evnetor.baseframe.base.mvvm

import android.os.Bundle

import com.evnetor.baseframe.base.activity.BaseActivity

/**
 * 作用：MVVM
 * 定义一个ActivityBase类
 */

abstract class BaseVmActivity : BaseActivity() {
    /**
     * 创建数据观察者
     */
    abstract fun createObserver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createObserver()
    }
}
