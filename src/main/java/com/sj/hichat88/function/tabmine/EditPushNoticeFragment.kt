/*
 * Notification settings page with three switches: order, live and push in group. Each is stored as
 * a field of the same account privacy record that the privacy screen edits. The order and live
 * switches are first drawn from SpUtils, then loadNoticeStatus fetches the server record and
 * redraws all three. A tap sends the opposite state through modifyPrivacy, and
 * StatusUpdateObserver flips the switch only once the request succeeds.
 */
package com.sj.hichat88.function.tabmine

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import api.ApiRequests
import api.AppSession
import app.chat.network.ResultObserver
import app.util.SpUtils
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.sj.hichat88.R
import com.sj.hichat88.bean.setting.AccountPrivacyInfo
import com.sj.hichat88.function.chatroom.PageStyle

@PageStyle(
    isFullScreen = true,
    tag = "com.sj.hichat88.function.tabmine.EditPushNoticeFragment",
    title = "推送通知"
)
class EditPushNoticeFragment : LazyBaseFragment(), View.OnClickListener {
    private lateinit var pushOrderView: ImageView
    private lateinit var liveView: ImageView
    private lateinit var orderView: ImageView

    override fun initView(inflater: LayoutInflater): View {
        val root = inflater.inflate(R.layout.fragment_edit_push_notice, null)
        orderView = root.findViewById(R.id.ivOrder)
        liveView = root.findViewById(R.id.ivLive)
        pushOrderView = root.findViewById(R.id.ivPushOrder)
        orderView.setOnClickListener(this)
        liveView.setOnClickListener(this)
        pushOrderView.setOnClickListener(this)

        // Only a cached 1 shows on; the default -1 covers a first visit. The push-in-group switch
        // has no cached value, so it stays off until the server answers.
        orderView.isSelected = SpUtils.getInt("order_status", -1) == 1
        liveView.isSelected = SpUtils.getInt("live_status", -1) == 1

        val userInfo = AppSession.getInstance().getUserInfo()
        // Account type 1 gets the page without the rootView_Noticepush block, though the request
        // below still runs.
        if (userInfo.accountType == 1) {
            root.findViewById<FrameLayout>(R.id.rootView_Noticepush).visibility = View.GONE
        }

        loadNoticeStatus()
        return root
    }

    override fun onClick(view: View?) {
        // A null view returns at once. This page sends 1 to turn a switch on and -1 to turn it
        // off, e.g. a selected live switch sends liveStatus = -1.
        when (view?.id ?: return) {
            R.id.ivOrder -> {
                submitStatus(orderView, "orderStatus", if (!orderView.isSelected) 1 else -1)
            }

            R.id.ivLive -> {
                submitStatus(liveView, "liveStatus", if (!liveView.isSelected) 1 else -1)
            }

            R.id.ivPushOrder -> {
                submitStatus(pushOrderView, "pushInGroup", if (!pushOrderView.isSelected) 1 else -1)
            }
        }
    }

    private fun loadNoticeStatus() {
        ApiRequests.getAccountPrivacyInfo()
            .subscribe(object : ResultObserver<TDataBean<AccountPrivacyInfo>>(this) {
                override fun onSucceed(value: TDataBean<AccountPrivacyInfo>) {
                    // With no data, the cached states drawn in initView stay on screen.
                    val info = value.data ?: return
                    SpUtils.putInt("order_status", info.orderStatus)
                    SpUtils.putInt("live_status", info.liveStatus)
                    orderView.isSelected = info.orderStatus == 1
                    liveView.isSelected = info.liveStatus == 1
                    pushOrderView.isSelected = info.pushInGroup == 1
                }
            })
    }

    private fun submitStatus(view: ImageView, property: String, value: Int) {
        ApiRequests.modifyPrivacy(property, value)
            .subscribe(StatusUpdateObserver(this, view))
    }

    /**
     * Flips the image it was built with; the cached order and live values are not updated here.
     */
    class StatusUpdateObserver(fragment: EditPushNoticeFragment, private val view: ImageView) :
        ResultObserver<BaseResult>(fragment, true) {
        override fun onSucceed(value: BaseResult) {
            view.isSelected = !view.isSelected
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
