/*
 * Binds each quick conversation entry into item_comm_quick, loading imgUrl through ImageLoader
 * into mIv and writing name into quick_name.
 */
package com.sj.hichat88.function.conversation.adapter

import android.widget.ImageView
import app.glide.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.QuickConversationBean

/** The home tab's quick conversation grid: one icon and name per entry. */
class QuickConversationMenuAdapter :
    BaseQuickAdapter<QuickConversationBean, BaseViewHolder>(R.layout.item_comm_quick) {
    override fun convert(holder: BaseViewHolder, item: QuickConversationBean) {
        ImageLoader.loadUrl(item.imgUrl).into(holder.getView<ImageView>(R.id.mIv))
        holder.setText(R.id.quick_name, item.name)
    }
}
