package com.sj.hichat88.function.chatroom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.sj.hichat88.bean.msg.ChatMessage;

/**
 * Item callback for chat message lists: the message id decides identity, and only the send status
 * and the top flag count as content.
 */
public class MsgDiffCallback extends DiffUtil.ItemCallback<ChatMessage> {

    /**
     * Called to check whether two objects represent the same item.
     * <p>
     * For example, if your items have unique ids, this method should check their equality.
     *
     * @param oldItem The item in the old list.
     * @param newItem The item in the new list.
     * @return True if the two items represent the same object or false if they are different.
     */
    @Override
    public boolean areItemsTheSame(@NonNull ChatMessage oldItem, @NonNull ChatMessage newItem) {
        // Two entries are the same row exactly when their message ids match.
        return oldItem.getMsgId() == newItem.getMsgId();
    }

    /**
     * Called to check whether two items have the same data.
     * <p>
     * This information is used to detect if the contents of an item have changed.
     * <p>
     * This method to check equality instead of {{Object#equals(Object)}} so that you can
     * change its behavior depending on your UI.
     * <p>
     * For example, if you are using DiffUtil with a
     * {{androidx.recyclerview.widget.RecyclerView.Adapter RecyclerView.Adapter}}, you should
     * return whether the items' visual representations are the same.
     * <p>
     * This method is called only if {{#areItemsTheSame(ChatMessage, ChatMessage)}} returns
     * {{true}} for these items.
     *
     * @param oldItem The item in the old list.
     * @param newItem The item in the new list.
     * @return True if the contents of the items are the same or false if they are different.
     */
    @Override
    public boolean areContentsTheSame(@NonNull ChatMessage oldItem, @NonNull ChatMessage newItem) {
        // Changes to any other field do not count as a content change, so DiffUtil will not rebind
        // the row for them.
        return oldItem.getMsgSendStatus() == newItem.getMsgSendStatus() &&
                oldItem.getIsTop() == newItem.getIsTop();
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull ChatMessage oldItem, @NonNull ChatMessage newItem) {
        // With no partial payload, a changed row is rebound in full.
        return null;
    }
}
