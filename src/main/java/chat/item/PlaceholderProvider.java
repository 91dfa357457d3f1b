/*
 * Supplies only a layout and a view type for placeholder rows; binding is inherited unchanged from
 * AbstractMessageProvider.
 */
package chat.item;

import com.sj.hichat88.R;

import app.chat.provider2.AbstractMessageProvider;

public class PlaceholderProvider extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.adapter_chat_placeholder;
    }

    @Override
    public int getItemViewType() {
        return 15;
    }

}
