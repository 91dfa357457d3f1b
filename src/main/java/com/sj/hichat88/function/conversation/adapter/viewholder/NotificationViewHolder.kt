/*
 * Base for holders that fill one inflated status view from a StatusNotification, holding the
 * owning fragment.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.view.View
import androidx.fragment.app.Fragment

abstract class NotificationViewHolder(val fragment: Fragment) {
    var mFragment: Fragment = fragment

    abstract fun onBind(view: View, notification: StatusNotification)
}
