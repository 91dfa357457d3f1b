/*
 * Shows a list of image URLs, one item_push_banner row each, and loads each URL into its row's
 * banner ImageView through ImageLoader using the row's context.
 */
package com.sj.hichat88.function.chatroom.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;

import app.chat.util.ImageLoader;

public class PushOrderImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PushOrderImgAdapter() {
        super(R.layout.item_push_banner);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String imgUrl) {
        ImageView ivBanner = holder.findView(R.id.iv_banner);
        ImageLoader.loadImageInContext(holder.itemView.getContext(),imgUrl,ivBanner);
    }
}
