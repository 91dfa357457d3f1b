/*
 * Lazy-fragment base that runs the subclass's createObserver after the parent onCreate, once per
 * fragment creation; onDestroyView only forwards to the parent.
 */
package com.evnetor.baseframe.base.mvvm

import android.os.Bundle

import com.evnetor.baseframe.base.fragment.LazyBaseFragment

abstract class BaseVmFragment : LazyBaseFragment() {

    /**
     * 描述：创建数据观察者
     */
    abstract fun createObserver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
