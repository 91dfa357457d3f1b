/*
 * Matches old and new chat messages by msgId and always reports their contents as changed, so
 * every matched item is rebound after a diff.
 */
package com.sj.hichat88.function.chatroom.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.sj.hichat88.bean.msg.ChatMessage;

public class MessageDiffCallback extends DiffUtil.ItemCallback<ChatMessage> {

    @Override
    public boolean areItemsTheSame(@NonNull ChatMessage oldItem, @NonNull ChatMessage newItem) {
        return oldItem.getMsgId() == newItem.getMsgId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull ChatMessage oldItem, @NonNull ChatMessage newItem) {
        return false;
    }
}
