package chat.item;

import com.sj.hichat88.R;

import app.chat.provider.VoiceMessageProvider;

/**
 * My voice message (view type 23): the bubble of VoiceMessageProvider on my side.
 */
public class VoiceMessageHolder extends VoiceMessageProvider {

    @Override
    public int getLayoutId() {
        return R.layout.item_message_voice_mine;
    }

    @Override
    public int getItemViewType() {
        return 23;
    }
}
