/*
 * Sends the personal-data screen's reads and writes to ApiRequests and reports the results back
 * through the EditPersonalDataView callbacks. Each request subscribes a ResultObserver bound to
 * the view, and only onSucceed drives the view. On an expired login each request runs the base
 * handling, then toasts the server's message when one is present. Profile writes resend the whole
 * profile from the AppSession user record with one field replaced, so the server receives the
 * session's other values unchanged.
 */
package com.sj.hichat88.function.tabmine.personaldata

import android.text.TextUtils
import api.ApiRequests
import api.AppSession
import com.evnetor.baseframe.base.BasePresenterImpl
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.bean.AppConfig
import com.sj.hichat88.bean.AvatarBean
import contract.EditPersonalDataView
import app.chat.network.ResultObserver
import app.util.ToastUtils
import java.io.File

class EditPersonalDataPresenter: BasePresenterImpl<EditPersonalDataView>() {


    fun loadAppConfig() {
        ApiRequests.getAppConfig()
            .subscribe(object : ResultObserver<TDataBean<AppConfig>>(mView) {

                override fun onSucceed(value: TDataBean<AppConfig>) {
                    // A null config payload is ignored, so the rows keep their current enabled
                    // state.
                    if (value.data != null) {
                        mView.showAppConfig(value.data!!)
                    }
                }
                override fun handleLoginExpired(bean: TDataBean<AppConfig>?) {
                    super.handleLoginExpired(bean)
                    // The toast is skipped when the message is null or empty.
                    if (!TextUtils.isEmpty(bean?.msg)) {
                        ToastUtils.postShowToast(bean?.msg)
                    }
                }
            })
    }

    fun updateGender(gender: Int) {
        // Arguments in order are audio cues, gender, user id, sign, username, vibrate cues, soso
        // number and birthday. Only gender comes from the caller and the rest from the session.
        // The session itself is left unchanged here; the view's onProfileUpdated updates it.
        ApiRequests.updateUserProfile(
            AppSession.getInstance().userInfo.audioCues,
            gender,
            AppSession.getInstance().userInfo.id,
            AppSession.getInstance().userInfo.sign, AppSession.getInstance().userInfo.username,
            AppSession.getInstance().userInfo.vibratesCues, AppSession.getInstance().userInfo.sosoNo, AppSession.getInstance().userInfo.birthday
        )
            .subscribe(object : ResultObserver<BaseResult>(mView) {

                override fun onSucceed(result: BaseResult?) {
                    mView.onProfileUpdated()
                }
                override fun handleLoginExpired(result: BaseResult?) {
                    super.handleLoginExpired(result)
                    if (!TextUtils.isEmpty(result?.msg)) {
                        ToastUtils.postShowToast(result?.msg)
                    }
                }
            })
    }

    fun  updateBirthday(birthday: String) {
        // Same profile call as updateGender, but with the caller's birthday and the session's
        // current gender.
        ApiRequests.updateUserProfile(
            AppSession.getInstance().userInfo.audioCues,
            AppSession.getInstance().userInfo.gender,
            AppSession.getInstance().userInfo.id,
            AppSession.getInstance().userInfo.sign, AppSession.getInstance().userInfo.username,
            AppSession.getInstance().userInfo.vibratesCues,
            AppSession.getInstance().userInfo.sosoNo, birthday
        )
            .subscribe(object : ResultObserver<BaseResult>(mView) {

                override fun onSucceed(result: BaseResult?) {
                    mView.onProfileUpdated()
                }
                override fun handleLoginExpired(result: BaseResult?) {
                    super.handleLoginExpired(result)
                    if (!TextUtils.isEmpty(result?.msg)) {
                        ToastUtils.postShowToast(result?.msg)
                    }
                }
            })
    }

    fun uploadAvatar(file: File, userId: String) {
        // The file and user id are sent together with an empty string and the fixed type jpg.
        ApiRequests.uploadAvatar(file, userId, "", "jpg").subscribe(object : ResultObserver<TDataBean<AvatarBean>>(
            mView) {

            override fun onSucceed(bean: TDataBean<AvatarBean>?) {
                // A null result, payload or avatar is ignored, so the view gets no callback.
                val avatar = bean?.data?.avatar
                if (avatar != null) {
                    mView.onAvatarUploaded(avatar)
                }
            }
            override fun handleLoginExpired(bean: TDataBean<AvatarBean>?) {
                super.handleLoginExpired(bean)
                if (!TextUtils.isEmpty(bean?.msg)) {
                    ToastUtils.postShowToast(bean?.msg)
                }
            }
        })
    }

    fun changeSosoNo() {
        // This server check gates the soso-number editor. Only a successful reply opens it through
        // openEditSosoNo, and a failed check opens nothing.
        ApiRequests.validateSoSoNo()
            .subscribe(object : ResultObserver<BaseResult>(
                mView) {
                
                override fun onSucceed(result: BaseResult?) {
                    mView.openEditSosoNo()
                }
                override fun handleLoginExpired(result: BaseResult?) {
                    super.handleLoginExpired(result)
                    if (!TextUtils.isEmpty(result?.msg)) {
                        ToastUtils.postShowToast(result?.msg)
                    }
                }
            })
    }

}
