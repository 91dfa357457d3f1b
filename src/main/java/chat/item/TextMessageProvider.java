/*
 * Binds a plain text message. Content recognised by EmoticonManager as emoticon text, with content
 * type 11000, is shown with no bubble (transparent background, placeholder invisible) through the
 * phone-aware mention formatter. All other non-empty text gets the left bubble, a visible
 * placeholder and the ordinary mention formatter.
 */
package chat.item;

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
        return R.layout.adapter_chat_text_layout;
    }

    @Override
    public int getItemViewType() {
        return 10;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        FrameLayout llBg = helper.getView(R.id.ll_bg);
        View placeholder = helper.getView(R.id.placeholder);
        TextView tv = helper.getView(R.id.chat_content_tv);
        // Each branch sets the background and placeholder explicitly because a recycled row may
        // come from the other branch. INVISIBLE hides the placeholder but still keeps its space in
        // the layout.
        if (!TextUtils.isEmpty(item.getContent())) {
            if (EmoticonManager.isEmoticonText(item.getContent()) && item.getContentType() == 11000) {
                llBg.setBackgroundColor(DeviceUtils.getColor(R.color.transparent));
                placeholder.setVisibility(View.INVISIBLE);
                LinkUtils.setMentionTextWithPhone(tv, item.getContent(), item.getConversationId(), item.getAitUsers());
            } else {
                llBg.setBackground(DeviceUtils.getDrawable(R.drawable.bg_chat_left));
                placeholder.setVisibility(View.VISIBLE);
                LinkUtils.setMentionText(tv, item.getContent(), item.getConversationId(), item.getAitUsers());
            }
        } else {
            // Empty content still shows the normal bubble but clears the text, so a recycled row
            // shows no stale message.
            llBg.setBackground(DeviceUtils.getDrawable(R.drawable.bg_chat_left));
            placeholder.setVisibility(View.VISIBLE);
            tv.setText("");
        }
    }
}
