/*
 * Connects ViewModel requests to LiveData: launchRequest posts Loading, runs the suspend request
 * in viewModelScope, then paresVmResult or paresVmException turns the outcome into Success or
 * Error. Thrown failures become AppException, whose message comes from parseErrorString. On the UI
 * side, vmObserver routes each VmState to the callbacks configured on one VmResult.
 */
package com.evnetor.baseframe.base.ext

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.evnetor.baseframe.base.exception.AppException
import com.evnetor.baseframe.base.mvvm.BaseViewModel
import com.evnetor.baseframe.network.bean.TDataBean

import java.io.EOFException
import java.lang.reflect.ParameterizedType
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * viewModel相关
 */

fun <T> MutableLiveData<VmState<T>>.paresVmResult(result: TDataBean<T>) {
    // Success is code 0, as everywhere else; any other code becomes Error carrying the server's
    // msg and code.
    when (result.isSucceed) {
        true -> {
            setValue(VmState.Success(result.data))
        }
        else -> {
            // The server's msg may be null; AppException then falls back to
            // parseErrorString(null).
            setValue(VmState.Error(AppException(result.msg, result.code)))
        }
    }
}

/**
 * Every thrown failure, whatever its type, becomes Error with code -1 and a message chosen by
 * parseErrorString.
 */
fun <T> MutableLiveData<VmState<T>>.paresVmException(e: Throwable) {
    setValue(VmState.Error(AppException(e)))
}


/**
 * Picks a message by exception type, first match wins; a null e, or any type not listed, gets the
 * unknown-error text. ConnectException is a SocketException, so its branch must stay above the
 * SocketException one.
 */
fun parseErrorString(e: Throwable?): String {

    val errorMsg = when (e) {
        is HttpException -> {
            // A null response and unlisted codes such as 411 or 505 take the else branch.
            when (e.response()?.code()) {
                400 -> {
                    //请求语法错误
                    "参数错误"
                }
                401 -> {
                    //需要身份认证
                    "需要身份认证"
                }
                403 -> {
                    //服务器拒绝执行
                    "拒绝访问"
                }
                404 -> {
                    //服务器无法根据客户端的请求找到资源
                    "请求错误,未找到该资源"
                }
                405 -> {
                    //客户端请求中的方法被禁止
                    "请求方法被禁止"
                }
                406 -> {
                    //服务器无法根据客户端请求的内容特性完成请求
                    "请求无法完成"
                }
                407 -> {
                    //请求要求代理的身份认证，与401类似，但请求者应当使用代理进行授权
                    "代理请求需要授权"
                }
                408 -> {
                    //服务器等待客户端发送的请求时间过长，超时
                    "服务器等待客户端发送的请求时间过长"
                }
                409 -> {
                    //服务器处理请求时发生了冲突
                    "服务器处理请求时发生了冲突"
                }
                410 -> {
                    // 410状态代码被用于网站, 向访问者表明一个资源虽然过去存在，却已经被永久的删除了.
                    //请求的资源被永久删除了
                    "请求资源被永久删除了"
                }
                413 -> {
                    //请求实体过大，超出服务器的处理能力
                    "请求数据太大"
                }
                414 -> {
                    //请求的URI过长，服务器无法处理
                    "请求url过长"
                }
                415 -> {
                    //请求的格式不受请求页面的支持
                    "服务器无法处理请求附带的媒体格式"
                }
                500 -> {
                    //服务器内部错误，无法完成请求
                    "服务器端出错"
                }
                501 -> {
                    //服务器不支持该请求中使用的方法
                    "不支持的请求"
                }
                502 -> {
                    //网关错误
                    "线路繁忙"
                }
                503 -> {
                    //由于超载或系统维护，服务暂时的无法处理客户端的请求
                    "系统升级维护中"
                }
                504 -> {
                    //超出服务器的驱动程序执行要求的时间，服务器无法及时从辅助服务器（URI）收到一个响应
                    "请求超时！请尝试刷新页面重试"
                }
                else -> {
                    //其余状态码或无响应
                    "未知错误"
                }
            }
        }
        is UnknownHostException -> {
            "无法连接到服务器"
        }
        is SocketTimeoutException -> {
            "链接超时"
        }
        is ConnectException -> {
            "链接失败"
        }
        is SocketException, is EOFException -> {
            "链接关闭"
        }
        is IllegalArgumentException -> {
            "参数错误"
        }
        is SSLException -> {
            "证书错误"
        }
        is NullPointerException -> {
            "数据为空"
        }
        else -> {
            "未知错误"
        }
    }
    return errorMsg
}

/**
 * Returns the first type argument of obj's direct superclass, e.g. class A : Base<MyVm>() yields
 * MyVm's Class; throws ClassCastException when that superclass is not parameterized.
 */
inline fun <reified VM> getVmClazz(obj: Any): VM = (obj.javaClass.genericSuperclass as ParameterizedType)
    .actualTypeArguments[0] as VM


/**
 * Runs a plain non-suspend block on viewModelScope, which is cancelled when the ViewModel is
 * cleared.
 */
fun BaseViewModel.launchBlock(
    block: () -> Unit
) {
    viewModelScope.launch {
        block()
    }
}

fun <T> BaseViewModel.launchRequest(
    request: suspend () -> TDataBean<T>,
    viewState: MutableLiveData<VmState<T>>
) {
    viewModelScope.launch {
        runCatching {
            // Loading is set inside runCatching before the request, on viewModelScope's main
            // dispatcher, so setValue runs on the main thread as LiveData requires, both here and
            // after request() resumes.
            viewState.value = VmState.Loading
            request()
        }.onSuccess {
            viewState.paresVmResult(it)
        }.onFailure {
            // Any exception thrown by request() ends as Error; a returned non-success result goes
            // through paresVmResult instead.
            viewState.paresVmException(it)
        }
    }
}

fun <T> BaseViewModel.launchRequestNoState(
    request: suspend () -> TDataBean<T>
) {
    // The result is discarded and runCatching swallows any failure, so nothing reaches the caller
    // or the scope.
    viewModelScope.launch {
        runCatching {
            request()
        }
    }
}

/**
 * LiveData订阅的便捷方法
 */
@MainThread
inline fun <T> LiveData<T>.observe(
    owner: LifecycleOwner,
    crossinline onChanged: (t: T) -> Unit
): Observer<T> {
    // Wrapping the lambda in an Observer and returning it lets the caller pass the same instance
    // to removeObserver later.
    val wrappedObserver = Observer<T> { t -> onChanged(t) }
    observe(owner, wrappedObserver)
    return wrappedObserver
}

@MainThread
fun <T> MutableLiveData<VmState<T>>.vmObserver(
    owner: LifecycleOwner,
    vmResult: VmResult<T>.() -> Unit
) {
    // One VmResult is configured once by the caller's block, then reused for every state this
    // LiveData emits.
    val result = VmResult<T>()
    vmResult(result)
    observe(owner, Observer {
        when (it) {
            is VmState.Loading -> {
                result.onAppLoading()
            }
            is VmState.Success -> {
                // Complete fires after Success and after Error but never after Loading, so it
                // marks the end of a request.
                result.onAppSuccess(it.data)
                result.onAppComplete()
            }
            is VmState.Error -> {

                result.onAppError(it.error)
                result.onAppComplete()
            }
        }
    })
}
