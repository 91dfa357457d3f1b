/*
 * Shows the outcome of a voice call message as one status line. The business body is parsed into a
 * VoiceCall, and a missing or unparsable body shows the same fallback text. For connect states 2,
 * 3 and 5, the text depends on whether the current session user is the call's inviter, with the
 * ids compared as strings. State 4 appends the formatted call duration, and any other state shows
 * the same text that state 3 shows to a non-inviter.
 */
package app.chat.provider;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.conversation.bean.VoiceCall;

import api.AppSession;
import app.chat.provider2.OtherMessageProvider;
import app.chat.util.DateUtils;

/**
 * 语音通话
 */
public class VoiceCallProvider extends OtherMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_voice;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        TextView tvContent = helper.getView(R.id.tv_call_state);
        if (!TextUtils.isEmpty(item.getBusinessBody())) {
            VoiceCall voiceCall = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), VoiceCall.class);
            if (voiceCall == null) {
                tvContent.setText("异常语音通话");
                return;
            }
            switch (voiceCall.getConnectState()) {
                case 4://已完成
                    tvContent.setText("通话结束" + DateUtils.formatDuration(voiceCall.getDuration()));
                    break;
                case 2://拒绝
                    // Example: when the session user id is "42" and inviteUserId is 42, the
                    // current user placed the call, so the rejection is reported as coming from
                    // the other side.
                    if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(voiceCall.getInviteUserId()))) {
                        tvContent.setText("对方已拒绝");
                    } else {
                        tvContent.setText("已拒绝");
                    }
                    break;
                case 3:
                    if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(voiceCall.getInviteUserId()))) {
                        tvContent.setText("已取消");
                    } else {
                        tvContent.setText("对方已取消");
                    }
                    break;
                case 5:
                    if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(voiceCall.getInviteUserId()))) {
                        tvContent.setText("对方无应答");
                    } else {
                        tvContent.setText("您未接听");
                    }
                    break;
                default:
                    tvContent.setText("对方已取消");
                    break;
            }
        } else {
            tvContent.setText("异常语音通话");
        }
    }
}
