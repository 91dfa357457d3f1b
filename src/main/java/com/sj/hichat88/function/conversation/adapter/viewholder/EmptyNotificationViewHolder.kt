/*
 * Notification holder whose onBind leaves the inflated view exactly as its layout defines it.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.view.View
import androidx.fragment.app.Fragment

class EmptyNotificationViewHolder(fragment: Fragment) : NotificationViewHolder(fragment) {

    override fun onBind(view: View, notification: StatusNotification) {
    }
}
