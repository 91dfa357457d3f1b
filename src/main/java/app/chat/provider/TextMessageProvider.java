/*
 * Binds a plain text chat row, switching between a bubble style and a borderless style for
 * emoticon text.
 */
package app.chat.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;

import app.chat.provider2.AbstractMessageProvider;
import app.chat.util.EmoticonManager;
import app.chat.util.LinkUtils;
import app.util.DeviceUtils;

public class TextMessageProvider extends AbstractMessageProvider {

    @Override
    public int getLayoutId() {
        return R.layout.msg_txt_left;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);

        TextView tvContent = helper.getView(R.id.tv_content);
        FrameLayout layout_content = helper.getView(R.id.layout_content);
        View leftShadow = helper.getView(R.id.left_shadow);

        if (!TextUtils.isEmpty(item.getContent())) {
            // Only type 11000 content that EmoticonManager reports as emoticon text gets a
            // transparent background, a hidden shadow and setMentionTextWithPhone; INVISIBLE keeps
            // the shadow's space in the layout.
            if (EmoticonManager.isEmoticonText(item.getContent()) && item.getContentType() == 11000) {
                layout_content.setBackgroundColor(DeviceUtils.getColor(R.color.transparent));
                leftShadow.setVisibility(View.INVISIBLE);
                LinkUtils.setMentionTextWithPhone(tvContent, item.getContent(), item.getConversationId(), item.getAitUsers());
            } else {
                // Every branch sets both the background and the shadow, because a recycled view
                // may still carry the other style.
                layout_content.setBackground(DeviceUtils.getDrawable(R.drawable.shape_bg));
                leftShadow.setVisibility(View.VISIBLE);
                LinkUtils.setMentionText(tvContent, item.getContent(), item.getConversationId(), item.getAitUsers());
            }
        } else {
            layout_content.setBackground(DeviceUtils.getDrawable(R.drawable.shape_bg));
            leftShadow.setVisibility(View.VISIBLE);
            // Empty content clears the text so a recycled row does not show a previous message.
            tvContent.setText("");
        }
    }
}
