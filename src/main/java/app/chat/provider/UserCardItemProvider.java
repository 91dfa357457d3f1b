/*
 * Binds shared user-card message rows: the business body is parsed into a SimpleUserInfo, and its
 * avatar, nickname and number fill the card.
 */
package app.chat.provider;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import app.chat.provider2.OtherMessageProvider;

import app.glide.ImageLoader;

public class UserCardItemProvider extends OtherMessageProvider {
    @Override
    public int getItemViewType() {
        return 8;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_chatroom_user_card_msg;

    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage data) {
        super.convert(helper, data);
        // An empty body or a failed parse leaves the card views as the base binding left them,
        // with no error shown.
        if (!TextUtils.isEmpty(data.getBusinessBody())) {
            SimpleUserInfo content = ChatSendHelper.parseBusinessBody(data.getBusinessBody(),SimpleUserInfo.class);
            if (content != null) {
                ImageLoader.loadUrl(content.getAvatar()).into((ImageView) helper.getView(R.id.avatar));
                helper.setText(R.id.user_name, content.getNickname());
                helper.setText(R.id.user_number, content.getLqbNo());
            }
        }
    }
}
