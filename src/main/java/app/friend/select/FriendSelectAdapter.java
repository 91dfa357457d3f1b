/*
 * Adapter for a friend picker list. Both the constructor and setFriends remove from the caller's
 * own list every friend whose nickname equals the cn_attendant string resource, then keep that
 * list as the backing data returned by getItems. getView shows each friend's avatar and a name
 * built from the note and nickname, with the current filter keyword highlighted. It also shows a
 * check icon whose image reflects invited and checked state.
 */
package app.friend.select;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;

import java.util.List;

import app.list.SimpleListAdapter;
import app.chat.util.ImageLoader;

public class FriendSelectAdapter extends SimpleListAdapter {
    private Context context;
    private List<FriendInfo> friends;
    private boolean showCheckbox = true;
    private String filterKeyword;

    public FriendSelectAdapter(Context context, List<FriendInfo> friends) {
        this.context = context;
        // Removing shifts later items left, so the index steps back to re-test the item that moved
        // into slot i. Null entries and entries with empty nicknames are kept.
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i)!=null&&!TextUtils.isEmpty(friends.get(i).getNickName())&&context.getString(R.string.cn_attendant).equals(friends.get(i).getNickName())){
                friends.remove(friends.get(i));
                i--;
            }
        }
        this.friends = friends;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are inflated once and their child views cached in a holder stored as the tag,
        // so reused rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_friend_item, null);
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //修改header显示
        setIndexText(holder.indexView, position);
        ImageLoader.loadImageInContext(context, friends.get(position).getAvatar(), holder.avatarView);
        String friendNote = friends.get(position).getFriendNote();
        String nickName = friends.get(position).getNickName();
        if (!TextUtils.isEmpty(friendNote)) {
            // With a note, the name reads note(nickname), and the highlight below searches that
            // combined text.
            nickName = String.format("%s(%s)", friends.get(position).getFriendNote(), friends.get(position).getNickName());
        }
        if (!TextUtils.isEmpty(filterKeyword)) {
            SpannableString spannableString = new SpannableString(nickName);
            // Only the first match is colored red. The name is lowercased for the search, but the
            // keyword is used as given. Example: for the name Anna(bob) and the keyword bo, the
            // match starts at 5 and ends at 7.
            int start = spannableString.toString().toLowerCase().indexOf(filterKeyword);
            int end = start + filterKeyword.length();
            if (start >= 0 && end <= spannableString.toString().length()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.nameView.setText(spannableString);
            } else {
                holder.nameView.setText(nickName);
            }
        } else {
            holder.nameView.setText(nickName);
        }
        if (showCheckbox) {
            holder.checkView.setVisibility(View.VISIBLE);
            // Invited takes precedence over checked: an invited friend shows the gray selected
            // icon whatever its checked flag.
            if (friends.get(position).getIsInvited()) {
                ImageLoader.loadResourceImage(context, R.mipmap.selected_gray_big, holder.checkView);
            } else if (friends.get(position).getChecked()) {
                ImageLoader.loadResourceImage(context, R.mipmap.selected_blue_big, holder.checkView);
            } else {
                ImageLoader.loadResourceImage(context, R.mipmap.unselected_hollow_big, holder.checkView);
            }
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public List<FriendInfo> getItems() {
        return friends;
    }

    /**
     * Changing this does not refresh the list, so rows pick it up on their next redraw.
     */
    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    public void setFilterKeyword(String keyword) {
        this.filterKeyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Applies the same attendant filter as the constructor, then redraws.
     */
    public void setFriends(List<FriendInfo> friends) {
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i)!=null&&!TextUtils.isEmpty(friends.get(i).getNickName())&&context.getString(R.string.cn_attendant).equals(friends.get(i).getNickName())){
                friends.remove(friends.get(i));
                i--;
            }
        }
        this.friends = friends;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView indexView;
        private ImageView avatarView;
        private TextView nameView;
        private ImageView checkView;
    }
}
