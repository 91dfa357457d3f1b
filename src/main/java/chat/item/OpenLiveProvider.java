/*
 * Shows a live-stream card whose JSON content is parsed into OpenLiveBean. The card fills in the
 * nickname, title and child type texts and loads the avatar with a placeholder and error image.
 * Tapping the card calls openLink. That method first tries the bean's Android link as an
 * ACTION_VIEW intent and falls back to a download URL when starting that activity throws.
 */
package chat.item;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.OpenLiveBean;
import com.sj.hichat88.bean.msg.ChatMessage;

import app.chat.provider2.AbstractMessageProvider;

import app.chat.network.AppConfig2;
import json.JsonUtils;

public class OpenLiveProvider extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.adapter_chat_open_live;
    }

    @Override
    public int getItemViewType() {
        return 37;
    }

    /**
     * An empty Android link makes the tap do nothing. If starting the first activity throws, for
     * example because no app handles the URI, the fallback opens the bean's download URL when one
     * is set and AppConfig2.appDownloadUrl otherwise.
     */
    private static void openLink(OpenLiveBean openLiveBean, View view) {
        String link = openLiveBean.getAndroidAgreement();
        if(TextUtils.isEmpty(link))
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            view.getContext().startActivity(intent);
        }catch (Exception e){
            String url = AppConfig2.appDownloadUrl;
            if(!TextUtils.isEmpty(openLiveBean.getDownUrl())){
                url = openLiveBean.getDownUrl();
            }
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }

    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);

        // Empty content or JSON that fails to parse returns before any view is touched. In that
        // case the recycled row keeps the texts, avatar and click listener of the message it last
        // showed.
        if(TextUtils.isEmpty(item.getContent()))
            return;

        OpenLiveBean openLiveBean = JsonUtils.fromJson(item.getContent(), OpenLiveBean.class);
        if (openLiveBean == null) return;

        // The listener captures this bind's bean, so each rebind replaces it with the current
        // message's link.
        helper.getView(R.id.ll_bg).setOnClickListener(view -> {
            openLink(openLiveBean, view);
        });

        helper.setText(R.id.linesechat2_tv, openLiveBean.getNickname());
        helper.setText(R.id.object_tv, openLiveBean.getTitle());
        helper.setText(R.id.cmd_tv, openLiveBean.getChildType());

        ImageView imageView = helper.getView(R.id.tvLiueImageView);
        com.bumptech.glide.Glide.with(imageView).asDrawable()
                .placeholder(R.mipmap.gender_f)
                .error(R.mipmap.gender_f)
                .load(openLiveBean.getAvatar())
                .into(imageView);
    }

}
