/*
 * A ViewModel that sends two requests: one deletes a chat's messages now, and one saves the period
 * after which messages are deleted automatically. Each request runs on the IO scheduler, and its
 * result is delivered on the main thread into SingleLiveData fields. dialogShow is set to true
 * before each request starts and back to false on success or error. Both requests store their
 * subscription in the one disposable field, so cancleRequest disposes only the request that
 * started last.
 */
package com.sj.hichat88.function.conversation.bean

import api.ApiRequests
import app.util.ToastUtils
import com.evnetor.baseframe.base.mvvm.BaseViewModel
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.function.util.SingleLiveData
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class DelMsgConfigModel: BaseViewModel(){
    private val cycleType = SingleLiveData<Int>()//删除周期
    /**
     * Returns the same object as cycleType: it gets the requested period when a save succeeds and
     * 0 when the save fails.
     */
    val delMsgConfig: SingleLiveData<Int>
        get() = cycleType
    val dialogShow = SingleLiveData<Boolean>()
    val deleteNow = SingleLiveData<Boolean>()
    /**
     * Shared by both requests, and each onSubscribe overwrites it, so an earlier request still
     * running cannot be cancelled through it.
     */
    private var disposable: Disposable? = null

    /**
     * Nothing here resets dialogShow; a caller that cancels must hide the dialog itself.
     */
    fun cancleRequest(){
        disposable?.dispose()
    }

    fun deleteMsgNow(chatType: Int, id: String) {
        dialogShow.value = true
        ApiRequests.deletePrivateOrGroupMessages(chatType, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TDataBean<Long>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    // The Long payload is not read, so any emitted item counts as a successful
                    // delete.
                    override fun onNext(result: TDataBean<Long>) {
                        deleteNow.value = true
                        dialogShow.value = false
                    }

                    // A failed delete reaches observers as deleteNow = false; nothing is rethrown.
                    override fun onError(e: Throwable) {
                        deleteNow.value = false
                        dialogShow.value = false
                    }

                    override fun onComplete() {

                    }

                })
    }

    fun setDelMsgConfig(chatType: Int, updateValue: Int, groupId: Long, status: Int) {
        // A zero period is rejected unless status is 2, in which case 0 is sent as is.
        if (updateValue == 0 && status != 2) {
            ToastUtils.postShowToast("请选择删除消息的时间周期")
            return
        }
        dialogShow.value = true
        ApiRequests.setDeleteMessageConfig(chatType, groupId, status, updateValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TDataBean<BaseResult>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(result: TDataBean<BaseResult>) {
                        // The value sent is echoed back rather than read from the response. For
                        // example, setDelMsgConfig(t, 7, g, 1) ends with delMsgConfig = 7.
                        cycleType.value = updateValue
                        dialogShow.value = false
                    }

                    override fun onError(e: Throwable) {
                        // Observers cannot tell this 0 apart from a zero period that was saved on
                        // purpose with status 2.
                        cycleType.value = 0
                        dialogShow.value = false
                    }

                    override fun onComplete() {

                    }

                })
    }

}
