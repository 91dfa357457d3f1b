/*
 * Renders a chat row for an approval or activity notice whose JSON sits in the message content.
 * convert parses that JSON into ApprovalActivityBean and, by content type, shows either the
 * approval block (icon, fixed title, content and time) or the activity block (title, text, cover
 * image and a click handler). openActivityLink is reached only through that click and opens a web
 * view for the item's link with the current user's ids attached.
 */
package chat.item;

import api.AppSession;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ApprovalActivityBean;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity;

import app.util.DeviceUtils;

import app.chat.provider2.AbstractMessageProvider;

import json.JsonUtils;

/**
 * 推单审批
 */
public class ApprovalMessageHolder extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.item_view_activity_msg;
    }

    @Override
    public int getItemViewType() {
        // View type key that routes messages to this holder; it differs from the values the other
        // holders here return (12, 31, 33, 41 and 18).
        return 39;
    }


    @Override
    public void convert(BaseViewHolder holder, ChatMessage data) {
        super.convert(holder, data);
        // Empty content or JSON that fails to parse returns here, so neither block's visibility is
        // changed on this bind.
        if (TextUtils.isEmpty(data.getContent())) return;
        ApprovalActivityBean businessBody = JsonUtils.fromJson(data.getContent(), ApprovalActivityBean.class);
        if (businessBody == null) return;

        TextView tvActivityTitle = holder.getView(R.id.tv_activity_title);
        ImageView ivActivityImg = holder.getView(R.id.iv_activity_img);
        // Only content types 17090 and 17091 are handled; any other value binds nothing past the
        // view lookups above.
        if (data.getContentType() == 17090) {
            holder.setVisible(R.id.ll_audittrough_cont, true);
            holder.setVisible(R.id.ll_activity_cont, false);
            Drawable drawable = context.getDrawable(R.drawable.ic_green_notice);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to 16dp
            // square first; a drawable without bounds has zero size and would not show.
            drawable.setBounds(0, 0, DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(16));
            tvActivityTitle.setCompoundDrawables(drawable, null, null, null);
            tvActivityTitle.setText("推单审批通知");

            holder.setText(R.id.tv_audittrough_content, businessBody.getContent());
            holder.setText(R.id.tv_audittrough_time, businessBody.getActivityTime());

        } else if (data.getContentType() == 17091) {
            holder.setVisible(R.id.ll_audittrough_cont, false);
            holder.setVisible(R.id.ll_activity_cont, true);

            Drawable drawable = context.getDrawable(R.drawable.ic_bill_point);
            drawable.setBounds(0, 0, DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(16));
            tvActivityTitle.setCompoundDrawables(drawable, null, null, null);
            tvActivityTitle.setText("活动通知");

            holder.setText(R.id.sdv_activity_title, businessBody.getTitle());
            holder.setText(R.id.tv_activity_content, businessBody.getContent());
            Glide.with(ivActivityImg)
                    .asDrawable()
                    .placeholder(R.drawable.img_placeholder_bg)
                    .error(R.drawable.img_placeholder_bg)
                    .load(businessBody.getCoverPic())
                    .into(ivActivityImg);

            // The listener captures this row's parsed bean, so each bind of an activity row
            // replaces the previous listener.
            holder.findView(R.id.ll_activity_cont).setOnClickListener(v -> openActivityLink(businessBody, v));
        }
    }


    private void openActivityLink(ApprovalActivityBean activityLink, View view) {
        // An item with an empty link does nothing on click.
        if (!TextUtils.isEmpty(activityLink.getPointUrl())) {
            Intent intent = new Intent(getContext(), ActivityLinksWebViewActivity.class);
            intent.putExtra("title", activityLink.getTitle());
            // The user center id and source flag are joined with '&', so the stored link must
            // already carry a query part; for example a link ending in ?id=5 becomes
            // ?id=5&uid=<id>&sourceFlag=<flag>.
            intent.putExtra("url", activityLink.getPointUrl() + "&uid=" + AppSession.getInstance().getUserInfo()
                    .getUserCenterId() + "&sourceFlag=" + AppSession.getInstance().getUserInfo().getSourceFlag());
            getContext().startActivity(intent);
        }
    }
}
