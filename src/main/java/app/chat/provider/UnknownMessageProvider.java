/*
 * Renders chat messages that fall back to this provider, putting a fixed placeholder text in the
 * content view. For messages not sent by the current user it also fills the nickname and avatar.
 * In private or assistant rooms both come from the room itself. In other rooms the name comes from
 * a member lookup and the avatar from the message's sender info.
 */
package app.chat.provider;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter;

import app.chat.provider2.AbstractMessageProvider;
import app.chat.util.DisplayNames;
import app.glide.ImageLoader;

public class UnknownMessageProvider extends AbstractMessageProvider {
    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        // The base binding runs first, so the text and sender views set below override whatever it
        // wrote.
        super.convert(helper, item);
        helper.setText(R.id.tv_content, "[未知消息类型]");
        // The cast requires this provider to be registered on a BaseMessageAdapter; any other
        // adapter throws ClassCastException here.
        BaseMessageAdapter adapter = (BaseMessageAdapter) getAdapter();

        // 不是自己发的消息才显示头像和名称
        if (!adapter.isSelfSender(item.getSenderId())) {
            // getViewOrNull returns null when the layout lacks a view, so every use below is
            // null-checked.
            TextView nickNameText = helper.getViewOrNull(R.id.tv_nickname);
            ImageView avatarImg = helper.getViewOrNull(R.id.iv_avatar);
            if (adapter.isPrivateOrAssistantRoom()) {
                if (nickNameText != null) nickNameText.setText(adapter.room.getNickName());
                if (avatarImg != null) ImageLoader.loadCircleUrl(adapter.room.getAvatar()).into(avatarImg);
            } else {
                if (nickNameText != null) nickNameText.setText(DisplayNames.getMemberNameWithRemarks(adapter.room.getConversationId(), item.getSenderId(), item, 0));
                // The avatar is only loaded when sender info is attached; R.mipmap.head shows
                // while it loads.
                if (avatarImg != null && item.getSendInfo() != null) ImageLoader.loadCircleUrl(item.getSendInfo().getAvatar()).placeholder(R.mipmap.head).into(avatarImg);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message_unknow2;
    }

    @Override
    public int getItemViewType() {
        // This must differ from the view types of the other providers on the same adapter, or the
        // layouts would be mixed up.
        return 100;
    }
}
