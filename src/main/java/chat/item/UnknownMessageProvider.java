/*
 * Shows a fixed "unknown message type" label and chooses its padding from the label's measured
 * width.
 */
package chat.item;

import android.text.Layout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;

import app.chat.provider2.AbstractMessageProvider;

import app.util.DeviceUtils;

public class UnknownMessageProvider extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.adapter_chat_unknow_layout;
    }

    @Override
    public int getItemViewType() {
        return 101;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        TextView tv = helper.getView(R.id.chat_content_tv);
        tv.setText("[未知消息类型]");
        // The label is measured as one line with the view's own paint. If that width plus 70dp
        // exceeds 250dp, or the last layout already has more than one line, the view gets 30dp of
        // bottom padding. Otherwise it gets 65dp of right padding instead.
        float length = Layout.getDesiredWidth(tv.getText(), 0, tv.getText().length(), tv.getPaint());
        int tvMaxWidth = DeviceUtils.dpToPx(250);
        int roundLength = DeviceUtils.dpToPx(70);
        if (length + roundLength > tvMaxWidth || tv.getLineCount() > 1) {
            tv.setPadding(DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(30));

        } else {
            tv.setPadding(DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(65), DeviceUtils.dpToPx(10));
        }
    }

}
