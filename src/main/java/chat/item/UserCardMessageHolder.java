/*
 * Renders a user card whose avatar, number and nickname come from a SimpleUserInfo parsed out of
 * the message's business body; unlike the other holders here it extends BaseMessageProvider.
 */
package chat.item;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import app.chat.provider2.BaseMessageProvider;

import app.glide.ImageLoader;

public class UserCardMessageHolder extends BaseMessageProvider {

    @Override
    public int getLayoutId() {
        return R.layout.itemview_text_user_card_message;
    }

    @Override
    public int getItemViewType() {
        return 18;
    }


    @Override
    public void convert(BaseViewHolder holder, ChatMessage data) {
        super.convert(holder, data);

        // An empty or unparsable business body leaves the card's views as an earlier bind left
        // them.
        if (!TextUtils.isEmpty(data.getBusinessBody())) {
            SimpleUserInfo simpleUserInfo = ChatSendHelper.parseBusinessBody(data.getBusinessBody(), SimpleUserInfo.class);
            if (simpleUserInfo != null) {

                ImageLoader.loadUrl(simpleUserInfo.getAvatar())
                        .into((ImageView) holder.getView(R.id.user_icon));

                holder.setText(R.id.user_chat_no, simpleUserInfo.getLqbNo());
                holder.setText(R.id.user_nick_tv, simpleUserInfo.getNickname());
            }
        }

    }
}
