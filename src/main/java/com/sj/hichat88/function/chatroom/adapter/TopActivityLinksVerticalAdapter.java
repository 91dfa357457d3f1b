/*
 * Fills each vertical activity-link row from an ActivityLinks item. It sets the time span, cover
 * image, name, a coloured time-status label, an application-status badge and a row of tag chips
 * built from a comma-separated tag string. Each of these is set or hidden on every bind, because
 * rows are recycled and would otherwise keep a previous item's values.
 */
package com.sj.hichat88.function.chatroom.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnetor.baseframe.view.roundimage.RoundedImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ActivityLinks;

import app.glide.ImageLoader;
import app.util.DeviceUtils;

public class TopActivityLinksVerticalAdapter extends BaseQuickAdapter<ActivityLinks, BaseViewHolder> {
    public TopActivityLinksVerticalAdapter() {
        super(R.layout.item_top_action_cpl_vertical);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivityLinks activityLinks) {
        RoundedImageView imageView = holder.findView(R.id.img_dinggaozan);
        TextView tvName = holder.findView(R.id.tv_activity_name);
        TextView tvTag = holder.findView(R.id.tvTag);
        TextView tvTimeStatus = holder.findView(R.id.tv_time_status);
        ImageView imgIsVerify = holder.findView(R.id.img_isVerify);
        TextView timeSpan = holder.findView(R.id.tv_timeSpan);
        LinearLayout llTag = holder.findView(R.id.ll_tag);


        // Hidden rather than left blank when there is no time text, so that line collapses.
        if(activityLinks!= null && !TextUtils.isEmpty(activityLinks.getActivitytime())){
            timeSpan.setVisibility(View.VISIBLE);
            timeSpan.setText(activityLinks.getActivitytime());
        }else{
            timeSpan.setVisibility(View.GONE);
        }

        // The placeholder and the error image are the same default drawable, so a slow or failed
        // load looks the same as a missing URL.
        if (activityLinks != null && !TextUtils.isEmpty(activityLinks.getImgurl())) {
            ImageLoader.loadUrl(activityLinks.getImgurl())
                    .placeholder(R.drawable.global_bg_default_496)
                    .error(R.drawable.global_bg_default_496)
                    .into(imageView);
            // The name is set in both branches, so a row without an image does not keep its
            // recycled name.
            tvName.setText(activityLinks.getActivityname());

        } else {
            ImageLoader.loadPlaceholderResource(R.drawable.global_bg_default_496)
                    .into(imageView);
            tvName.setText(activityLinks != null ? activityLinks.getActivityname() : null);
        }

        // Statuses 1, 2 and 3 each get their own text and colour. Any other value hides the label.
        switch (activityLinks.getTimeStatus()){
            case 1:
                tvTimeStatus.setVisibility(View.VISIBLE);
                tvTimeStatus.setTextColor(DeviceUtils.getColor(R.color.status_in_progress));
                tvTimeStatus.setText("进行中");
                break;
            case 2:
                tvTimeStatus.setVisibility(View.VISIBLE);
                tvTimeStatus.setTextColor(DeviceUtils.getColor(R.color.status_about_start));
                tvTimeStatus.setText("即将开始");
                break;
            case 3:
                tvTimeStatus.setVisibility(View.VISIBLE);
                tvTimeStatus.setTextColor(DeviceUtils.getColor(R.color.status_done));
                tvTimeStatus.setText("已结束");
                break;
            default:
                tvTimeStatus.setVisibility(View.GONE);
                break;
        }

        // Applies the same pattern to the application status: 1, 2 and 3 each pick a badge
        // drawable, and any other value hides the badge.
        switch (activityLinks.getApplyStatus()){
            case 1:
                imgIsVerify.setVisibility(View.VISIBLE);
                imgIsVerify.setImageResource(R.drawable.status_not_apply);
                break;

            case 2:
                imgIsVerify.setVisibility(View.VISIBLE);
                imgIsVerify.setImageResource(R.drawable.status_applied);
                break;
            case 3:
                imgIsVerify.setVisibility(View.VISIBLE);
                imgIsVerify.setImageResource(R.drawable.in_progress);
                break;
            default:
                imgIsVerify.setVisibility(View.GONE);
                break;
        }

        // Chips are removed before every rebuild because a recycled row still holds the previous
        // item's chips.
        if(TextUtils.isEmpty(activityLinks.getTag())){
            llTag.removeAllViews();
            llTag.setVisibility(View.GONE);
        }else{
            // split drops trailing empty strings, so a tag of "," yields no parts and hides the
            // row. A tag of "a,,b" yields three parts, and the empty middle part is skipped below,
            // leaving chips a and b.
            String[] split = activityLinks.getTag().split(",");
            if(split == null || split.length <=0){
                llTag.removeAllViews();
                llTag.setVisibility(View.GONE);
            }else{
                llTag.removeAllViews();
                llTag.setVisibility(View.VISIBLE);
                for (int i = 0; i < split.length; i++) {
                    if(!TextUtils.isEmpty(split[i])){
                        // A new chip view is inflated for each non-empty part.
                        View view = DeviceUtils.inflate(R.layout.item_help_tag_type);
                        TextView tvTagItem = view.findViewById(R.id.tv_tag);
                        tvTagItem.setText(split[i]);
                        llTag.addView(view);
                    }
                }
            }
        }
    }
}
