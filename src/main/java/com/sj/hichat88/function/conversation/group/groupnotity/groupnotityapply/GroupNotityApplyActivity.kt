/*
 * Shows one join application, passed in as a serialized Notify extra, and lets the user accept it
 * here or open RefuseActivity to decline it. Accepting calls
 * GroupNotityApplyPresenter.submitApply. On success, the notify is marked 1, event 6002 is posted,
 * GroupNotifyActivity is opened and this screen finishes. A refusal ends elsewhere: RefuseActivity
 * posts 6003, and this activity closes when that event arrives. It is registered on EventBus in
 * initView and unregistered in onDestroy.
 */
package com.sj.hichat88.function.conversation.group.groupnotity.groupnotityapply

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.chat.util.ImageLoader
import app.util.DeviceUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.view.roundimage.RoundedImageView
import com.sj.hichat88.R
import com.sj.hichat88.bean.Notify
import com.sj.hichat88.function.conversation.group.groupnotify.GroupNotifyActivity
import com.sj.hichat88.function.conversation.group.groupnotity.refuse.RefuseActivity
import com.sj.hichat88.function.manage.db.GroupManager
import app.event.EventMessage
import groupapplyview.GroupNotityApplyView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupNotityApplyActivity : MVPBaseActivity<GroupNotityApplyView, GroupNotityApplyPresenter>(), GroupNotityApplyView, View.OnClickListener {

    /**
     * Assigned only in bindNotify, and only when the "notify" extra is present. The click handlers
     * and onApplySubmitted read it.
     */
    lateinit var mNotify: Notify

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.white)
        DeviceUtils.setStatusBarDarkFont(this, true)
        setContentView(R.layout.activity_group_notity_apply)
        initView()
        bindNotify()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun bindNotify() {
        val notify = intent.getSerializableExtra("notify")
        notify?.let {
            mNotify = notify as Notify
            ImageLoader.loadImage(this, mNotify.avatar, findViewById<RoundedImageView>(R.id.ivApplyer))
            findViewById<TextView>(R.id.tvApplyerName).text = mNotify.nickName
            // groupId is parsed with toInt, so a non-numeric id throws NumberFormatException. The
            // tip is replaced only when GroupManager returns the group; otherwise the layout's own
            // text stays.
            val group = GroupManager.getGroup(notify.groupId.toInt())
            if (group != null) {
                findViewById<TextView>(R.id.tvTip).text = "申请加入" + mNotify.groupName
            }
            findViewById<TextView>(R.id.etMsgContent).text = mNotify.remark
            // The counter shows the remark length out of 50. For example, a 12-character remark
            // reads "12/50".
            findViewById<TextView>(R.id.tvInfoCount).text = mNotify.remark.length.toString() + "/50"
        }
    }

    fun initView() {
        this.getTitleBar().setTitle("加群申请")
                .setBackIcon(R.mipmap.common_return_black)
                .setTitleColor(DeviceUtils.getColor(R.color.black))
                .setBackgroundColorRes(R.color.white)
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.tvRefuse).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAgree).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvRefuse -> RefuseActivity.start(this, mNotify)
            R.id.tvAgree -> {
                // Accepts with status 1 and an empty subgroupId. The answer comes back in
                // onApplySubmitted.
                mPresenter.submitApply(mNotify.id, 1, "")
            }
        }
    }

    override fun onApplySubmitted(result: BaseResult?) {
        // Updates the Notify held by this screen. Other screens learn of the acceptance only
        // through event 6002.
        mNotify.status = 1
        EventBus.getDefault().post(EventMessage<Any>(6002))
        startActivity(Intent(this,GroupNotifyActivity::class.java))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(even: EventMessage<*>) {
        when (even.code) {
            6003 -> {
                finish()
            }
        }
    }

    companion object {
        /**
         * Stores notify under the "notify" key that bindNotify reads, so the two keys must stay
         * the same.
         */
        fun start(context: Activity, notify: Notify) {
            val i = Intent(context, GroupNotityApplyActivity::class.java)
            i.putExtra("notify", notify)
            context.startActivity(i)
        }
    }

}
