/*
 * Shows a connection notification's message in tv_status; any other StatusNotification subtype
 * passed to onBind fails the cast with a ClassCastException.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sj.hichat88.R

class ConnectionNotificationViewHolder(fragment: Fragment) : NotificationViewHolder(fragment) {

    override fun onBind(view: View, notification: StatusNotification) {
        view.findViewById<TextView>(R.id.tv_status).text = (notification as ConnectionNotification).message
    }
}
