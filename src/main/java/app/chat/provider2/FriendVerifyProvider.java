/*
 * Binds rows of view type 26; for content types 17070 and 17071 it fills in a fixed notice asking
 * the user to send a friend verification request first.
 */
package app.chat.provider2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;

public class FriendVerifyProvider extends BaseMessageProvider {
    @Override
    public int getItemViewType() {
        return 26;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_friend_verify;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage msg) {
        super.convert(helper, msg);
        int contentType = msg.getContentType();
        // Other content types leave the invite text as the layout or an earlier bind left it.
        if (contentType == 17070 || contentType == 17071) {
            helper.setText(R.id.tv_union_invite, "对方开启了朋友验证,你还不是他(她)的好友,请先发送朋友验证申请,对方通过后才能聊天");
        }
    }
}
