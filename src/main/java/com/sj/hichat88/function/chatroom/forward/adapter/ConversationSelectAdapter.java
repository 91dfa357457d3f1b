/*
 * Shows the avatars of the currently selected conversations in a RecyclerView and lets the user
 * drop one by tapping its avatar. The adapter keeps the list reference passed to the constructor.
 * replaceData and the tap handler both change that same list in place. After a removal the hosting
 * ForwardActivity or ForwardSecondActivity is told to refresh its selection, so the host sees the
 * shortened list.
 */
package com.sj.hichat88.function.chatroom.forward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.SelectSubgroup;
import com.sj.hichat88.function.chatroom.forward.ForwardActivity;
import com.sj.hichat88.function.chatroom.forward.ForwardSecondActivity;

import java.util.List;

import app.chat.util.ImageLoader;

public class ConversationSelectAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Held by reference, not copied. Changes made here are visible to whoever passed the list in.
     */
    private List<SelectSubgroup.DataBean> conversations;

    public ConversationSelectAdapter(Context context, List<SelectSubgroup.DataBean> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    /**
     * A null argument is ignored and the current items stay. Otherwise the contents are swapped in
     * place and every row is redrawn.
     */
    public void replaceData(List<SelectSubgroup.DataBean> conversations) {
        if (conversations!=null){
            this.conversations.clear();
            this.conversations.addAll(conversations);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return this.conversations != null ? this.conversations.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ConversationViewHolder2.
        ConversationViewHolder2 viewHolder = (ConversationViewHolder2) holder;
        SelectSubgroup.DataBean item = conversations.get(position);
        viewHolder.bind(item, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_conversation, parent, false);
        return new ConversationViewHolder2(view);
    }

    class ConversationViewHolder2 extends RecyclerView.ViewHolder {
        ImageView avatarView;
        int position;

        ConversationViewHolder2(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.selected_conv_item_avatar);
        }

        public void bind(SelectSubgroup.DataBean item, int position) {
            // The click listener below captures the position parameter of this bind call, not this
            // field.
            this.position=position;
            ImageLoader.loadImageInContext(context, item.getAvatar(), this.avatarView);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    conversations.remove(position);
                    // A full notify rebinds every holder, so each listener picks up its new index
                    // after the removal. For example, removing index 1 of 3 makes the former index
                    // 2 rebind as 1.
                    notifyDataSetChanged();
                    // Only these two host types are refreshed. Any other Context just sees the row
                    // disappear.
                    if (context instanceof ForwardActivity){
                        ((ForwardActivity) context).refreshSelection();
                    }else if(context instanceof ForwardSecondActivity){
                        ((ForwardSecondActivity) context).refreshSelection();
                    }
                }
            });
        }
    }
}
