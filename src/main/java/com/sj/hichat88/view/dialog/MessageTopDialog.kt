/*
 * Shows a list of chat messages, passed as fragment arguments, in a dialog near the top of the
 * screen, and lets group admins clear their top state. onCreate reads the room and the messages;
 * onCreateDialog then builds the window and calls initViews, which sorts the list oldest first and
 * wires up the buttons. Actions go to the host ChatRoomActivity: a tap jumps to a message, the
 * edit button reports a null message with false, and a long-press menu clears one message and
 * drops its row.
 */
package com.sj.hichat88.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.intent.IntentKeys
import app.util.DeviceUtils
import com.evnetor.baseframe.utils.decoration.BaseItemBottomDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sj.hichat88.R
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.bean.msg.ChatMessage
import com.sj.hichat88.function.chatroom.ChatRoomActivity
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter
import com.sj.hichat88.function.chatroom.util.CenterLayoutManager
import com.sj.hichat88.function.chatroom.view.ChatMessageMenu
import com.sj.hichat88.function.manage.db.GroupManager
import callback.ChatActionListener

class MessageTopDialog : DialogFragment(){

    /**
     * Set in onCreateDialog, which must run before initViews reads it.
     */
    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView

    /**
     * A working copy of the argument list; initViews sorts it in place and hands it to the
     * adapter.
     */
    private var messages: MutableList<ChatMessage>? = null
    private var messageAdapter: BaseMessageAdapter? = null
    private var layoutManager: CenterLayoutManager? = null


    /**
     * Stays null if the argument is missing or has the wrong type; the edit button is then never
     * made visible, and long presses look up group 0.
     */
    private var chatRoom: HChatRoom? = null
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            val room = getSerializable(IntentKeys.roomInfo)
            if(room!=null && room is HChatRoom){
                chatRoom = room
            }

        }

        arguments?.apply {
            val serializable = getSerializable(IntentKeys.messageItem)
            if(serializable != null){
                // The unchecked cast throws if the value is not a List, but element types are only
                // checked when items are read. toMutableList copies the list, so sorting leaves
                // the argument's list untouched.
                messages = (serializable as List<ChatMessage>).toMutableList()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val inflater = activity.layoutInflater
        rootView = inflater.inflate(R.layout.dialog_message_top,null)

        val builder = Dialog(activity,R.style.message_unread_dialog)
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        builder.setContentView(rootView)
        builder.setCanceledOnTouchOutside(true)
        // A transparent window background lets the layout's own background show, with a light 15%
        // dim behind it.
        builder.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.15f)
        }

        // Pins the window to the top at full width and content height, 50 dp below the top edge.
        builder.window?.attributes?.apply {
            gravity = Gravity.TOP
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            y = DeviceUtils.dpToPx(50f)
        }

        // Runs here because it needs rootView; onCreate has already filled chatRoom and messages.
        initViews()

        return builder
    }


    private fun initViews(){

        recyclerView= rootView.findViewById(R.id.recyclerView)
        rootView.findViewById<LinearLayout>(R.id.ll_close).setOnClickListener {
            onCloseClick(it)
        }

        chatRoom?.apply {
            val group = GroupManager.getGroup(conversationId)
            // Any nonzero isAdmin counts as admin.
            if(group != null && group.isAdmin!=0){
                rootView.findViewById<TextView>(R.id.ll_edit).apply{
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onEditClick(it)
                    }
                }
            }
        }



        layoutManager = CenterLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager

        recyclerView.addItemDecoration(
            BaseItemBottomDecoration(7)
        )

        recyclerView.itemAnimator = null

        messageAdapter = BaseMessageAdapter(chatRoom)
        messageAdapter!!.setSelectAllEnabled(true)
        recyclerView.adapter = messageAdapter
        // Sorts ascending by createTimestamp. sortWith is stable, so messages with equal
        // timestamps keep their argument order, and sorting before setList hands the adapter an
        // ordered list.
        messages?.sortWith(Comparator { o1: ChatMessage, o2: ChatMessage ->
            when {
                o1.createTimestamp < o2.createTimestamp -> -1
                o1.createTimestamp > o2.createTimestamp -> 1
                else -> 0
            }
        })
        // Registering this view is what lets the child click listener receive its clicks.
        messageAdapter?.addChildClickViewIds(R.id.ll_icon_group)
        messageAdapter?.setList(messages)
        messageAdapter?.setOnItemChildLongClickListener { adapter, view, position ->
            onMessageLongClick(adapter,view,position)
        }
        messageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onMessageItemClick(adapter, view, position)
        }


    }
    /**
     * Only ll_icon_group acts: the host scrolls to that item's msgId (0 if there is no item) and
     * the dialog closes. Outside a ChatRoomActivity nothing happens and the dialog stays open.
     */
    private fun onMessageItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        when(view.id){
            R.id.ll_icon_group ->{
                if(requireActivity() is ChatRoomActivity){
                    (requireActivity() as ChatRoomActivity).scrollToMessageById(messageAdapter?.getItem(position)?.msgId ?: 0)
                    dismiss()
                }
            }
        }
    }


    /**
     * The dialog closes whether or not the host is a ChatRoomActivity.
     */
    private fun onEditClick(view: View){
        if(requireActivity() is ChatRoomActivity){
            (requireActivity() as ChatRoomActivity).onTopStateChanged(null,false)
        }
        dismiss()
    }
    /**
     * Built on the first long press and reused for later ones.
     */
    private val popupView: ChatMessageMenu by lazy { ChatMessageMenu(requireContext()) }

    /**
     * Returns true on every path, so each long press is consumed. Nothing is shown for the avatar,
     * for an unknown group or for a non-admin.
     */
    private fun onMessageLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean{
        if(view.id ==R.id.avatar){
            return true
        }

        val group = GroupManager.getGroup(chatRoom?.conversationId ?: 0)
        if(group == null || group.isAdmin==0){
            return true
        }
        popupView.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION)

        // The !! below throws if the adapter has no item at this position.
        val clickedMessage =messageAdapter?.getItem(position)


        popupView.showCancelTopMenu(group.isAdmin, clickedMessage!!,view,object: ChatActionListener{
            override fun showDeleteDialog(chatMessage: ChatMessage, position: Int) {

            }

            // Passes false whatever isTop the menu reports, then removes the long-pressed row; the
            // dialog stays open. Of this listener's methods, only this one does anything.
            override fun onTopStateChanged(chatMessage: ChatMessage?, isTop: Boolean) {
                if(requireActivity() is ChatRoomActivity){
                    (requireActivity() as ChatRoomActivity).onTopStateChanged(chatMessage,false)
                    messageAdapter?.remove(clickedMessage)
                }
            }

            override fun onSelectedItemsAction() {

            }

            override fun onForwardMessage(position: Int, chatMessage: ChatMessage) {

            }

            override fun enterMultiSelect(position: Int) {

            }

            override fun showReply(chatMessage: ChatMessage) {

            }

            override fun requestUserInfo(userId: Long) {

            }

            override fun onAddEmoji(fileId: Long) {

            }
        })


        return true
    }

    private fun onCloseClick(view: View){
        dismiss()
    }


}
