/*
 * Adapts a list of friends to a RecyclerView and adds one extra row after the last friend that
 * shows the friend count. getItemCount reports one more than the list size. getItemViewType marks
 * that last position as type 1, and onCreateViewHolder and ViewHolder build the header layout for
 * it. Every other row gets the friend layout with avatar, name, signature and time.
 * findPositionByLetter maps a character code to the first friend row whose tag starts with it.
 */
package com.sj.hichat88.function.conversation.friends.adapter;

import api.AppSession;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.DisplayNames;
import app.chat.util.ImageLoader;
import app.chat.util.DateUtils;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> {

    private Context context;
    private List<FriendInfo> friends;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public FriendListAdapter(Context context, List<FriendInfo> items) {
        super();
        this.context = context;
        this.friends = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Compares the upper-cased first char of each tag with the given code and returns the first
     * match or -1. Any exception, such as an empty tag, also yields -1. Example: tags ["b", "C"]
     * with letter 'C' (67) gives 1.
     */
    public int findPositionByLetter(int letter) {
        try {
            if (friends.size() > getItemCount()) {
                return -1;
            }
            for (int i = 0; i < getItemCount(); i++) {
                // The size check keeps the scan off the extra count row, which has no friend.
                if (i < friends.size() && friends.get(i).getTag().toUpperCase().charAt(0) == letter) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull FriendListAdapter.ViewHolder holder, int position) {
        // The count row fills the format string with the friend total.
        if (getItemViewType(position) == 1) {
            holder.groupTitleView.setText(String.format(context.getString(R.string.format_contacts_count), "" + friends.size()));
        } else {
            FriendInfo friend = friends.get(position);
            if (TextUtils.isEmpty(friend.getSign())) {
                holder.signView.setText(R.string.nodata);
            } else {
                holder.signView.setText(friend.getSign());
            }
            ImageLoader.loadImageInContext(context, friend.getAvatar(), holder.avatarView);
            holder.nameView.setText(DisplayNames.getFriendDisplayName(friend));

            if (itemClickListener != null) {
                // Attached only if a listener was set before binding; the click reports the
                // position captured at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
            // The time shows only for friends with account type 3 and a nonzero last login, and
            // only when the signed-in user has account type 2. Every other case sets empty text,
            // which also clears text left in a reused holder.
            if (friend.getLastLoginTime() != 0 && friend.getAccountType() == 3) {

                if (AppSession.getInstance().getUserInfo().getAccountType() == 2) {
                    holder.timeView.setText(DateUtils.formatDefault(friend.getLastLoginTime()));
                } else {
                    holder.timeView.setText("");
                }
            } else {
                holder.timeView.setText("");
            }

        }
    }

    @Override
    public FriendListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_list_friend_header, parent, false);
            return new ViewHolder(view, viewType);

        } else {
            View view = inflater.inflate(R.layout.item_list_friend, parent, false);
            return new ViewHolder(view, viewType);
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    @Override
    public int getItemCount() {
        // One row more than there are friends, for the count row; 0 when the list is null.
        return friends != null ? friends.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Equivalent to position == friends.size(), the last row. Example: with 3 friends, rows 0
        // to 2 get the default type 0 and row 3 gets type 1.
        if (position + 1 == friends.size() + 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        TextView nameView;
        TextView signView;
        TextView groupTitleView;
        TextView timeView;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Looks up only the views for this holder's type and leaves the others null, so
            // binding must branch on the type first.
            if (viewType != 1) {
                avatarView = itemView.findViewById(R.id.iv_avatar);
                nameView = itemView.findViewById(R.id.tv_nick_name);
                signView = itemView.findViewById(R.id.tv_name);
                timeView = itemView.findViewById(R.id.tv_time);
            } else {
                groupTitleView = itemView.findViewById(R.id.letter);
            }
        }
    }
}
