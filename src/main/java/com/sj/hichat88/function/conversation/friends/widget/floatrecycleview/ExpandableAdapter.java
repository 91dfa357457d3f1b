/*
 * Feeds the grouped adapter from a list of subgroups of friends. Each subgroup is always one
 * header row with no footer, and its friends become child rows only while its own expand flag is
 * true. Expanding or collapsing sets that flag on the shared Subgroup object and redraws the whole
 * list, because the base class recomputes every position from these counts.
 */
package com.sj.hichat88.function.conversation.friends.widget.floatrecycleview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import app.chat.util.ImageLoader;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.Subgroup;

import java.util.List;

/**
 * Friends under collapsible subgroups: each Subgroup is a header, its friends show as children
 * while its expand flag is set.
 */
public class ExpandableAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Held by reference, so the caller's later edits to the list show after a notify call.
     */
    private final List<Subgroup> subgroups;

    public ExpandableAdapter(Context context, List<Subgroup> subgroups) {
        super(context);
        this.subgroups = subgroups;
    }

    @Override
    public int getGroupCount() {
        return subgroups == null ? 0 : subgroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<FriendInfo> friends = subgroups.get(groupPosition).getFriendVOList();
        // A collapsed group reports zero children, which is what hides its rows. A null friend
        // list also counts as zero.
        return !isGroupExpanded(groupPosition) || friends == null ? 0 : friends.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.listitem_my_group_group;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.listitem_friend;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        Subgroup subgroup = subgroups.get(groupPosition);
        List<FriendInfo> friends = subgroup.getFriendVOList();
        holder.setText(R.id.tv_class_name, subgroup.getClassificationName());
        // Shows the full friend count even while the group is collapsed, e.g. "(5)" for five
        // friends.
        holder.setText(R.id.tv_group_count, "(" + (friends == null ? 0 : friends.size()) + ")");
        // The arrow turns 90 degrees when the group is expanded and sits at 0 when it is
        // collapsed.
        holder.get(R.id.iv_arrow).setRotation(subgroup.isExpand() ? 90 : 0);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        FriendInfo friend = subgroups.get(groupPosition).getFriendVOList().get(childPosition);
        ImageLoader.loadImageInContext(mContext, friend.getAvatar(), (ImageView) holder.get(R.id.iv_avatar));
        // An empty or null note falls back to the nickname.
        holder.setText(R.id.tv_name, TextUtils.isEmpty(friend.getFriendNote()) ? friend.getNickName() : friend.getFriendNote());
    }

    public boolean isGroupExpanded(int groupPosition) {
        return subgroups.get(groupPosition).isExpand();
    }

    public void expandGroup(int groupPosition) {
        subgroups.get(groupPosition).setExpand(true);
        notifyDataChanged();
    }

    public void collapseGroup(int groupPosition) {
        subgroups.get(groupPosition).setExpand(false);
        notifyDataChanged();
    }
}
