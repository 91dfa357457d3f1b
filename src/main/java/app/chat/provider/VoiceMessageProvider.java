/*
 * Binds a voice message row. It takes the duration in milliseconds from the first file entry, or
 * from the business body when there are no file entries. It then widens the audio bubble in
 * proportion to that duration and shows the seconds followed by a double-quote mark.
 */
package app.chat.provider;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import app.chat.provider2.OtherMessageProvider;
import app.util.DeviceUtils;

public class VoiceMessageProvider extends OtherMessageProvider {
    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        // Duration stays 0 when neither source yields a value, which gives a zero-width bubble and
        // the label 0".
        long duration = 0;
        if (item.getFileInfo() != null && item.getFileInfo().size() > 0) {
            duration = item.getFileInfo().get(0).getDuration();
        } else if (!TextUtils.isEmpty(item.getBusinessBody())) {
            LocalFile localFile = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), LocalFile.class);
            if (localFile != null) {
                duration = localFile.getDuration();
            }
        }
        String maxDuration = applyDurationWidth(helper, duration);
        //设置时间
        helper.setText(R.id.tv_duration_second, maxDuration + "\"");
    }

    /**语音子条目宽度变化*/
    private String applyDurationWidth(BaseViewHolder helper, long roundMinSecond) {
        View audioView = helper.getView(R.id.rl_audio);
        float second = roundMinSecond / 1000.0f;
        // Durations over one minute are capped at 60 seconds before rounding up.
        if (roundMinSecond > 60 * 1000) {
            second = 60;
        }
        int screenSeckondWidth;
        // Width grows 6 dp per second up to 9 s, 4 dp per second from 10 to 20 s, then 1 dp per
        // second from 100 dp. Example: 15000 ms rounds to 15, giving (15 - 10) * 4 + 60 = 80 dp;
        // 9500 ms rounds up to 10, giving 60 dp.
        int baseSizeWidth = (int) Math.ceil(second);
        if (baseSizeWidth >= 0 && baseSizeWidth < 10) {
            screenSeckondWidth = baseSizeWidth * 6;
        } else if (baseSizeWidth >= 10 && baseSizeWidth <= 20) {
            screenSeckondWidth = (baseSizeWidth - 10) * 4 + 10 * 6;
        } else {
            screenSeckondWidth = Math.min((baseSizeWidth - 20) + 10 * 10, 200);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(screenSeckondWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        audioView.setLayoutParams(params);
        // The returned label is the rounded-up second count, so 9500 ms shows as 10.
        return String.valueOf(baseSizeWidth > 60 ? 60 : baseSizeWidth);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message_voice;
    }

    @Override
    public int getItemViewType() {
        return 22;
    }

}
