/*
 * Shows the selected friends as a row of avatars, each bound from the list given to the
 * constructor. Tapping an avatar removes that friend from this same list, so the caller's list
 * shrinks too, and then every row is redrawn.
 */
package com.sj.hichat88.function.conversation.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ImageLoader;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;

import java.util.List;

public class AddGroupSelectAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<FriendInfo> friends;

    /**
     * Keeps the caller's list by reference, not a copy, so removals made here are visible to
     * whoever passed it in.
     */
    public AddGroupSelectAdapter(Context context, List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getItemCount() {
        if(friends.size()!=0) return  friends.size();
        else return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
          ((FriendViewHolder)holder).bind(friends.get(position),position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  =  LayoutInflater.from(context).inflate(R.layout.listitem_invite_select, parent, false);
        return  new FriendViewHolder(view);
    }




     class FriendViewHolder extends  RecyclerView.ViewHolder{

         ImageView avatarView;
         /**
          * Adapter position captured at bind time; the click handler removes the entry at this
          * index.
          */
         int position;


         FriendViewHolder(View itemView) {
             super(itemView);
             avatarView = itemView.findViewById(R.id.user_avatar);

         }

        public void bind(FriendInfo friendInfo,int p) {
             position=p;
            ImageLoader.loadImageInContext(context,friendInfo.getAvatar(), avatarView);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friends.remove(position);
                    // A full refresh rebinds every row, so each holder's stored position is
                    // reassigned after the list shrinks.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
