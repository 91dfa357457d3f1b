package com.sj.hichat88.function.chatroom.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.cooperativeVOS;

import app.glide.ImageLoader;

public class TopActivityLinksAdapter extends BaseQuickAdapter<cooperativeVOS, BaseViewHolder> {
    public TopActivityLinksAdapter() {
        super(R.layout.item_top_action_cpl);
    }

    @Override
    protected void convert(BaseViewHolder holder, cooperativeVOS cooperativeVOS) {
        ImageView imageView = holder.findView(R.id.img_dinggaozan);
        TextView tvName = holder.findView(R.id.tv_activity_name);
        // The name is set in both cases. Without an image the placeholder is shown and the
        // name is bound as well, so a recycled row does not keep its old name text.
        if (cooperativeVOS != null && !TextUtils.isEmpty(cooperativeVOS.getImage())){
            ImageLoader.loadCircleUrl(cooperativeVOS.getImage()).into(imageView);
            tvName.setText(cooperativeVOS.getName());
        }else{
            ImageLoader.loadPlaceholderResource(R.drawable.global_bg_default_496)
                    .into(imageView);
            tvName.setText(cooperativeVOS != null ? cooperativeVOS.getName() : null);
        }

    }
}
