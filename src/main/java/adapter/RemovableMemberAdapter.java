/*
 * Lists group members in the item_group_member layout without index letters. Each row shows the
 * nickname, the avatar and a mark driven only by the member's own checked flag.
 */
package adapter;

import android.content.Context;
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
 * Group members with a remove mark shown on the checked ones; when checkable, the mark is a check
 * box showing checked or not.
 */
public class RemovableMemberAdapter extends BaseAdapter {
    private final Context context;
    private final List<HGroupMember> members;
    private boolean checkable;

    public RemovableMemberAdapter(Context context, List<HGroupMember> members) {
        this.context = context;
        this.members = members;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_group_member, null);
        }
        HGroupMember member = members.get(position);
        // The shared layout carries an index header, and this list always hides it.
        view.findViewById(R.id.tv_index).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_name)).setText(member.getAccountVo() == null ? "" : member.getAccountVo().getNickName());
        ImageLoader.loadImageInContext(context, member.getAccountVo() == null ? "" : member.getAccountVo().getAvatar(),
                (ImageView) view.findViewById(R.id.iv_avatar));
        ImageView mark = view.findViewById(R.id.iv_check);
        // A checked member shows its mark even when checkable is off, so chosen members stay
        // visibly marked. An unchecked member shows the empty box only while checkable is on.
        mark.setVisibility(checkable || member.getChecked() ? View.VISIBLE : View.GONE);
        // Set on every bind because rows are recycled, and a stale icon would otherwise survive.
        mark.setImageResource(member.getChecked() ? R.drawable.icn_checked : R.drawable.icn_unchecked);
        return view;
    }
}
