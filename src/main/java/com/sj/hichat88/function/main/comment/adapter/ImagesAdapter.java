/*
 * Binds each image URL string to one cell, loading it through ImageLoader with empty_img as the
 * placeholder.
 */
package com.sj.hichat88.function.main.comment.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;

import app.glide.ImageLoader;

public class ImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;
    public ImagesAdapter(Context context) {
        super(R.layout.layout_image_item);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        ImageLoader.loadUrlWithPlaceholder(item,R.mipmap.empty_img).into((ImageView) holder.getView(R.id.iv_img));
    }
}
