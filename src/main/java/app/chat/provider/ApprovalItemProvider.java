/*
 * Renders chat rows for two kinds of notice, with the message's JSON content parsed into an
 * ApprovalActivityBean. convert picks a layout by content type: 17090 shows a summary block with
 * text and time, and 17091 shows a link card with title, description and cover that opens a web
 * page when tapped. Empty or unparsable content leaves the rows as the base provider bound them.
 */
package app.chat.provider;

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

import app.chat.provider2.AbstractMessageProvider;

import app.util.DeviceUtils;
import json.JsonUtils;

public class ApprovalItemProvider extends AbstractMessageProvider {
    @Override
    public int getItemViewType() {
        // Fixed view type 38, which routes matching messages to this provider and its layout.
        return 38;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_chatroom_approval_msg;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage data) {
        super.convert(helper, data);
        // Both guards return after the base binding, so an empty or invalid JSON body leaves the
        // notice-specific views untouched.
        if (TextUtils.isEmpty(data.getContent())) return;
        ApprovalActivityBean bean = JsonUtils.fromJson(data.getContent(), ApprovalActivityBean.class);
        if (bean == null) return;
        TextView title = helper.getView(R.id.title);
        ImageView image = helper.getView(R.id.cover);
        if (data.getContentType() == 17090) {
            helper.setVisible(R.id.ly_summary, true);
            helper.setVisible(R.id.ly_links, false);
            Drawable drawable = DeviceUtils.getDrawable(R.drawable.refer_ic1);
            // setCompoundDrawables draws with the drawable's own bounds, so a 16dp square is set
            // first; without bounds the icon would not show.
            drawable.setBounds(0, 0, DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(16));
            title.setCompoundDrawables(drawable, null, null, null);
            title.setText("推单审批通知");
            helper.setText(R.id.summary, bean.getContent());
            helper.setText(R.id.date, bean.getActivityTime());
        } else if (data.getContentType() == 17091) {
            helper.setVisible(R.id.ly_summary, false);
            helper.setVisible(R.id.ly_links, true);
            Drawable drawable = DeviceUtils.getDrawable(R.drawable.activity_ic1);
            drawable.setBounds(0, 0, DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(16));
            title.setCompoundDrawables(drawable, null, null, null);
            title.setText("活动通知");
            helper.setText(R.id.links_title, bean.getTitle());
            helper.setText(R.id.desc, bean.getContent());
            // Glide shows default_type1 while the cover loads and again if loading fails.
            Glide.with(image)
                    .asDrawable()
                    .placeholder(R.mipmap.default_type1)
                    .error(R.mipmap.default_type1)
                    .load(bean.getCoverPic())
                    .into(image);
            // The tap handler is attached only in this branch and captures this row's bean.
            helper.findView(R.id.ly_links).setOnClickListener(view -> openLinks(bean, view));
        }
    }

    private void openLinks(ApprovalActivityBean item, View v) {
        // Nothing opens when pointUrl is empty. uid and sourceFlag from the current session are
        // appended with '&', so pointUrl is expected to already carry a query: 'p?id=3' becomes
        // 'p?id=3&uid=<id>&sourceFlag=<flag>'.
        if (!TextUtils.isEmpty(item.getPointUrl())) {
            Intent intent = new Intent(getContext(), ActivityLinksWebViewActivity.class);
            intent.putExtra("title", item.getTitle());
            intent.putExtra("url", item.getPointUrl() + "&uid=" + AppSession.getInstance().getUserInfo().getUserCenterId() + "&sourceFlag=" + AppSession.getInstance().getUserInfo().getSourceFlag());
            getContext().startActivity(intent);
        }
    }
}
