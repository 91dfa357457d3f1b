/*
 * Binds one discussion entry per row: avatar, nickname, a score parsed from a string, HTML
 * content, time and counts. It also shows a recommend badge when the check flag is 1. A non-empty
 * video URL shows a player with a poster frame. A non-empty image list fills a three-column grid
 * whose clicks open the image viewer at the tapped position. Every view's visibility is set on
 * each bind because rows are recycled.
 */
package com.sj.hichat88.function.main.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.comment.CommentVoListBean;
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity;
import com.sj.hichat88.view.JzvdStdComm;
import com.sj.hichat88.view.ratingbar.AndRatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class DiscussAdapter extends BaseQuickAdapter<CommentVoListBean.RecordsBean, BaseViewHolder> {

    private Context context;

    public DiscussAdapter(Context context) {
        super(R.layout.layout_discuss_item);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CommentVoListBean.RecordsBean item) {
        Glide.with(context)
                .load(item.getAvatar())
                .into((ImageView) holder.getView(R.id.iv_avatar));

        TextView tvName = (TextView) holder.getView(R.id.tv_nickname);

        ImageView ivRecommend = (ImageView) holder.getView(R.id.iv_recommend);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        TextView tvNLikeCount = (TextView) holder.getView(R.id.tv_like_count);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tvDisCount = (TextView) holder.getView(R.id.tv_n);
        AndRatingBar ratingBar = (AndRatingBar) holder.getView(R.id.simpleRatingbar);
        JzvdStdComm jzvdStd = (JzvdStdComm) holder.getView(R.id.jz_video);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_images);
        // The score arrives as a string and must parse as a float.
        ratingBar.setRating(Float.parseFloat(item.getScore()));
        tvName.setText(item.getUserNicename());
        tvContent.setText(Html.fromHtml(item.getContent()));
        tvTime.setText(item.getCreatedFormat());
        tvNLikeCount.setText(item.getCounts() + "");
        // The player is hidden first and shown again only when the entry has a video.
        jzvdStd.setVisibility(View.GONE);


        if (item.getIscheck() == 1) {
            ivRecommend.setVisibility(View.VISIBLE);
        } else {
            ivRecommend.setVisibility(View.GONE);
        }
        if (!item.getVideo().equals("")) {
            jzvdStd.setVisibility(View.VISIBLE);
            jzvdStd.setUp(item.getVideo(), "", 0);
            // Glide's frame option is in microseconds, so the poster is the frame at 1 second,
            // with empty_img as placeholder and on error.
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().frame(1000000L).centerCrop().error(R.mipmap.empty_img).placeholder(R.mipmap.empty_img)).load(item.getVideo()).into(jzvdStd.posterImageView);
        } else {
            jzvdStd.setVisibility(View.GONE);
        }

        if (item.getUrlList() != null && item.getUrlList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // A fresh image adapter is made for each bind. The URLs are also wrapped as ImgUrl
            // objects for the viewer.
            ImagesAdapter adapter = new ImagesAdapter(context);
            List<ImgUrl> imgUrls = new ArrayList<>();
            for (int i = 0; i < item.getUrlList().size(); i++) {
                ImgUrl imgUrl = new ImgUrl();
                imgUrl.setUrl(item.getUrlList().get(i));
                imgUrls.add(imgUrl);
            }
            // 点击查看图片
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    Intent intent = new Intent(context, ShowChatImagesActivity.class);
                    // The new-task flag is needed when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IMG_DONWLOAD", true);
                    intent.putExtra("IMG_CLICK_POSITION", position);
                    intent.putExtra("IMG_LIST_KEY", (Serializable) imgUrls);
                    context.startActivity(intent);
                }
            });
            // Images are laid out three per row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

            recyclerView.setAdapter(adapter);
            adapter.setNewInstance(item.getUrlList());
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        tvDisCount.setText(item.getCommentTotal() + "");
        tvNLikeCount.setText(item.getCounts() + "");
    }
}
