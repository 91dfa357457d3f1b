/*
 * Keeps its own copy of the push orders and renders each one as a single ellipsized line.
 * MarqueeRecyclerViews calls setData and then steps through the rows.
 */
package com.sj.hichat88.view.marquee

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sj.hichat88.bean.PushOrder

/** One push order a line ("昵称：内容"), for MarqueeRecyclerViews. */
class TextMarqueeAdapter : RecyclerView.Adapter<TextMarqueeAdapter.Holder>() {
    private val items = ArrayList<PushOrder.ListBean>()

    fun setData(list: List<PushOrder.ListBean>?) {
        items.clear()
        // A null list leaves the adapter empty, and MarqueeRecyclerViews then does not scroll.
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(parent.context)
        // Each row is as tall as the parent, so exactly one line fills the view. This relies on
        // the parent already having a height.
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        return Holder(textView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A missing nickname or content prints as empty text on its side of the separator.
        holder.textView.text = "${item.nickName ?: ""}：${item.content ?: ""}"
    }

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
