package com.evnetor.baseframe.base.ext

import com.evnetor.baseframe.base.exception.AppException

/**
 * The callbacks vmObserver hands each VmState to; each does nothing until set.
 */
class VmResult<T> {
    var onAppLoading: () -> Unit = {}
    var onAppSuccess: (data: T) -> Unit = {}
    var onAppError: (e: AppException) -> Unit = {}
    var onAppComplete: () -> Unit = {}
}
