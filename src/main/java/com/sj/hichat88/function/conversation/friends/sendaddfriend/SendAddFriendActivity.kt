/*
 * Shows a user's avatar, name and signature, and lets the current user send them a friend request
 * with a verification message and a chosen subgroup. initView sets up the listeners before
 * loadIntentData fills the views, so the prefilled verification text already updates the character
 * counter. The apply button sends the request through the presenter. On success the presenter
 * calls reloadFriendInfo, which fetches the friend again and ends in onFriendInfoLoaded, where the
 * screen finishes. The grouping row opens FriendSubgroupActivity with request code 200.
 */
package com.sj.hichat88.function.conversation.friends.sendaddfriend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import api.AppSession
import app.glide.ImageLoader
import app.util.DeviceUtils
import app.util.ToastUtils
import com.evnetor.baseframe.base.MVPBaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.FriendInfo
import com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup.FriendSubgroupActivity
import com.sj.hichat88.function.manage.db.SubgroupHelper
import app.event.EventMessage
import kotlinx.android.synthetic.main.activity_send_add_friend.*
import org.greenrobot.eventbus.EventBus
import contract.SendAddFriendView

class SendAddFriendActivity : MVPBaseActivity<SendAddFriendView, SendAddFriendPresenter>(), SendAddFriendView, View.OnClickListener {
    /**
     * Starts empty and is then set by the default subgroup or by the picker result. Whatever it
     * holds at click time is sent as the classification id.
     */
    private var subgroupId: String = ""
    private var subgroupName: String = ""
    private var fromId: String = ""
    private var source: String = ""
    /**
     * Must be assigned from the intent before anything reads it; loadIntentData does this during
     * onCreate.
     */
    lateinit var mFriendInfo: FriendInfo
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.white)
        DeviceUtils.setStatusBarDarkFont(this, true)
        setContentView(R.layout.activity_send_add_friend)
        initView()
        loadIntentData()
    }

    override fun reloadFriendInfo() {
        showLoadingDialog()
        mPresenter.loadFriendInfo(mFriendInfo.friendId)
    }

    lateinit var sourceGroupId: String

    private fun updateApplyButton() {
        if (mFriendInfo == null) {
            return
        }
        // An isFriend value of 1 hides the grouping row and gives the button the send-message
        // label. Any other value shows the row and the apply label.
        if (mFriendInfo.isFriend == 1) {
            flContactFriendGrouping!!.visibility = View.GONE
            flContactFriendGrouping!!.visibility = View.GONE
            btnContactFriendApply!!.text = getString(R.string.contact_btn_contact_friend_apply_send_message)
            btnContactFriendApply!!.isEnabled = true
        } else {
            flContactFriendGrouping!!.visibility = View.VISIBLE
            flContactFriendGrouping!!.visibility = View.VISIBLE
            btnContactFriendApply!!.text = getString(R.string.contact_btn_contact_friend_apply_apply)
            btnContactFriendApply!!.isEnabled = true
        }
    }

    private fun loadIntentData() {
        // The integer extras become strings here. start(activity, info, 42, 3) gives sourceGroupId
        // "42" and source "3". Without extras, the defaults give "0" and "3".
        sourceGroupId = intent.getIntExtra("sourceGroupId", 0).toString()
        fromId = (intent.getStringExtra("FromId") as String?).toString()
        source = intent.getIntExtra("source", 3).toString()
        val defaultSubgroup = SubgroupHelper.getDefaultSubgroup(0)
        if (defaultSubgroup != null) {
            subgroupId = defaultSubgroup.id
        }
        // A FriendInfo extra is required here. start accepts a nullable value, and a null extra
        // makes this cast throw.
        mFriendInfo = intent.getSerializableExtra("FriendInfo") as FriendInfo
        mFriendInfo = intent.getSerializableExtra("FriendInfo") as FriendInfo
        ImageLoader.loadUrlWithPlaceholder(mFriendInfo.avatar,
                R.mipmap.user_portrait_placeholder)
                .into(findViewById<ImageView>(R.id.ivContactFriendAvatar))
        tvContactFriendName!!.text = mFriendInfo.nickName
        tvContactFriendSign!!.text = mFriendInfo.sign

        val userInfo = AppSession.getInstance().getUserInfo()
        var userName = userInfo.username
        // A null or empty username becomes "", so the !! below cannot throw and the prefilled text
        // is just the fixed prefix.
        if (TextUtils.isEmpty(userName)) {
            userName = ""
        }
        etContactFriendVerifyInfo!!.setText("我是" + userName!!)
        updateApplyButton()
    }

    fun initView() {
        titleBar
                .setBackIcon(R.mipmap.common_return_black)
                .setBackgroundColorRes(R.color.white)
        flContactFriendGrouping!!.setOnClickListener(this)
        btnContactFriendApply.setOnClickListener(this)
        etContactFriendVerifyInfo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val content = etContactFriendVerifyInfo!!.text.toString()
                // Leading and trailing characters up to space are trimmed before counting, so "
                // hi  " shows "2/50". The counter only shows the length and does not cap the
                // input.
                val v: CharSequence = content.trim { it <= ' ' }
                tvContactFriendVerifyCount!!.text = v.length.toString() + "/50"
            }
        })
    }

    override fun onFriendInfoLoaded(info: FriendInfo?) {
        // The presenter passes null when the list is empty or the login has expired, and that
        // shows the pending-verification toast. A loaded friend instead posts EventMessage 2001 on
        // EventBus. Both paths close the screen.
        if (info == null) {
            ToastUtils.postShowToast("申请成功，等待好友验证")
        } else {
            EventBus.getDefault().post(EventMessage<Any>(2001))
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return with request code 200 is handled. Here data is assumed
        // non-null, and both extras are read back as strings for the label and the next request.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                200 -> {
                    subgroupId = data!!.getStringExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_ID").toString()
                    subgroupName = data.getStringExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_NAME").toString()
                    tvContactFriendResultGroupingName!!.text = subgroupName
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnContactFriendApply -> {
                showLoadingDialog()
                // The trimmed verification text is sent, while type "1", isSystem "0" and an empty
                // groupId are the same for every request.
                val apply = etContactFriendVerifyInfo.text.toString().trim()
                // the source group id is only sent when source is "3"
                mPresenter!!.sendAddFriendRequest(mFriendInfo.friendId, subgroupId, "1",
                        "0",
                        source, if (source == "3") sourceGroupId else "", apply, "")
            }
            R.id.flContactFriendGrouping -> {
                val intent = Intent(activity, FriendSubgroupActivity::class.java)
                intent.putExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_ID", subgroupId)
                startActivityForResult(intent, 200)
            }
        }
    }

    companion object {
        /**
         * Puts the three extras that loadIntentData reads. source and sourceGroupId are passed as
         * ints and turned into strings there.
         */
        fun start(context: Activity, friendInfo: FriendInfo?, sourceGroupId: Int, source: Int) {
            val intent = Intent(context, SendAddFriendActivity::class.java)
            intent.putExtra("FriendInfo", friendInfo)
            intent.putExtra("sourceGroupId", sourceGroupId)
            intent.putExtra("source", source)
            context.startActivity(intent)
        }
    }
}
