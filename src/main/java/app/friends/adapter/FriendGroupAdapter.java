/*
 * Feeds an expandable friend list where each group is a Subgroup and each child is a FriendInfo
 * taken from that group's friend list. Group rows show the group name, a child count and an expand
 * or collapse icon, and pass taps and long presses to listeners by group position. Child rows show
 * the avatar, the note or nickname, a check mark and an account-type badge, and the mode decides
 * whether the check mark is shown and where the avatar and name sit. Binding a child whose id
 * equals the preselected id sets that FriendInfo's checked flag, so the mark is stored in the
 * caller's data and not in the view.
 */
package app.friends.adapter;

import api.AppSession;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.Subgroup;

import java.util.List;

import app.chat.util.ImageLoader;
import app.util.DeviceUtils;

public class FriendGroupAdapter extends BaseExpandableListAdapter {

    // 分组列表
    private List<Subgroup> groups;
    private Context context;
    // 模式: 1 - 显示选择框
    // 其他 - 隐藏选择框并调整头像与名称的布局
    private int mode;
    // 预选的好友ID
    private String selectedFriendId;
    // 组的点击监听
    private OnGroupClickListener groupClickListener;
    // 组的长按监听
    private OnGroupLongClickListener groupLongClickListener;

    /**
     * The list is held as given and not copied here, so the adapter reads whatever the caller's
     * list holds each time rows are bound.
     */
    public FriendGroupAdapter(Context context, List<Subgroup> groups, String selectedFriendId, int mode) {
        this.context = context;
        this.groups = groups;
        this.selectedFriendId = selectedFriendId;
        this.mode = mode;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list shows nothing instead of failing.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Gives 0 when the list is null, when it is empty, or when this group's friend list is
        // null, and otherwise the friend count. For example, a group holding 3 friends gives 3.
        return groups == null || groups.isEmpty() || groups.get(groupPosition).getFriendVOList() == null ? 0 : groups.get(groupPosition).getFriendVOList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getFriendVOList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so an id follows a row's place in the list rather than
        // a particular group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so child ids start again at 0 in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Views are inflated and looked up only for a new row. A recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_friend_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleText = convertView.findViewById(R.id.item_friend_group_title_text);
            groupViewHolder.countText = convertView.findViewById(R.id.item_friend_group_count_text);
            groupViewHolder.expandIcon = convertView.findViewById(R.id.item_friend_group_expand_icon);
            groupViewHolder.collapseIcon = convertView.findViewById(R.id.item_friend_group_collapse_icon);
            groupViewHolder.groupContainer = convertView.findViewById(R.id.item_friend_group_container);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Both icons are set on every bind because a recycled row may still show the other state.
        // Exactly one of them ends up visible.
        if (isExpanded) {
            groupViewHolder.expandIcon.setVisibility(View.GONE);
            groupViewHolder.collapseIcon.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.expandIcon.setVisibility(View.VISIBLE);
            groupViewHolder.collapseIcon.setVisibility(View.GONE);
        }

        // 标题
        groupViewHolder.titleText.setText(groups.get(groupPosition).getClassificationName());
        // Uses getChildrenCount, so a group with a null friend list shows "(0)". A group with
        // three friends shows "(3)".
        groupViewHolder.countText.setText("(" + getChildrenCount(groupPosition) + ")");

        // The listeners are set again on every bind so that the captured groupPosition matches the
        // row now being shown. Returning false reports the long press as not consumed.
        groupViewHolder.groupContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (groupLongClickListener != null) {
                    groupLongClickListener.onGroupLongClick(groupPosition);
                }
                return false;
            }
        });
        // A tap on the container goes only to groupClickListener. When no listener is set, the tap
        // does nothing here.
        groupViewHolder.groupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            // Mode 1 keeps the inflated layout unchanged, with the check mark visible.
            if (mode == 1) {
                convertView = View.inflate(context, R.layout.item_friend_classification, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.avatar = convertView.findViewById(R.id.item_friend_classification_avatar);
                childViewHolder.nameText = convertView.findViewById(R.id.item_friend_classification_name);
                childViewHolder.checkedIcon = convertView.findViewById(R.id.icn_checked);
                childViewHolder.accountTypeIcon = convertView.findViewById(R.id.item_friend_classification_account_type_icon);
                convertView.setTag(childViewHolder);
            } else {
                // Both branches inflate the same layout. This branch also changes the layout in
                // code.
                convertView = View.inflate(context, R.layout.item_friend_classification, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.avatar = convertView.findViewById(R.id.item_friend_classification_avatar);
                childViewHolder.nameText = convertView.findViewById(R.id.item_friend_classification_name);
                childViewHolder.checkedIcon = convertView.findViewById(R.id.icn_checked);
                childViewHolder.accountTypeIcon = convertView.findViewById(R.id.item_friend_classification_account_type_icon);
                // The container is looked up only in this branch, so it stays null in mode 1 rows.
                childViewHolder.container = convertView.findViewById(R.id.main_file_list_content_ll);

                // The check mark is hidden once, when the row is created, and the binding code
                // below never shows it again.
                childViewHolder.checkedIcon.setVisibility(View.GONE);

                // The avatar is a 43dp square placed 20dp from the left, with 6dp above and below.
                // The name area starts 80dp from the left, which leaves 80 - (20 + 43) = 17dp
                // between the two.
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(DeviceUtils.dpToPx(43), DeviceUtils.dpToPx(43));
                frameLayoutParams.leftMargin = DeviceUtils.dpToPx(20);
                frameLayoutParams.topMargin = DeviceUtils.dpToPx(6);
                frameLayoutParams.bottomMargin = DeviceUtils.dpToPx(6);
                childViewHolder.avatar.setLayoutParams(frameLayoutParams);

                FrameLayout.LayoutParams frameLayoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLayoutParams1.leftMargin = DeviceUtils.dpToPx(80);
                frameLayoutParams1.topMargin = DeviceUtils.dpToPx(6);
                childViewHolder.container.setLayoutParams(frameLayoutParams1);
                // The layout is changed only when the row is created, so recycled rows keep it
                // because the mode does not change.
                convertView.setTag(childViewHolder);
            }
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        List<FriendInfo> list = groups.get(groupPosition).getFriendVOList();
        // The avatar is loaded first so the super manager check below can replace it with the
        // built-in image.
        ImageLoader.loadImageInContext(context, list.get(childPosition).getAvatar(), childViewHolder.avatar);
        String friendNote = list.get(childPosition).getFriendNote();
        // 备注
        if (friendNote == null || friendNote.isEmpty()) {
            childViewHolder.nameText.setText(list.get(childPosition).getNickName());
        } else {
            childViewHolder.nameText.setText(friendNote);
        }
        // 超管特殊处理
        if (!TextUtils.isEmpty(list.get(childPosition).getNickName()) && context.getString(R.string.super_manager).equals(list.get(childPosition).getNickName())) {
            ImageLoader.loadResourceImage(context, R.drawable.icn_administrator, childViewHolder.avatar);
        }
        // 预选的好友标记为已选
        if (this.selectedFriendId != null && this.selectedFriendId.equals(groups.get(groupPosition).getFriendVOList().get(childPosition).getFriendId())) {
            groups.get(groupPosition).getFriendVOList().get(childPosition).setChecked(true);
        }
        // 已选定的一个ID
        if (groups.get(groupPosition).getFriendVOList().get(childPosition).getChecked()) {
            childViewHolder.checkedIcon.setBackgroundResource(R.drawable.icn_checked);
        } else {
            childViewHolder.checkedIcon.setBackgroundResource(R.drawable.checkbox_normal);
        }
        // 当前登陆用户的账号类型为2时，按好友的账号类型显示标识
        if (AppSession.getInstance().getUserInfo().getAccountType() == 2) {
            if (groups.get(groupPosition).getFriendVOList().get(childPosition).getAccountType() == 3) {
                childViewHolder.accountTypeIcon.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.accountTypeIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list handles taps on any friend row.
        return true;
    }

    /**
     * Receives the index into the groups list of the group row that was tapped.
     */
    public interface OnGroupClickListener {

        void onGroupClick(int groupPosition);
    }

    /**
     * Receives the index into the groups list of the group row that was long-pressed.
     */
    public interface OnGroupLongClickListener {

        void onGroupLongClick(int groupPosition);
    }

    /**
     * Holds the views of one child row so they are found only once per inflated row.
     */
    private static class ChildViewHolder {

        private TextView nameText;
        private ImageView avatar, checkedIcon, accountTypeIcon;
        // 非模式1时用于调整名称区域的布局
        private LinearLayout container;
    }

    /**
     * Holds the views of one group row so they are found only once per inflated row.
     */
    private static class GroupViewHolder {

        private TextView titleText;
        private TextView countText;
        private ImageView expandIcon, collapseIcon;
        private LinearLayout groupContainer;
    }
}
