/*
 * Callback that receives the loaded list of chat rooms in one call.
 */
package app.chat.callback;

import java.util.List;

import com.sj.hichat88.bean.HChatRoom;

public interface ChatListCallback {
    void onChatsLoaded(List<HChatRoom> chatList);
}
