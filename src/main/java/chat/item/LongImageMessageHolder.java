package chat.item;

import com.sj.hichat88.R;

import app.chat.provider.LongImageMessageProvider;

/**
 * My video message (view type 25): the thumbnail row of LongImageMessageProvider on my side.
 */
public class LongImageMessageHolder extends LongImageMessageProvider {

    @Override
    public int getLayoutId() {
        return R.layout.item_message_long_img_mine;
    }

    @Override
    public int getItemViewType() {
        return 25;
    }
}
