/*
 * An information popup inflated from dialog_info and sized to its content, whose only wired action
 * is the close button dismissing it. The companion show builds a new instance on each call.
 */
package com.sj.hichat88.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.sj.hichat88.R

class InfoDialog(context: Context) : Dialog(context, R.style.dialog)  {

    init {
        val rootView = View.inflate(context, R.layout.dialog_info, null)
        setContentView(rootView)
        // With decor padding cleared, the layout's own size sets the window size.
        window!!.decorView?.setPadding(0, 0, 0, 0)
        window!!.let {
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        bindListeners(rootView)
    }

    private fun bindListeners(rootView: View) {
        val closeButton = rootView.findViewById<ImageButton>(R.id.globalDialogCloseBtn)
        closeButton.setOnClickListener(this::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    companion object {
        fun show(context: Context) {
            InfoDialog(context).show()
        }
    }
}
