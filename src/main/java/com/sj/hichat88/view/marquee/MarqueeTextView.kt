/*
 * Cycles HTML item contents through one line every 3 seconds, using a runnable that reposts
 * itself. Setting a list shows the first item immediately and restarts the cycle; release stops
 * it.
 */
package com.sj.hichat88.view.marquee

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import marquee.MarqueeItem

/** Shows the items one after another, a few seconds each, wrapping at the end. */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private val items = ArrayList<MarqueeItem>()
    private var index = 0
    private val next = object : Runnable {
        override fun run() {
            // An empty list ends the cycle without reposting.
            if (items.isEmpty()) return
            text = HtmlCompat.fromHtml(items[index].content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            // With 2 items: item 0 is shown and the index becomes 1. Three seconds later item 1 is
            // shown and the index goes back to 0.
            index = (index + 1) % items.size
            postDelayed(this, 3000)
        }
    }

    init {
        setSingleLine()
    }

    fun setTextArraysAndClickListener(list: List<MarqueeItem>) {
        removeCallbacks(next)
        items.clear()
        items.addAll(list)
        index = 0
        next.run()
    }

    fun release() {
        removeCallbacks(next)
    }
}
