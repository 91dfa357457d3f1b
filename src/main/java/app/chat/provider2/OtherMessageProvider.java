/*
 * Adds the sender's name and avatar to rows for messages from other people, after the shared
 * binding in BaseMessageProvider. In private or assistant rooms both come from the room itself. In
 * other rooms the name comes from DisplayNames, using the room, sender, message and admin role,
 * and the avatar comes from the message's sender info. Rows for the user's own messages are left
 * untouched here.
 */
package app.chat.provider2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter;

import app.chat.util.DisplayNames;

import app.glide.ImageLoader;

public abstract class OtherMessageProvider extends BaseMessageProvider {

    @Override
    public void convert(BaseViewHolder helper, ChatMessage msg) {
        super.convert(helper, msg);
        BaseMessageAdapter adapter = (BaseMessageAdapter) getAdapter();
        if (!adapter.isSelfSender(msg.getSenderId())) {
            TextView tv_icon_name = helper.getViewOrNull(R.id.tv_icon_name);

            ImageView iv_icon_avatar = helper.getViewOrNull(R.id.iv_icon_avatar);

            if (adapter.isPrivateOrAssistantRoom()) {
                if (tv_icon_name != null) {
                    tv_icon_name.setText(adapter.room.getNickName());
                    // This repeats the outer check, so in this branch the name text is set but the
                    // view always ends up hidden.
                    if (adapter.isPrivateOrAssistantRoom()) {
                        tv_icon_name.setVisibility(View.GONE);
                    } else {
                        tv_icon_name.setVisibility(View.VISIBLE);
                    }
                }
                if (iv_icon_avatar != null) {
                    ImageLoader.loadCircleUrl(adapter.room.getAvatar())
                            .into(iv_icon_avatar);
                }
            } else {
                if (tv_icon_name != null) {
                    tv_icon_name.setText(DisplayNames.getMemberNameWithRemarks(adapter.room.getConversationId(),msg.getSenderId(),msg,adapter.getAdminRole()));
                }

                // Without sender info the avatar view is left unchanged. While the image loads,
                // the placeholder is shown.
                if (iv_icon_avatar != null && msg.getSendInfo() != null) {
                    ImageLoader.loadCircleUrl(msg.getSendInfo().getAvatar())
                            .placeholder(R.drawable.ic_avatar_gv_female)
                            .into(iv_icon_avatar);
                }
            }
        }
    }

}
