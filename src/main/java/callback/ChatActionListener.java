package callback;

import com.sj.hichat88.bean.msg.ChatMessage;

/**
 * Actions on chat messages asked for by the message menu, the multi-select bar and the pinned
 * message list; the chat screen carries them out.
 */
public interface ChatActionListener {
    /**
     * deleteType 3 deletes the multi-selection, other types the given message.
     */
    void showDeleteDialog(ChatMessage chatMessage, int deleteType);

    void onTopStateChanged(ChatMessage chatMessage, boolean isTop);

    /**
     * Saves the images and videos of the multi-selection.
     */
    void onSelectedItemsAction();

    /**
     * type 0 forwards the given message, other types the multi-selection.
     */
    void onForwardMessage(int type, ChatMessage message);

    void enterMultiSelect(int position);

    /**
     * Shows the message above the input as the one being replied to.
     */
    void showReply(ChatMessage chatMessage);

    void requestUserInfo(long userId);

    void onAddEmoji(long fileId);
}
