package adapter;

import android.content.Context;

import com.sj.hichat88.bean.HGroupMember;

import java.util.List;

/** Group members to pick one from, each with its check mark. */
public class GroupMemberAdapter2 extends GroupMemberAdapter {
    private final List<HGroupMember> members;

    public GroupMemberAdapter2(Context context, List<HGroupMember> members) {
        super(context, members, null, 0);
        setCheckable(true);
        this.members = members;
    }

    public List<HGroupMember> getData() {
        return members;
    }
}
