package com.evnetor.baseframe.base.mvvm

import androidx.lifecycle.ViewModel

/**
 * 作用：MVVM
 * 定义一个ViewModel基类
 */

open class BaseViewModel : ViewModel(){
}
