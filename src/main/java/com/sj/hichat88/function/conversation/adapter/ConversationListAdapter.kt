/*
 * Shows chat rooms in a RecyclerView, under one optional header row that holds status
 * notifications. The header exists only while statusNotifications is non-empty, so every room
 * index is shifted by getHeaderCount() when it becomes an adapter position. The header uses its
 * layout id as its view type, and rooms map their conversationType to 1, 2 or 3.
 * ConversationViewHolderRegistry turns that type into a holder class, which is built by
 * reflection. A press held for 600 ms on an annotated holder opens ConversationMenuPopup, and
 * setRooms and updateRoom re-sort rooms by the saved "conversation_sort" choice.
 */
package com.sj.hichat88.function.conversation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sj.hichat88.R
import com.sj.hichat88.bean.HChatRoom
import com.sj.hichat88.function.conversation.ConversationFragment
import com.sj.hichat88.function.conversation.adapter.viewholder.ConversationViewHolder
import com.sj.hichat88.function.conversation.adapter.viewholder.ConversationViewHolderRegistry
import com.sj.hichat88.function.conversation.adapter.viewholder.StatusNotificationContainerViewHolder
import com.sj.hichat88.function.conversation.adapter.viewholder.StatusNotification
import com.sj.hichat88.function.conversation.adapter.viewholder.ViewHolder
import conversation.popup.ConversationMenuPopup
import app.util.SpUtils

class ConversationListAdapter(
    private val fragment: ConversationFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Room at index i is shown at adapter position i + getHeaderCount().
     */
    private var rooms: MutableList<HChatRoom> = mutableListOf()
    /**
     * A non-empty list adds exactly one header row at position 0, whatever its size.
     */
    private var statusNotifications: List<StatusNotification> = emptyList()
    /**
     * This field and longPress are single fields shared by every row, so they describe only the
     * most recent press.
     */
    private var touchDownTime: Long = 0
    private var longPress: Runnable? = null
    /**
     * The comparators are built on the first sort that needs them.
     */
    private val topComparator: Lazy<HChatRoom.TopComparator> = lazy { HChatRoom.TopComparator() }
    private val unReadComparator: Lazy<HChatRoom.UnReadComparator> = lazy { HChatRoom.UnReadComparator() }
    /**
     * This is read only when a holder is created, so each row's click behaviour is fixed at that
     * moment.
     */
    private var itemClickListener: OnItemClickListener? = null
    
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
    
    /**
     * Needs both id and type to match and returns the first such room, or null if none matches.
     */
    fun findRoom(conversationId: Int, conversationType: String): HChatRoom? {
        return rooms.find { 
            it.conversationId == conversationId && it.conversationType == conversationType 
        }
    }
    
    /**
     * Returns the backing list itself, not a copy, so later changes made by this adapter show up
     * through it.
     */
    fun getRooms(): List<HChatRoom> = rooms
    
    /**
     * For example, 5 rooms with 2 notifications give 5 + 1 = 6 items.
     */
    override fun getItemCount(): Int = rooms.size + getHeaderCount()
    
    override fun getItemViewType(position: Int): Int {
        if (position < getHeaderCount()) {
            // The header's layout id doubles as its view type
            return R.layout.item_conversation_status_container
        }
        
        // With a header, position 3 reads rooms[2].
        val room = rooms[position - getHeaderCount()]
        return getViewTypeFor(room.conversationType)
    }
    
    /**
     * Any type other than "assistant" or "group", including an unknown one, gets type 1.
     */
    private fun getViewTypeFor(conversationType: String): Int {
        return when (conversationType) {
            "assistant" -> 3
            "group" -> 2
            else -> 1
        }
    }
    
    fun getFragment(): ConversationFragment = fragment
    
    /**
     * The header is rebound with the whole notification list, while a room holder gets the adapter
     * position, which includes the header offset.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isHeader(position)) {
            val headerHolder = holder as StatusNotificationContainerViewHolder
            val view = headerHolder.mItemView
            headerHolder.onBind(fragment, view, statusNotifications)
            return
        }
        
        val conversationHolder = holder as ConversationViewHolder
        val room = rooms[position - getHeaderCount()]
        conversationHolder.onBind(room, position)
    }
    
    /**
     * Every non-header type inflates the same room layout and differs only in its holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.layout.item_conversation_status_container) {
            val item = LayoutInflater.from(fragment.context).inflate(
                R.layout.item_conversation_status_container, parent, false
            )
            return StatusNotificationContainerViewHolder(item)
        }
        
        val item = LayoutInflater.from(fragment.context).inflate(
            R.layout.item_conversation_room, parent, false
        )
        
        // The holder class needs a public (ConversationFragment, View) constructor; without one,
        // getConstructor throws NoSuchMethodException.
        val holderClass = ConversationViewHolderRegistry.getHolderClass(viewType)
        
        val constructor = holderClass.getConstructor(
            ConversationFragment::class.java, View::class.java
        )
        val holder = constructor.newInstance(fragment, item) as ConversationViewHolder
        
        bindClickListener(holder, item)
        attachTouchListener(holderClass, holder, item)
        
        return holder
    }
    
    /**
     * With no listener, a click goes to the holder's own onChatRoomClick. Otherwise it goes only
     * to the listener.
     */
    private fun bindClickListener(holder: ConversationViewHolder, item: View) {
        if (itemClickListener == null) {
            item.setOnClickListener { v -> holder.onChatRoomClick(v) }
        } else {
            item.setOnClickListener { v -> handleItemClick(holder, v) }
        }
    }
    
    /**
     * The position passed on includes the header offset, so the listener must subtract it to index
     * rooms.
     */
    private fun handleItemClick(holder: ConversationViewHolder, v: View) {
        val clickListener = itemClickListener
        clickListener?.onItemClick(holder.bindingAdapterPosition)
    }
    
    @SuppressLint("ClickableViewAccessibility")
    private fun attachTouchListener(holderClass: Class<out ConversationViewHolder>, holder: ConversationViewHolder, item: View) {
        // Only holder classes carrying the ViewHolder annotation get the highlight and the
        // long-press menu.
        if (!holderClass.isAnnotationPresent(ViewHolder::class.java)) {
            return
        }
        
        // The touch listener is cached in the view's tag so it is created only once per view
        if (item.tag == null) {
            item.tag = View.OnTouchListener { v, event ->
                handleTouch(holder, item, holderClass, v, event)
            }
        }
        
        item.setOnTouchListener(item.tag as View.OnTouchListener)
    }
    
    /**
     * Always returns false, so the touch is never consumed and the click listener still fires.
     */
    private fun handleTouch(holder: ConversationViewHolder, item: View, holderClass: Class<out ConversationViewHolder>, v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis()
            
            // -1 is RecyclerView.NO_POSITION: the holder is no longer bound, so there is no room
            // to read.
            if (holder.bindingAdapterPosition != -1) {
                val room = rooms[holder.bindingAdapterPosition - getHeaderCount()]
                
                // Only rooms with topMark 0 that are not the assistant get the press highlight,
                // and the release path clears it under the same test.
                if (room.topMark == 0 && room.conversationType != "assistant") {
                    item.setBackgroundColor(holder.selectColor)
                }
                
                // Show the menu once the press has lasted 600 ms
                longPress = LongPressRunnable(
                    holderClass, holder, item,
                    event.rawX.toInt(), event.rawY.toInt()
                )
                item.postDelayed(longPress, 600)
            }
            
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // A release or cancel within 600 ms clears the highlight and the pending menu before
            // it can show. Only this press's runnable is removed; the window's other work stays.
            if (System.currentTimeMillis() - touchDownTime < 600) {
                // After 600 ms the menu has already run, so neither the highlight nor the callback
                // is touched here.
                if (holder.bindingAdapterPosition != -1) {
                    val room = rooms[holder.bindingAdapterPosition - getHeaderCount()]
                    if (room.topMark == 0 && room.conversationType != "assistant") {
                        item.background = null
                    }
                    item.removeCallbacks(longPress)
                }
            }
        }
        
        return false
    }
    
    /**
     * Keeps the raw screen coordinates of the press so the popup opens where the finger went down.
     */
    private inner class LongPressRunnable(
        private val holderClass: Class<out ConversationViewHolder>,
        private val viewHolder: ConversationViewHolder,
        private val itemView: View,
        private val touchX: Int,
        private val touchY: Int
    ) : Runnable {
        
        override fun run() {
            // The position is checked again when the runnable runs, because the row may have been
            // unbound during the 600 ms wait.
            if (viewHolder.bindingAdapterPosition != -1) {
                val room = rooms[viewHolder.bindingAdapterPosition - getHeaderCount()]
                val popup = ConversationMenuPopup(
                    fragment.requireContext(), holderClass, viewHolder, itemView, room
                )
                popup.showAt(touchX, touchY)
            }
        }
    }
    
    /**
     * Finds the room by equals, then reports its shifted adapter position to RecyclerView.
     */
    fun removeRoom(room: HChatRoom) {
        if (rooms.contains(room)) {
            val index = rooms.indexOf(room)
            if (index != -1) {
                rooms.removeAt(index)
                notifyItemRemoved(index + getHeaderCount())
            }
        }
    }
    
    /**
     * A null or empty list leaves rooms empty and redraws everything.
     */
    fun setRooms(list: List<HChatRoom>?) {
        rooms.clear()
        if (list == null || list.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        
        rooms.addAll(list)
        // Sort type 0 uses the top comparator, and any other value uses the unread comparator.
        val sortType = SpUtils.getInt("conversation_sort", 0)
        rooms.sortWith(if (sortType == 0) topComparator.value else unReadComparator.value)
        notifyDataSetChanged()
    }
    
    /**
     * Changes one room, then re-sorts and refreshes rows. A null room or id 0 changes nothing and
     * only re-sorts.
     */
    fun updateRoom(room: HChatRoom?, top: Int, count: Int) {
        if (room == null || room.conversationId == 0) {
            refreshAfterChange(top, count)
            return
        }
        
        // A room found by equals is replaced where it is. A new room is inserted at the front at
        // the header offset, and the sort below may then move it.
        if (rooms.contains(room)) {
            val index = rooms.indexOf(room)
            if (index != -1) {
                rooms[index] = room
            }
        } else {
            rooms.add(0, room)
            notifyItemInserted(getHeaderCount())
        }
        
        // Example: count 0, top 0 and 4 rooms give refreshAfterChange(0, 5), which notifies 6 rows
        // from position 0.
        if (count == 0) {
            refreshAfterChange(top, rooms.size + 1)
        } else {
            refreshAfterChange(top, count)
        }
    }
    
    /**
     * Stores the caller's list itself, so the sort below also reorders the caller's list.
     */
    fun setStatusNotifications(statusNotifications: MutableList<StatusNotification>, top: Int) {
        // The header count before and after is compared so the header row is announced as inserted
        // or removed at position 0. For example, going from 0 to 2 notifications calls
        // notifyItemInserted(0).
        val headerCount = getHeaderCount()
        this.statusNotifications = statusNotifications
        statusNotifications.sortWith { a, b -> compareStatusNotifications(a, b) }
        if (getHeaderCount() > headerCount) notifyItemInserted(0)
        if (getHeaderCount() < headerCount) notifyItemRemoved(0)
        
        if (top == 0) {
            // top 0 refreshes the header plus one row per notification, for example 0 through 3
            // for 3 notifications.
            notifyItemRangeChanged(0, statusNotifications.size + 1)
        } else {
            notifyItemRangeChanged(0, top)
        }
    }
    
    /**
     * With at least two rooms, re-sorts them and refreshes count + 1 rows starting at top. With
     * zero or one room, it skips the sort, refreshes from position 0 and lets the fragment update
     * its empty state.
     */
    private fun refreshAfterChange(top: Int, count: Int) {
        if (rooms.size > 1) {
            val sortType = SpUtils.getInt("conversation_sort", 0)
            rooms.sortWith(if (sortType == 0) topComparator.value else unReadComparator.value)
            notifyItemRangeChanged(top, count + 1)
        } else {
            notifyItemRangeChanged(0, rooms.size + 1)
            fragment.refreshEmptyState()
        }
    }
    
    /**
     * Orders notifications by ascending type. sortWith is stable, so equal types keep their order.
     */
    private fun compareStatusNotifications(a: StatusNotification, b: StatusNotification): Int {
        return when {
            a.type < b.type -> -1
            a.type > b.type -> 1
            else -> 0
        }
    }
    
    private fun getHeaderCount(): Int {
        return if (statusNotifications.isNotEmpty()) 1 else 0
    }
    
    private fun isHeader(position: Int): Boolean {
        return position < getHeaderCount()
    }
    
    /**
     * The header is always fully rebound and its payloads are ignored. Room rows go to super,
     * which ends in the two-argument onBindViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (isHeader(position)) {
            val headerHolder = holder as StatusNotificationContainerViewHolder
            val view = headerHolder.mItemView
            headerHolder.onBind(fragment, view, statusNotifications)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }
}
