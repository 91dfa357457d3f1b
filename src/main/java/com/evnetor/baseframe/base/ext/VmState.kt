/*
 * Request states for LiveData; Loading and Error extend VmState<Nothing>, so covariance lets them
 * fit any VmState<T>.
 */
package com.evnetor.baseframe.base.ext

import com.evnetor.baseframe.base.exception.AppException

/**
 * viewModel相关
 */
sealed class VmState<out T> {
    object Loading : VmState<Nothing>()
    data class Success<out T>(val data: T) : VmState<T>()
    data class Error(val error: AppException) : VmState<Nothing>()

}
