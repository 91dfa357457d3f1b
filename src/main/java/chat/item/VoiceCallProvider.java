/*
 * Turns a voice call record into a one-line status text. The business body is parsed into
 * VoiceCall, and its connect state picks the wording. For states 2, 3 and 5, the text depends on
 * whether the current user sent the invite, comparing the user id string with the inviter id
 * converted to a string. A missing body or a failed parse shows the abnormal-call text.
 */
package chat.item;

import api.AppSession;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.conversation.bean.VoiceCall;

import app.chat.util.DateUtils;
import app.chat.provider2.OtherMessageProvider;

public class VoiceCallProvider extends OtherMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.adapter_chat_voice_layout;
    }

    @Override
    public int getItemViewType() {
        return 11;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        TextView chat_tv = helper.getView(R.id.chat_tv);
        if (!TextUtils.isEmpty(item.getBusinessBody())) {
            VoiceCall call = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), VoiceCall.class);
            if (call == null) {
                chat_tv.setText("异常语音通话");
                return;
            }
            // For example, state 2 reads "对方已拒绝" for the inviter and "已拒绝" for the other side.
            // State 4 appends the call duration formatted by DateUtils. Any state other than 2 to
            // 6 falls back to "对方已取消", the same text the inviter sees for state 3.
            switch (call.getConnectState()) {
                case 2:
                    if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(call.getInviteUserId()))) {
                        chat_tv.setText("对方已拒绝");
                    } else {
                        chat_tv.setText("已拒绝");
                    }
                    break;
                case 3:
                    if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(call.getInviteUserId()))) {
                        chat_tv.setText("已取消");
                    } else {
                        chat_tv.setText("对方已取消");
                    }
                    break;
                case 4:
                    // The duration is appended directly after the fixed call-ended text, with no
                    // separator.
                    chat_tv.setText("通话结束" + DateUtils.formatDuration(call.getDuration()));
                    break;
                case 5:
                    if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(call.getInviteUserId()))) {
                        chat_tv.setText("对方无应答");
                    } else {
                        chat_tv.setText("您未接听");
                    }
                    break;
                case 6:
                    chat_tv.setText("用户正忙");
                    break;
                default:
                    chat_tv.setText("对方已取消");
                    break;
            }
        } else {
            chat_tv.setText("异常语音通话");
        }
    }
}
