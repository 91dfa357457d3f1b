/*
 * Feeds the banner full-size, center-cropped image views and loads each item's picture with Glide.
 */
package com.sj.hichat88.function.conversation.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sj.hichat88.bean.BannersBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * banner 图片适配器
 */
public class ImageAdapter extends BannerAdapter<BannersBean, ImageAdapter.ImageHolder> {

    public ImageAdapter(List<BannersBean> datas) {
        super(datas);
    }

    /**
     * Replaces the items and redraws every page, since no finer change notification is sent.
     */
    public void replaceData(List<BannersBean> datas) {
        setDatas(datas);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, BannersBean data, int position, int size) {
        // imageUrl is used when it is non-empty, otherwise imgUrl, so items filled in either field
        // show a picture.
        String url = TextUtils.isEmpty(data.getImageUrl()) ? data.getImgUrl() : data.getImageUrl();
        Glide.with(holder.imageView).load(url).into(holder.imageView);
    }

    /**
     * Holds the ImageView that is itself the item view, so binding needs no lookup.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView view) {
            super(view);
            imageView = view;
        }
    }
}
