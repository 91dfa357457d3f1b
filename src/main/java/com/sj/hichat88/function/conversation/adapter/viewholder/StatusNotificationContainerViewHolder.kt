/*
 * Shows a list of status notifications as rows inside one LinearLayout. Each onBind clears the
 * layout. For every notification it then creates a fresh holder, inflates the layout for that
 * kind, lets the holder fill it and adds it.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sj.hichat88.R

@Keep
class StatusNotificationContainerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var containerLayout: LinearLayout? = itemView.findViewById(R.id.container)
    var mItemView: View = itemView

    fun getItemView(): View = itemView

    fun onBind(fragment: Fragment, container: View, statusNotifications: List<StatusNotification>) {
        val inflater = LayoutInflater.from(fragment.context)
        // Clearing first stops a rebind from stacking old rows next to new ones.
        containerLayout?.removeAllViews()
        for (statusNotification in statusNotifications) {
            // Kinds other than connectionKind and networkKind add no row. Network entries get the
            // empty layout, which is not filled.
            when (statusNotification.kind) {
                StatusNotification.connectionKind -> {
                    val holder = ConnectionNotificationViewHolder(fragment)
                    // container is used only as the parent for layout params; attachToRoot is
                    // false because containerLayout adds the view.
                    val view = inflater.inflate(R.layout.item_list_status_connection, container as ViewGroup, false)
                    holder.onBind(view, statusNotification)
                    containerLayout?.addView(view)
                }
                StatusNotification.networkKind -> {
                    val holder = EmptyNotificationViewHolder(fragment)
                    val view = inflater.inflate(R.layout.item_list_status_empty, container as ViewGroup, false)
                    holder.onBind(view, statusNotification)
                    containerLayout?.addView(view)
                }
            }
        }
    }
}
