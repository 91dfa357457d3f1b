package app.chat.callback;

import java.util.List;

import model.ChatItem;

/**
 * Receives the loaded chat list in a single call.
 */
public interface ChatListCallback {
    void onChatsLoaded(List<ChatItem> chatList);
}
