/*
 * Shared binding for chat message rows. It decides whether to show a date header by comparing this
 * message's timestamp with the previous adapter item. It fills the time and read-state icon of the
 * status text, toggles the pin and select-all indicators, and drives the sending spinner for the
 * user's own messages. Whether the header was shown is kept in timeShown, for subclasses to read
 * right after calling super.convert(). The spinner's ObjectAnimator is cached in the ImageView's
 * tag and cleared wherever spinning is stopped.
 */
package app.chat.provider2;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DeviceUtils;
import app.chat.util.DateUtils;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter;

public abstract class BaseMessageProvider extends BaseItemProvider<ChatMessage> {

    /**
     * Records whether the last bind showed the time header. Subclasses read it right after
     * super.convert(), so it only holds for that bind.
     */
    private boolean timeShown = false;

    /**
     * Returns the animator cached in the view's tag, creating one on first use: a full 0 to 360
     * degree turn every 800 ms, repeating forever. Callers that cancel it also clear the tag, so
     * the next call builds a fresh animator.
     */
    private ObjectAnimator getRotationAnimator(ImageView ivAnimSendLoading) {
        ObjectAnimator animator;
        if (ivAnimSendLoading.getTag() == null) {
            animator = ObjectAnimator.ofFloat(ivAnimSendLoading, "rotation", 0f, 360f).setDuration(800);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            ivAnimSendLoading.setTag(animator);
        } else {
            animator = (ObjectAnimator) ivAnimSendLoading.getTag();
        }
        return animator;
    }

    public void convert(BaseViewHolder helper, ChatMessage msg) {
        TextView tv_message_time;
        int position;
        tv_message_time = helper.getViewOrNull(R.id.tv_message_time);
        if (tv_message_time != null) {
            position = helper.getAdapterPosition();
            // The first row always shows its date. Later rows show it only when the day differs
            // from the item above; for example, a message at 00:10 after one at 23:50 the previous
            // day gets a header.
            if (position == 0) {
                tv_message_time.setVisibility(View.VISIBLE);
                tv_message_time.setText(DateUtils.formatMessageTime(msg.getCreateTimestamp()));
                timeShown = true;
            } else {
                ChatMessage old = getAdapter().getItem(position - 1);
                long oldTime = old.getCreateTimestamp();
                long newTime = msg.getCreateTimestamp();
                boolean sameDay = DateUtils.isSameDay(oldTime, newTime);
                if (sameDay) {
                    tv_message_time.setVisibility(View.GONE);
                    // The text is cleared as well as hidden, so a recycled view holds no stale
                    // date.
                    tv_message_time.setText("");
                    timeShown = false;
                } else {
                    tv_message_time.setVisibility(View.VISIBLE);
                    tv_message_time.setText(DateUtils.formatMessageTime(newTime));
                    timeShown = true;
                }
            }
        } else {
            // Rows without a time view report no header, and the check-icon margin in
            // AbstractMessageProvider depends on this.
            timeShown = false;
        }

        BaseMessageAdapter adapter = (BaseMessageAdapter) getAdapter();

        TextView tv_message_edit_status = helper.getViewOrNull(R.id.tv_message_edit_status);
        ImageView iv_top_indicator = helper.getViewOrNull(R.id.iv_top_indicator);
        if (iv_top_indicator != null) {
            // The pin indicator appears only for pinned messages outside private or assistant
            // rooms.
            iv_top_indicator.setVisibility(msg.getIsTop() != 0 && !adapter.isPrivateOrAssistantRoom() ? View.VISIBLE : View.GONE);
        }

        ImageView iv_select_all = helper.getViewOrNull(R.id.iv_select_all);
        if (iv_select_all != null) {
            iv_select_all.setVisibility(adapter.isSelectAllEnabled() ? View.VISIBLE : View.GONE);
        }

        if (tv_message_edit_status != null) {
            tv_message_edit_status.setText(DateUtils.formatMillis(msg.getCreateTimestamp(), "HH:mm"));
            if (adapter.isSelfSender(msg.getSenderId())) {
                // For the user's own messages: sent and read shows a double check, any status
                // other than sent shows no icon, and sent but unread shows a single check.
                // Messages from others never show an icon.
                if (msg.getReadMark() == 1 && msg.getMsgSendStatus() == 1) {
                    tv_message_edit_status.setCompoundDrawables(null, null, DeviceUtils.getDrawable(R.drawable.chat_double_check_icon), null);
                } else if (msg.getMsgSendStatus() != 1) {
                    tv_message_edit_status.setCompoundDrawables(null, null, null, null);
                } else {
                    tv_message_edit_status.setCompoundDrawables(null, null, DeviceUtils.getDrawable(R.drawable.chat_single_check_icon), null);
                }
            } else {
                tv_message_edit_status.setCompoundDrawables(null, null, null, null);
            }
        }

        // Content type 12000 drops the icon even for the user's own messages, overriding the
        // choice made above.
        if (msg.getContentType() == 12000 && tv_message_edit_status != null) {
            tv_message_edit_status.setCompoundDrawables(null, null, null, null);
        }
        if (adapter.isSelfSender(msg.getSenderId())) {
            ImageView ivAnimSendLoading = helper.getViewOrNull(R.id.iv_anim_sendloading);
            if (ivAnimSendLoading != null) {
                // A message with a nonzero id that still reads as sending is marked sent on the
                // message object itself, so it falls into the default branch below.
                if (msg.getMsgId() != 0 && msg.getMsgSendStatus() == 0) {
                    msg.setMsgSendStatus(1);
                }
                switch (msg.getMsgSendStatus()) {
                    case -1:
                        //发送失败
                        getRotationAnimator(ivAnimSendLoading).cancel();
                        // Clearing the tag and rotation leaves the failure icon upright and lets a
                        // later send start a new animator.
                        ivAnimSendLoading.setTag(null);
                        ivAnimSendLoading.setRotation(0);
                        ivAnimSendLoading.setVisibility(View.VISIBLE);
                        ivAnimSendLoading.setImageResource(R.drawable.chat_send_fail);
                        break;
                    case 0:
                        //发送中
                        ivAnimSendLoading.setVisibility(View.VISIBLE);
                        ivAnimSendLoading.setImageResource(R.drawable.anim_rotate);
                        getRotationAnimator(ivAnimSendLoading).start();
                        // A message still sending two minutes (120000 ms) after its creation time
                        // shows the failure icon instead, although its status stays 0. For
                        // example, a message created 3 minutes ago stops spinning at once.
                        if (System.currentTimeMillis() - msg.getCreateTimestamp() >= 2 * 60 * 1000) {
                            getRotationAnimator(ivAnimSendLoading).cancel();
                            ivAnimSendLoading.setTag(null);
                            ivAnimSendLoading.setRotation(0);
                            ivAnimSendLoading.setImageResource(R.drawable.chat_send_fail);
                        }
                        break;
                    default:
                        //发送成功，取消动画
                        if (ivAnimSendLoading.getTag() != null) {
                            ((ObjectAnimator) ivAnimSendLoading.getTag()).cancel();
                            ivAnimSendLoading.setTag(null);
                            ivAnimSendLoading.setRotation(0);
                        }
                        // Any status other than -1 and 0, including the 1 set above, hides the
                        // indicator.
                        ivAnimSendLoading.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    public boolean getTimeShown() {
        return timeShown;
    }
}
