/*
 * Binds official message items into item_lqb_official and switches each row between a text body
 * and an image by its message type.
 */
package com.sj.hichat88.function.conversation.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.OfficialMsgBean;

/**
 * 官方消息列表：messageType 2 显示图片，其余显示标题和内容
 */
public class LqbOfficialAdapter extends BaseQuickAdapter<OfficialMsgBean.DataBean, BaseViewHolder> {

    public LqbOfficialAdapter() {
        super(R.layout.item_lqb_official);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OfficialMsgBean.DataBean item) {
        // Visibility is set in both cases, so a recycled row that last showed an image hides it
        // again for a text item. The title is set for every type.
        boolean isImage = item.getMessageType() == 2;
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setGone(R.id.tv_content, isImage);
        ImageView imageView = helper.getView(R.id.iv_image);
        imageView.setVisibility(isImage ? View.VISIBLE : View.GONE);
        if (isImage) {
            Glide.with(imageView).load(item.getImagePath()).into(imageView);
        }
    }
}
