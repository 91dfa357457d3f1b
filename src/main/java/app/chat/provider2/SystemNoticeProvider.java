package app.chat.provider2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;

public class SystemNoticeProvider extends BaseMessageProvider {
    @Override
    public int getItemViewType() {
        return 27;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_system_notice;
    }

    /**
     * This skips super.convert(), so getTimeShown() keeps the value from the previous row this provider
     * bound.
     */
    @Override
    public void convert(BaseViewHolder helper, ChatMessage msg) {
        // 不调用父类，此类型不绑定任何内容
    }
}
