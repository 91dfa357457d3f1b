/*
 * Shows a flat list of friends for selection, with one row per FriendInfo holding an index label,
 * an avatar, a name and a check icon. The constructor first removes super manager entries from the
 * list it is given, so that list, changed in place, is both what getView draws and what getItems
 * returns. The check icon shows invited, checked or unchecked, and rows are drawn as long as
 * checkable is true. The row for the logged-in user is marked as invited.
 */
package app.friends.adapter;

import api.AppSession;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;

import java.util.List;

import app.chat.util.ImageLoader;
import app.list.SimpleListAdapter;

public class FriendSelectAdapter extends SimpleListAdapter {
    private Context context;
    private List<FriendInfo> friends;
    private List<FriendInfo> initialFriends;
    private boolean checkable = true;

    public FriendSelectAdapter(Context context, List<FriendInfo> friends, List<FriendInfo> initialFriends) {
        this.context = context;
        // Entries are removed from the caller's list in place. After a removal, i-- checks the
        // same index again, because the next entry has moved into it. For example, with [A, SM,
        // SM, B], i = 1 is removed and rechecked, and the second SM is also removed, leaving [A,
        // B]. Null entries fail the check and are kept.
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i) != null && !TextUtils.isEmpty(friends.get(i).getNickName()) && context.getString(R.string.super_manager).equals(friends.get(i).getNickName())) {
                friends.remove(i);
                i--;
            }
        }
        this.friends = friends;
        this.initialFriends = initialFriends;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_friend_select, null);
            holder.hiddenText = view.findViewById(R.id.item_friend_select_hidden_text);
            holder.avatar = view.findViewById(R.id.item_friend_select_avatar);
            holder.nameText = view.findViewById(R.id.item_friend_select_name_text);
            holder.checkIcon = view.findViewById(R.id.item_friend_select_check_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The label is hidden again on every bind before it and the position are passed to
        // setIndexText.
        holder.hiddenText.setVisibility(View.GONE);
        setIndexText(holder.hiddenText, i);

        ImageLoader.loadImageInContext(context, friends.get(i).getAvatar(), holder.avatar);
        if (TextUtils.isEmpty(friends.get(i).getFriendNote())) {
            holder.nameText.setText(friends.get(i).getNickName());
        } else {
            // A friend with a note shows as the note followed by the nickname in brackets, for
            // example "Bob (bob88)".
            holder.nameText.setText(friends.get(i).getFriendNote() + " (" + friends.get(i).getNickName() + ")");
        }

        if (checkable) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            // Invited takes priority over checked, so an invited friend shows the invited image
            // even if its checked flag is set.
            if (friends.get(i).getIsInvited()) {
                ImageLoader.loadResourceImage(context, R.drawable.icn_invited, holder.checkIcon);
            } else if (friends.get(i).getChecked()) {
                ImageLoader.loadResourceImage(context, R.drawable.icn_checked, holder.checkIcon);
            } else {
                ImageLoader.loadResourceImage(context, R.drawable.icn_unchecked, holder.checkIcon);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // The background follows only the checked flag, and it is set whether or not the icon is
        // visible.
        if (friends.get(i).getChecked()) {
            holder.checkIcon.setBackgroundResource(R.drawable.icn_checked);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.icn_unchecked);
        }

        // 当前登陆的用户，取id是否与当前登陆的id相同，
        if (friends.get(i).getFriendId().equalsIgnoreCase(AppSession.getInstance().getUserInfo().getId())) {
            holder.checkIcon.setBackgroundResource(R.drawable.icn_invited);
        }
        return view;
    }

    @Override
    public List<FriendInfo> getItems() {
        return friends;
    }

    /**
     * Takes effect the next time rows are bound.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    private static class ViewHolder {
        private TextView nameText, hiddenText;
        private ImageView avatar, checkIcon;
    }
}
