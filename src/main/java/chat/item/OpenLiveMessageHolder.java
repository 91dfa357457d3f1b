/*
 * Renders a live-start notice with a title and cover parsed from the message content, and on tap
 * opens the notice details page in a web view. convert first resets title, cover and click
 * listener, then binds the parsed OpenLiveBean. onLiveClick passes a non-empty notice id to
 * openNoticeDetail, which fetches the notice through ApiRequests, builds a parameter map from the
 * result and the session user, and starts the web view with that map JSON-encoded and URL-encoded
 * into the link.
 */
package chat.item;

import api.ApiRequests;
import app.chat.network.AppConfig2;
import app.chat.network.ResultObserver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evnetor.baseframe.network.bean.TDataBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.OpenLiveBean;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.news.MultiItemNewsBean;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity;

import app.chat.provider2.AbstractMessageProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import json.JsonUtils;

import api.AppSession;

/**
 * 开播
 */
public class OpenLiveMessageHolder extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.item_view_live_msg;
    }

    @Override
    public int getItemViewType() {
        return 41;
    }


    @Override
    public void convert(BaseViewHolder holder, ChatMessage data) {
        super.convert(holder, data);
        ImageView ivCover = holder.getView(R.id.iv_live_img);
        // Title, image and listener are reset before parsing, so a recycled row shows no earlier
        // notice when the content is empty or does not parse.
        holder.setText(R.id.tv_activity_title, "");
        // Clearing Glide's request on the view stops an earlier load from replacing the
        // placeholder set next.
        Glide.with(ivCover).clear(ivCover);
        ivCover.setImageResource(R.drawable.img_placeholder_bg);
        holder.getView(R.id.ll_live_cont).setOnClickListener(null);
        if (TextUtils.isEmpty(data.getContent())) return;
        OpenLiveBean businessBody = JsonUtils.fromJson(data.getContent(), OpenLiveBean.class);
        if (businessBody == null) return;

        holder.setText(R.id.tv_activity_title, businessBody.getTitle());
        Glide.with(ivCover)
                .asDrawable()
                .placeholder(R.drawable.img_placeholder_bg)
                .error(R.drawable.img_placeholder_bg)
                .load(businessBody.getCoverPic())
                .into(ivCover);

        // The click listener is set only after a successful parse.
        holder.getView(R.id.ll_live_cont).setOnClickListener(v -> onLiveClick(businessBody, v));
    }

    private void onLiveClick(OpenLiveBean openLiveBean, View view) {
        if (!TextUtils.isEmpty(openLiveBean.getNoticeId())) {
            openNoticeDetail(getContext(), openLiveBean.getNoticeId());
        }
    }

    private void openNoticeDetail(Context context, String noticeId) {
        // The request is made only when the context is a ChatRoomActivity, which the
        // ResultObserver is built with; from any other context the tap does nothing.
        if (context != null && (context instanceof ChatRoomActivity)) {
            ApiRequests.getNoticeDetail(noticeId).subscribe(
                    new ResultObserver<TDataBean<MultiItemNewsBean>>((ChatRoomActivity) context) {
                        @Override
                        public void onSucceed(TDataBean<MultiItemNewsBean> result) {
                            // A response needs both a success flag and data; anything else is
                            // ignored.
                            if (result.isSucceed() && result.getData() != null) {
                                HashMap<String, Object> param = new HashMap<>();
                                param.put("noticeId", result.getData().getNoticeId());
                                param.put("consultMethod", result.getData().getConsultMethod());
                                param.put("cooperateId", result.getData().getCooperateId());
                                param.put("token", AppSession.getInstance().getUserInfo().getMobileToken());
                                // Consult name and number are added only when non-empty, and
                                // nickname and avatar only when the user has an assistant account,
                                // so those keys can be absent from the JSON.
                                if (!TextUtils.isEmpty(result.getData().getConsultName())) {
                                    param.put("consultName", result.getData().getConsultName());
                                }
                                if (!TextUtils.isEmpty(result.getData().getConsultNo())) {
                                    param.put("consultNo", result.getData().getConsultNo());
                                }
                                if (AppSession.getInstance().getUserInfo().getAssistantAccountVo() != null) {
                                    param.put("nickName", AppSession.getInstance().getUserInfo().getAssistantAccountVo().getNickName());
                                    param.put("avatar", AppSession.getInstance().getUserInfo().getAssistantAccountVo().getAvatar());
                                }

                                try {
                                    String paramData = JsonUtils.toJson(param);
                                    // The whole JSON map is URL-encoded as UTF-8 so it travels as
                                    // one query value: {"a":1} becomes %7B%22a%22%3A1%7D.
                                    paramData = URLEncoder.encode(paramData, "UTF-8");
                                    String url = AppConfig2.pwaUrl + "details-discount?param=" + paramData;

                                    Intent ht = new Intent(context, ActivityLinksWebViewActivity.class);
                                    ht.putExtra("url", url);
                                    // rightMenu is added only when the notice's discount-compute
                                    // flag equals 1.
                                    if (result.getData().getIsDiscountCompute() == 1) {
                                        ht.putExtra("rightMenu", 1);
                                    }
                                    context.startActivity(ht);
                                } catch (UnsupportedEncodingException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }
}
