package callback;

import com.sj.hichat88.bean.msg.ChatMessage;

/**
 * What the message menu, the multi-select bar and the pinned list ask of the chat screen.
 */
public interface ChatActionListener {

    void showDeleteDialog(ChatMessage chatMessage, int deleteType);

    void onTopStateChanged(ChatMessage chatMessage, boolean isTop);

    void onSelectedItemsAction();

    void onForwardMessage(int type, ChatMessage chatMessage);

    void enterMultiSelect(int position);

    void showMessageState(ChatMessage chatMessage);

    void requestUserInfo(long userId);

    /**
     * "添加至表情" from the message menu; the pinned list never offers it.
     */
    default void onAddEmoji(long fileId) {
    }
}
