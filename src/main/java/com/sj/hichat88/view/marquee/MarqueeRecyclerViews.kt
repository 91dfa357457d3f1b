/*
 * Shows one entry at a time and scrolls to the next every 3 seconds through a runnable that
 * reposts itself. setData restarts the cycle at the top. release removes the runnable; without it
 * the runnable keeps reposting.
 */
package com.sj.hichat88.view.marquee

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sj.hichat88.bean.PushOrder

/** A one-line list that scrolls up to the next entry every few seconds, wrapping at the end. */
class MarqueeRecyclerViews @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    var marqueeAdapter: TextMarqueeAdapter? = null
        set(value) {
            field = value
            // Assigning the adapter here also attaches it to the list, so one assignment does
            // both.
            adapter = value
        }
    private var position = 0
    private val next = object : Runnable {
        override fun run() {
            val count = marqueeAdapter?.itemCount ?: 0
            if (count > 1) {
                position = (position + 1) % count
                // Wrapping jumps straight back to row 0 instead of scrolling backward, e.g. with 3
                // rows it scrolls to 1, then 2, then jumps to 0.
                if (position == 0) scrollToPosition(0) else smoothScrollToPosition(position)
            }
            postDelayed(this, 3000)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
    }

    fun setData(list: List<PushOrder.ListBean>?) {
        marqueeAdapter?.setData(list)
        position = 0
        scrollToPosition(0)
        removeCallbacks(next)
        postDelayed(next, 3000)
    }

    fun release() {
        removeCallbacks(next)
    }
}
