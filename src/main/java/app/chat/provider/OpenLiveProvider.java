/*
 * Binds a card row for a message whose content is JSON for an OpenLiveBean, showing its nickname,
 * title, child type and avatar. Tapping the card opens the bean's Android URI. If the content is
 * empty or does not parse, clearRow blanks every field, removes the click listener and cancels any
 * pending avatar load. This keeps a recycled row from showing an earlier card.
 */
package app.chat.provider;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
        return R.layout.msg_open_link;
    }

    @Override
    public int getItemViewType() {
        return 36;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        if (TextUtils.isEmpty(item.getContent())) {
            clearRow(helper);
            return;
        }
        OpenLiveBean openLiveBean = JsonUtils.fromJson(item.getContent(), OpenLiveBean.class);
        if (openLiveBean == null) {
            clearRow(helper);
            return;
        }
        // The lambda captures this bind's bean, so each rebind replaces the listener with one for
        // the current message.
        helper.getView(R.id.layout_content).setOnClickListener(view -> openLink(openLiveBean, view));
        helper.setText(R.id.layoutname, openLiveBean.getNickname());
        helper.setText(R.id.layout_title,openLiveBean.getTitle());
        helper.setText(R.id.layout_tag,openLiveBean.getChildType());


        ImageView imageView = helper.getView(R.id.icon);
        RequestBuilder<Drawable> imgRequest = Glide.with(imageView).asDrawable()
                .placeholder(R.mipmap.img_placeholder).error(R.mipmap.img_placeholder);
        imgRequest.load(openLiveBean.getAvatar()).into(imageView);


    }

    private static void clearRow(BaseViewHolder helper) {
        helper.getView(R.id.layout_content).setOnClickListener(null);
        helper.setText(R.id.layoutname, "");
        helper.setText(R.id.layout_title, "");
        helper.setText(R.id.layout_tag, "");
        ImageView imageView = helper.getView(R.id.icon);
        // Clearing the Glide request before setting the placeholder stops an earlier avatar load
        // from replacing the placeholder later.
        Glide.with(imageView).clear(imageView);
        imageView.setImageResource(R.mipmap.img_placeholder);
    }

    private static void openLink(OpenLiveBean openLiveBean, View view) {
        // With no Android URI the tap does nothing.
        if (!TextUtils.isEmpty(openLiveBean.getAndroidAgreement())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(openLiveBean.getAndroidAgreement()));
                view.getContext().startActivity(intent);
            } catch (Exception e3) {
                String destUrl = AppConfig2.appDownloadUrl;

                if (!TextUtils.isEmpty(openLiveBean.getDownUrl())) {
                    destUrl = openLiveBean.getDownUrl();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(destUrl));
                view.getContext().startActivity(intent);
            }
        }
    }

}
