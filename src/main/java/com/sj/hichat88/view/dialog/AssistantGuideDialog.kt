/*
 * A guide popup built from dialog_assistant_tip, sized to wrap its content. The close button
 * dismisses it. The more button dismisses it and then, only when AppSession reports a login, loads
 * the assistant room from ChatRoomDbUtils and passes it to ChatAssistantDialog.start. The
 * companion show creates and displays a new instance on each call.
 */
package com.sj.hichat88.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import api.AppSession
import com.sj.hichat88.R
import com.sj.hichat88.function.chatroom.ChatAssistantDialog
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils

class AssistantGuideDialog(context: Context) : Dialog(context, R.style.dialog) {

    init {
        val rootView = View.inflate(context, R.layout.dialog_assistant_tip, null)
        setContentView(rootView)
        window!!.decorView?.setPadding(0, 0, 0, 0)
        window!!.let {
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        bindListeners(rootView)
    }

    private fun openAssistant() {
        if (AppSession.getInstance().isLogin()) {
            val room = ChatRoomDbUtils.getAssistantRoom()
            ChatAssistantDialog.start(context, room)
        }
    }

    private fun bindListeners(rootView: View) {
        val closeButton = rootView.findViewById<ImageButton>(R.id.globalDialogCloseBtn)
        val moreButton = rootView.findViewById<TextView>(R.id.moreBtn)
        closeButton.setOnClickListener(this::onCloseClick)
        moreButton.setOnClickListener(this::onAssistantClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onAssistantClick(view: View) {
        // Dismissal happens first and does not depend on login state, so a logged-out tap only
        // closes the guide.
        dismiss()
        openAssistant()
    }

    companion object {
        fun show(context: Context) {
            AssistantGuideDialog(context).show()
        }
    }
}
