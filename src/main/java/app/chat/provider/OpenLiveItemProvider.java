/*
 * Renders live-opening notice cards from the message's JSON content. On tap, it fetches the
 * notice's details and opens them in a web view. convert first resets the title, image and click
 * listener, then fills them from an OpenLiveBean. A tap goes through onNoticeClick and
 * openNoticeDetails to a getNoticeDetail request; on success, a JSON parameter map is URL-encoded
 * into a page URL built on AppConfig2.pwaUrl.
 */
package app.chat.provider;

import api.ApiRequests;
import api.AppSession;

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
import java.util.Map;

import app.chat.network.AppConfig2;
import app.chat.network.ResultObserver;
import json.JsonUtils;

public class OpenLiveItemProvider extends AbstractMessageProvider {
    @Override
    public int getItemViewType() {
        return 40;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_chatroom_open_live_msg;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage data) {
        super.convert(helper, data);
        ImageView imageView = helper.getView(R.id.image);
        // Title, image and listener are reset before the early returns because holder views are
        // reused across rows; without this, an empty or unparsable message would keep the previous
        // row's card.
        helper.setText(R.id.title, "");
        Glide.with(imageView).clear(imageView);
        imageView.setImageResource(R.mipmap.default_type1);
        helper.getView(R.id.ly_notice).setOnClickListener(null);
        if (TextUtils.isEmpty(data.getContent())) return;
        OpenLiveBean bean = JsonUtils.fromJson(data.getContent(), OpenLiveBean.class);
        if (bean == null) return;
        helper.setText(R.id.title, bean.getTitle());
        Glide.with(imageView)
                .asDrawable()
                .placeholder(R.mipmap.default_type1)
                .error(R.mipmap.default_type1)
                .load(bean.getCoverPic())
                .into(imageView);
        helper.getView(R.id.ly_notice).setOnClickListener(view -> onNoticeClick(bean, view));
    }

    private void onNoticeClick(OpenLiveBean bean, View view) {
        // No request is made when the bean has no noticeId.
        if (!TextUtils.isEmpty(bean.getNoticeId())) {
            openNoticeDetails(getContext(), bean.getNoticeId());
        }
    }

    private void openNoticeDetails(Context context, String noticeId) {
        if (context == null) return;
        // The request runs only when the context is a ChatRoomActivity, which is passed to the
        // result observer; any other context does nothing.
        if (context instanceof ChatRoomActivity) {
            ApiRequests.getNoticeDetail(noticeId).subscribe(new ResultObserver<TDataBean<MultiItemNewsBean>>((ChatRoomActivity) context) {
                @Override
                public void onSucceed(TDataBean<MultiItemNewsBean> response) {
                    // Both the success flag and non-null data are required; otherwise nothing
                    // opens.
                    if (response.isSucceed() && response.getData() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("noticeId", response.getData().getNoticeId());
                        map.put("consultMethod", response.getData().getConsultMethod());
                        map.put("cooperateId", response.getData().getCooperateId());
                        map.put("token", AppSession.getInstance().getUserInfo().getMobileToken());
                        // consultName and consultNo are sent only when non-empty, while noticeId,
                        // consultMethod, cooperateId and token are always in the map.
                        if (!TextUtils.isEmpty(response.getData().getConsultName())) {
                            map.put("consultName", response.getData().getConsultName());
                        }
                        if (!TextUtils.isEmpty(response.getData().getConsultNo())) {
                            map.put("consultNo", response.getData().getConsultNo());
                        }
                        // The assistant's nickname and avatar are included only when the session
                        // has an assistant account.
                        if (AppSession.getInstance().getUserInfo().getAssistantAccountVo() != null) {
                            map.put("nickName", AppSession.getInstance().getUserInfo().getAssistantAccountVo().getNickName());
                            map.put("avatar", AppSession.getInstance().getUserInfo().getAssistantAccountVo().getAvatar());
                        }
                        try {
                            String json = JsonUtils.toJson(map);
                            // The whole map becomes one JSON string, URL-encoded as the single
                            // param value, so '&' or '=' inside values cannot split the query.
                            String url = AppConfig2.pwaUrl + "details-discount?param=" + URLEncoder.encode(json, "UTF-8");
                            Intent intent = new Intent(context, ActivityLinksWebViewActivity.class);
                            intent.putExtra("url", url);
                            // rightMenu is set to 1 only when isDiscountCompute equals 1;
                            // otherwise the extra is absent.
                            if (response.getData().getIsDiscountCompute() == 1) {
                                intent.putExtra("rightMenu", 1);
                            }
                            context.startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
