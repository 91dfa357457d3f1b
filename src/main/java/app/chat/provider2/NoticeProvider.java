/*
 * After the base binding, starts from the message content. For a pin whose business body parses,
 * it rebuilds the text from a name and the pinned snippet.
 */
package app.chat.provider2;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.TopMessage;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import app.util.DeviceUtils;

/**
 * View type 6: a centred group notice. A pin (17050) reads "name置顶了：text" and a tap on it
 * scrolls to the pinned message; the other group notices show their text.
 */
public class NoticeProvider extends BaseMessageProvider {

    @Override
    public int getItemViewType() {
        return 6;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_chat_notice;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage msg) {
        super.convert(helper, msg);
        String text = msg.getContent();
        // Only content type 17050 with a non-empty body is parsed. Any other type, or a body that
        // parses to null, keeps the raw content.
        if (msg.getContentType() == 17050 && !TextUtils.isEmpty(msg.getBusinessBody())) {
            TopMessage topMessage = ChatSendHelper.parseBusinessBody(msg.getBusinessBody(), TopMessage.class);
            if (topMessage != null) {
                // The sender's nickname wins. The name stored in the pinned body is used only when
                // the message has no sender info.
                String name = msg.getSendInfo() != null ? msg.getSendInfo().getNickname() : topMessage.getNickname();
                // The pinned content is trimmed and null becomes "", so a pin without text still
                // shows its name.
                text = String.format(DeviceUtils.getString(R.string.format_notice_preview), name,
                        topMessage.getContent() == null ? "" : topMessage.getContent().trim());
            }
        }
        helper.setText(R.id.tvTopMsg, text);
    }
}
