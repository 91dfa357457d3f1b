/*
 * Binds one row per HGroupMember into the item_group_member layout: an index letter only where a
 * run of equal sort letters begins, a name that prefers the group note over the nickname, an
 * avatar, and a check mark whose state comes from isChosen. The members list is read again on
 * every getCount and getView call, so its order and size must not change without notifying the
 * adapter.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.HGroupMember;

import java.util.List;

import app.chat.util.ImageLoader;

/**
 * Group members to pick from: index letter, avatar, name and, when checkable, a check mark. A
 * member is shown checked when it is checked itself or stands in the chosen list (by account).
 */
public class GroupMemberAdapter extends BaseAdapter {
    private final Context context;
    private final List<HGroupMember> members;
    private final List<HGroupMember> chosen;
    /**
     * False until setCheckable is called. It only decides whether the check mark is visible, not
     * whether a member counts as chosen.
     */
    private boolean checkable;

    public GroupMemberAdapter(Context context, List<HGroupMember> members, List<HGroupMember> chosen, int groupGrade) {
        this.context = context;
        this.members = members;
        this.chosen = chosen;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position in it.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matches chosen entries by getAccountId rather than by object, so a chosen list built from
     * other HGroupMember objects still marks the same people. A null chosen list leaves only the
     * member's own flag.
     */
    private boolean isChosen(HGroupMember member) {
        if (member.getChecked()) return true;
        if (chosen == null) return false;
        for (HGroupMember m : chosen) {
            if (m.getAccountId() == member.getAccountId()) return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows come back with the last row's values, so every view below is set on each
        // call. Skipping one would leave a stale value showing.
        if (view == null) {
            view = View.inflate(context, R.layout.item_group_member, null);
        }
        HGroupMember member = members.get(position);
        TextView indexView = view.findViewById(R.id.tv_index);
        String letter = member.getSortLetter();
        // Each letter is compared with the row above it. For sort letters A, A, B the index shows
        // at rows 0 and 2 only. This relies on members being sorted by letter, or a letter's
        // header repeats.
        boolean first = position == 0 || !TextUtils.equals(letter, members.get(position - 1).getSortLetter());
        // An empty or null letter hides the index even on the first row of its run.
        indexView.setVisibility(first && !TextUtils.isEmpty(letter) ? View.VISIBLE : View.GONE);
        indexView.setText(letter);
        // A missing account gives an empty nickname, and a non-empty group note replaces the name
        // below.
        String name = member.getAccountVo() == null ? "" : member.getAccountVo().getNickName();
        ((TextView) view.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(member.getGroupNote()) ? name : member.getGroupNote());
        // A missing account passes "" as the avatar address to the loader.
        ImageLoader.loadImageInContext(context, member.getAccountVo() == null ? "" : member.getAccountVo().getAvatar(),
                (ImageView) view.findViewById(R.id.iv_avatar));
        ImageView check = view.findViewById(R.id.iv_check);
        check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // The image is set even while the mark is hidden, so turning checkable on later shows the
        // right state.
        check.setImageResource(isChosen(member) ? R.drawable.icn_checked : R.drawable.icn_unchecked);
        return view;
    }
}
