/*
 * Lets the user set an automatic message-deletion cycle for one group or private chat, or wipe
 * that chat's history now. The chat type and room id come from the intent. The label and selection
 * are first filled from the locally stored group or friend record. The cycle dialog receives the
 * current selection. After that, LiveData from DelMsgConfigModel drives the rest: a new cycle is
 * saved back to the local record and announced on EventBus, and a successful delete clears the
 * local messages. initView registers these observers, so it runs before any view-model result is
 * handled.
 */
package com.sj.hichat88.function.conversation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import app.util.DeviceUtils
import app.util.ToastUtils
import com.evnetor.baseframe.base.activity.BaseActivity
import com.sj.hichat88.R
import com.sj.hichat88.bean.even.GroupSetEvent
import com.sj.hichat88.function.conversation.bean.DelMsgConfigModel
import com.sj.hichat88.function.manage.db.ChatMessageStore
import com.sj.hichat88.function.manage.db.FriendManager
import com.sj.hichat88.function.manage.db.GroupManager
import com.sj.hichat88.view.ConfirmDialog
import com.sj.hichat88.view.dialog.ScheduledDeleteMsgDialog
import app.event.EventMessage
import org.greenrobot.eventbus.EventBus

class ScheduledDeleteMsgActivity : BaseActivity() {

    private lateinit var setTime: RelativeLayout
    private lateinit var tvCycle: TextView
    private var roomId: Long = 0
    private var chatType: String = ""
    private var scheduledDialog: ScheduledDeleteMsgDialog? = null
    private val viewModel: DelMsgConfigModel by viewModels()
    private val cycleOptions: Array<String> by lazy {
        resources.getStringArray(R.array.schedule_delete_msg)
    }
    /**
     * Passed to the cycle dialog as the preselected option when no enabled, in-range stored cycle
     * overrides it.
     */
    private var selectedType: Int = 7  //默认周期类型
    private var delMsgStatus: Int = 2  //1 开启定时删除, 2 未开启

    companion object {
        @JvmStatic
        fun start(context: Activity, chatType: String, roomId: Long) {
            val intent = Intent(context, ScheduledDeleteMsgActivity::class.java)
            intent.putExtra("ChatType", chatType)
            intent.putExtra("RoomId", roomId)
            context.startActivity(intent)
        }
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_msg)
        titleBar.setTitle("定时删除消息")
        if (intent != null) {
            chatType = "${intent.getStringExtra("ChatType")}"
            roomId = intent.getLongExtra("RoomId", 0)
        }
        // Without a chat type the record lookups cannot pick group or friend, so the screen closes
        // before any view is bound.
        if (TextUtils.isEmpty(chatType)) {
            finish()
            return
        }
        initView()
        loadSavedCycle()
    }

    private fun initView() {
        setTime = findViewById(R.id.ll_set_time)
        tvCycle = findViewById(R.id.tvCycle)
        findViewById<TextView>(R.id.tvDeleteAll).setOnClickListener { onDeleteAllClick(it) }
        setTime.setOnClickListener { onCycleClick(it) }

        titleBar.setOnBackClickListener { onBackClick(it) }
        viewModel.delMsgConfig.observe(this) { onCycleChanged(it) }
        viewModel.dialogShow.observe(this) { onDialogShowChanged(it) }
        viewModel.deleteNow.observe(this) { onDeleteNowResult(it) }
    }


    private fun loadSavedCycle() {
        if (chatType == "group") {
            val groupInfo = GroupManager.getGroup(roomId.toInt())
            if (groupInfo != null) {
                delMsgStatus = groupInfo.delMsgStatus
                // cycleType is a 1-based position in cycleOptions, so cycleType 3 shows
                // cycleOptions[2]. A stored value of 0 or one past the array leaves the layout's
                // label and selectedType 7 unchanged.
                if (delMsgStatus == 1 && groupInfo.cycleType > 0 && groupInfo.cycleType <= cycleOptions.size) {
                    tvCycle.text = cycleOptions[groupInfo.cycleType - 1]
                    selectedType = groupInfo.cycleType
                }
            }
        } else if (chatType == "private") {
            val privateInfo = FriendManager.getFriendInfo(roomId.toInt())
            if (privateInfo != null) {
                delMsgStatus = privateInfo.delMsgStatus
                if (delMsgStatus == 1 && privateInfo.cycleType > 0 && privateInfo.cycleType <= cycleOptions.size) {
                    tvCycle.text = cycleOptions[privateInfo.cycleType - 1]
                    selectedType = privateInfo.cycleType
                }
            }
        }
    }

    private fun closeActivity() {
        finish()
    }

    override fun onBackPressed() {
        closeActivity()
    }

    private fun onCycleChanged(integer: Int?) {
        // A value of 0 or less means deletion is switched off: the label is left as it was, and
        // the record below gets status 2.
        if (integer!! > 0) {
            tvCycle.text = cycleOptions[integer - 1]
        }
        if (chatType == "group") {
            val groupInfo = GroupManager.getGroup(roomId.toInt())
            if (groupInfo != null) {
                selectedType = integer
                // For example, integer 5 stores status 1 with cycleType 5, while integer 0 stores
                // status 2 with cycleType 0.
                groupInfo.delMsgStatus = if (integer > 0) 1 else 2
                groupInfo.cycleType = integer
                GroupManager.insertGroups(groupInfo)
            }
        } else if (chatType == "private") {
            val friendInfo = FriendManager.getFriendInfo(roomId.toInt())
            if (friendInfo != null) {
                friendInfo.delMsgStatus = if (integer > 0) 1 else 2
                friendInfo.cycleType = integer
                selectedType = integer
                FriendManager.updateFriend(friendInfo)
            }
        }
        // Event 75 is posted after each change, even when no local record was found to update.
        EventBus.getDefault().post(EventMessage<Any>(75))
        // Closes both the cycle picker and the loading indicator once the new cycle has been
        // applied.
        scheduledDialog?.dismiss()
        hideLoadingDialog()
        Log.i("ScheduledDelete", "设置成功,当前设置周期cycleType为$integer")
    }

    /**
     * The view model's dialogShow flag toggles the loading indicator around its requests.
     */
    private fun onDialogShowChanged(aBoolean: Boolean?) {
        if (aBoolean!!) {
            showLoadingDialog()
        } else {
            hideLoadingDialog()
        }
    }

    private fun onBackClick(view: View) {
        closeActivity()
    }

    private fun onDeleteAllClick(view: View) {
        // Repeated quick taps are dropped, so only one confirm dialog opens.
        if (DeviceUtils.isFastClick()) return
        showClearConfirm()
    }

    private fun onCycleClick(view: View) {
        // The same fast-click guard keeps the cycle dialog from being created twice.
        if (DeviceUtils.isFastClick()) return
        showCycleDialog()
    }

    private fun showCycleDialog() {
        scheduledDialog = ScheduledDeleteMsgDialog()
        val bundle = Bundle().apply {
            putLong("RoomId", roomId)
            putString("ChatType", chatType)
            putInt("selectedType", selectedType)
        }
        scheduledDialog!!.arguments = bundle
        // The fragment tag includes the room id.
        scheduledDialog!!.show(supportFragmentManager, "ScheduledDeleteMsgDialog$roomId")
    }

    private fun showClearConfirm() {
        ConfirmDialog.Builder(getActivity())
            .setMessage("确定删除所有消息记录？")
            .setCancelable(true)
            .setOnConfirmListener {
                confirmDeleteAll()
            }
            .build().show()
    }

    private fun confirmDeleteAll() {
        // The request uses type code 0 for group chats and 1 for every other chat type.
        viewModel.deleteMsgNow(if (chatType == "group") 0 else 1, roomId.toString())
    }

    private fun onDeleteNowResult(success: Boolean?) {
        // Local messages are cleared only after the view model reports success. A false result
        // leaves history and UI untouched.
        if (success!!) {
            ChatMessageStore.clearConversationMessages(roomId.toInt(), chatType)
            // Event 66 is posted once the local conversation has been cleared.
            EventBus.getDefault().post(GroupSetEvent(66))
            ToastUtils.postShowToast("删除成功")
        }
    }

    override fun onDestroy() {
        // Outstanding requests are cancelled before the observers go away, so results cannot
        // arrive for a destroyed screen.
        viewModel.cancleRequest()
        viewModel.delMsgConfig.removeObservers(this)
        viewModel.dialogShow.removeObservers(this)
        scheduledDialog = null
        super.onDestroy()
    }
}
