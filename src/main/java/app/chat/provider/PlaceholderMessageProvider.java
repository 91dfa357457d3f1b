/*
 * Message provider for view type 5 that draws its row from the msg_unknown layout and adds no
 * binding of its own.
 */
package app.chat.provider;

import com.sj.hichat88.R;

import app.chat.provider2.AbstractMessageProvider;

public class PlaceholderMessageProvider extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.msg_unknown;
    }

    @Override
    public int getItemViewType() {
        return 5;
    }

}
