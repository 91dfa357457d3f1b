package callback;

import com.sj.hichat88.bean.emoji.Emoticon;
import com.sj.hichat88.bean.msg.LocalFile;

/**
 * Taps in the emotion panel: an emoticon, a sticker picture, or the add-sticker cell.
 */
public interface EmotionListener {

    void onEmoticonSelected(Emoticon emoticon);

    void onPictureSelected(LocalFile localFile);

    void onAddPictureClick();
}
