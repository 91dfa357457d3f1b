/*
 * Declares drag and swipe hooks for RecyclerView items. Open members cover drag start and end,
 * swipe start and completion, moves between two holders, selection and child drawing. Final
 * members cover the swipe and long-press flags, binding a BaseViewHolder for dragging, and
 * attaching to a RecyclerView.
 */
package app.touch

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

// Custom callback for drag and swipe actions in RecyclerViews.
open class DragSwipeCallback {
    /**
     * The only open property; isItemViewSwipeEnabled and isLongPressDragEnabled are final.
     */
    open val isItemDragEnabled: Boolean
        get() = throw NullPointerException()
    val isItemViewSwipeEnabled: Boolean
        get() = throw NullPointerException()

    /**
     * Every body here throws NullPointerException, so an overriding subclass must not call super,
     * and the non-open members throw whenever they are reached.
     */
    open fun onItemDragStart(holder: ViewHolder?) {
        throw NullPointerException()
    }

    open fun onItemSwipeStart(holder: ViewHolder?) {
        throw NullPointerException()
    }

    open fun onItemDragEnd(holder: ViewHolder?) {
        throw NullPointerException()
    }

    open fun onItemSwiped(holder: ViewHolder?) {
        throw NullPointerException()
    }

    open fun onItemMoved(source: ViewHolder?, target: ViewHolder?) {
        throw NullPointerException()
    }

    // Customization hooks
    open fun onItemSelected(holder: ViewHolder?) {
        throw NullPointerException()
    }

    open fun onChildDraw(
        c: Canvas?,
        holder: ViewHolder?,
        dX: Float,
        dY: Float,
        userControl: Boolean
    ) {
        throw NullPointerException()
    }

    val isLongPressDragEnabled: Boolean
        get() = throw NullPointerException()

    fun bindDragHolder(holder: BaseViewHolder?) {
        throw NullPointerException()
    }

    fun attachToRecyclerView(mRecyclerView: RecyclerView?) {
        throw NullPointerException()
    }
}
