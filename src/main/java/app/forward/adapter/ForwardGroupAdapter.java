/*
 * Binds grouped forward targets to an expandable list with a pinned group header. Three views of
 * the selection are updated together: each child's checked flag, the shared selectedMap keyed by
 * roomId + roomType, and the shared selectedList rebuilt from the map's values after every change.
 * Child rows toggle one target. In view mode 2, the group checkbox selects or clears a whole group
 * and skips sendMark 1 targets. Each change then calls updateSelectionState on ForwardActivity or
 * checkSelectionLimit on ForwardSecondActivity, and redraws.
 */
package app.forward.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.SelectSubgroup;
import com.sj.hichat88.function.chatroom.forward.ForwardActivity;
import com.sj.hichat88.function.chatroom.forward.ForwardSecondActivity;
import com.sj.hichat88.function.chatroom.forward.view.FloatCustomExpandableList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.util.ImageLoader;

/**
 * 转发目标群 ExpandableListView 适配器
 */
public class ForwardGroupAdapter extends BaseExpandableListAdapter implements FloatCustomExpandableList.HeaderAdapter {
    private Context context;
    /**
     * Shared with the caller, and cleared and refilled from selectedMap's values on each change.
     * Its order therefore follows HashMap iteration, not click order.
     */
    List<SelectSubgroup.DataBean> selectedList;
    private List<SelectSubgroup> groups;
    /**
     * Keyed by getRoomId() + getRoomType(). The constructor replaces this empty map with the
     * caller's, so both sides see the same entries.
     */
    private HashMap<String, SelectSubgroup.DataBean> selectedMap = new HashMap<>();
    /**
     * Optional; when it is null, tapping a group row does nothing here.
     */
    private OnGroupClickListener listener;
    /**
     * Must be 1 or 2 before rows bind. Mode 1 picks the layouts with only an arrow, and mode 2 the
     * layouts with a group checkbox and a count.
     */
    private int viewMode;
    /**
     * Used only by getHeaderState, to ask whether a group is expanded.
     */
    private FloatCustomExpandableList expandableList;

    public ForwardGroupAdapter(Context context, List<SelectSubgroup> groupList, HashMap<String, SelectSubgroup.DataBean> checkedMap, List<SelectSubgroup.DataBean> selectedList) {
        this.context = context;
        this.groups = groupList;
        this.selectedMap = checkedMap;
        this.selectedList = selectedList;
    }

    /**
     * Pinned-header state at the given group and child. Returns 2 on the last child, 0 on a
     * collapsed group's own row (childPosition == -1), and 1 otherwise. In an empty group
     * childCount is -1, so the group row returns 2. setExpandableList must have been called
     * first.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {


        final int childCount = getChildrenCount(groupPosition) - 1;
        if (childPosition == childCount) {
            return 2;
        } else if (childPosition == -1
                && !expandableList.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Fills the floating header with the group's name and child count, such as "(5)" for five
     * children. A groupPosition of -1 leaves the view unchanged, and any exception is printed
     * rather than rethrown.
     */
    @Override
    public void configureHeader(View view, int groupPosition, int childPosition, int alpha) {
        if (groupPosition > -1) {
            try {
                ((TextView) view.findViewById(R.id.topicName))
                        .setText(groups.get(groupPosition).getGroupName());
                ((TextView) view.findViewById(R.id.count)).setText("(" + getChildrenCount(groupPosition) + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setExpandableList(FloatCustomExpandableList expandableList) {
        this.expandableList = expandableList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return groups.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its position within its group, so ids are unique only inside one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        final SelectSubgroup.DataBean dataBean = groups.get(groupPosition).getData().get(childPosition);

        if (convertView == null) {
            holder = new ChildViewHolder();
            // A new row needs viewMode 1 or 2; with any other value convertView stays null and the
            // findViewById below throws.
            if (viewMode == 1) {
                convertView = View.inflate(context, R.layout.item_fw_group_list_1, null);
            } else if (viewMode == 2) {
                convertView = View.inflate(context, R.layout.item_fw_group_list_2, null);
            }
            holder.icon = convertView.findViewById(R.id.icon);
            holder.name = convertView.findViewById(R.id.name);
            holder.checkbox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.inRoom = convertView.findViewById(R.id.in_room);
        if (dataBean.getSendMark() == 1) {
            holder.inRoom.setVisibility(View.VISIBLE);
        } else {
            holder.inRoom.setVisibility(View.GONE);
        }

        ImageLoader.loadImageInContext(context, dataBean.getAvatar(), holder.icon);
        holder.name.setText(dataBean.getUsername());

        // The icon is reset to unchecked for recycled rows. Then sendMark 1 shows the ignore icon
        // and a key in selectedMap shows checked, with the last one applied taking effect.
        ImageLoader.loadResourceImage(context, R.drawable.ic_uncheck, holder.checkbox);
        if (dataBean.getSendMark() == 1) {
            ImageLoader.loadResourceImage(context, R.drawable.ic_ignore, holder.checkbox);
        }

        boolean isSelected = false;

        if (selectedMap.get(dataBean.getRoomId() + dataBean.getRoomType()) != null) {
            isSelected = true;
            ImageLoader.loadResourceImage(context, R.drawable.ic_checked, holder.checkbox);
        }

        final boolean selected = isSelected;
        // The handler uses the selection state captured at bind time. sendMark 1 children ignore
        // taps, and notifyDataSetChanged rebinds rows so the captured value is refreshed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean.getSendMark() == 1) {
                    return;
                }

                if (!selected) {
                    // 未选中状态 -> 尝试选中
                    if (context instanceof ForwardActivity || context instanceof ForwardSecondActivity) {
                        // Selecting requires one of the two forward activities as the context. The
                        // child flag is set before the group scan, so this child already counts as
                        // checked there.
                        dataBean.setChecked(true);
                        selectedMap.put(dataBean.getRoomId() + dataBean.getRoomType(), dataBean);

                        // 检查组选中状态
                        boolean allSelected = true;
                        // The group flag becomes true only when every child's checked flag is
                        // true, for example two children that are both checked. A single unchecked
                        // child leaves the group flag as it was.
                        for (SelectSubgroup.DataBean dataBean : groups.get(groupPosition).getData()) {
                            if (!dataBean.isChecked()) {
                                allSelected = false;
                                break;
                            }
                        }
                        if (allSelected) {
                            groups.get(groupPosition).setChecked(true);
                        }

                        // 更新转发列表和选中状态
                        selectedList.clear();
                        // Rebuilding from the map keeps selectedList free of duplicates even when
                        // a target appears in several groups, since those entries share one key.
                        for (Map.Entry<String, SelectSubgroup.DataBean> entry : selectedMap.entrySet()) {
                            selectedList.add(entry.getValue());
                        }
                        // The host is told only after the list is rebuilt, so it reads the new
                        // selection.
                        if (context instanceof ForwardActivity) {
                            ((ForwardActivity) context).updateSelectionState();
                        } else if (context instanceof ForwardSecondActivity) {
                            ((ForwardSecondActivity) context).checkSelectionLimit();
                        }

                        notifyDataSetChanged();
                    }
                } else {
                    // 已经选中状态 -> 尝试取消选中
                    if (selectedMap.get(dataBean.getRoomId() + dataBean.getRoomType()) != null) {
                        dataBean.setChecked(false);
                        selectedMap.remove(dataBean.getRoomId() + dataBean.getRoomType());
                        groups.get(groupPosition).setChecked(false);
                        notifyDataSetChanged();

                        // 更新转发列表和选中状态
                        selectedList.clear();
                        for (Map.Entry<String, SelectSubgroup.DataBean> entry : selectedMap.entrySet()) {
                            selectedList.add(entry.getValue());
                        }
                        if (context instanceof ForwardActivity) {
                            ((ForwardActivity) context).updateSelectionState();
                        } else if (context instanceof ForwardSecondActivity) {
                            ((ForwardSecondActivity) context).checkSelectionLimit();
                        }

                        notifyDataSetChanged();
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // -1 counts as an empty group. A null groups list, an empty one, or a group with null data
        // also gives 0.
        if (groupPosition == -1) {
            return 0;
        }

        return groups == null ? 0 : groups.isEmpty() ? 0 : groups.get(groupPosition).getData() == null ? 0 : groups.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Mode 1 shows only the name and an arrow, rotated 90 degrees while the group is expanded.
        // The group checkbox and count exist only in mode 2.
        if(viewMode == 1){
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_fw_group_list_1_parent, null);
                holder = new GroupViewHolder();
                holder.topicName = convertView.findViewById(R.id.topicName);
                holder.modeOneArrow = convertView.findViewById(R.id.subsTopic);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            if (isExpanded) {
                holder.modeOneArrow.setRotation(90);
            } else {
                holder.modeOneArrow.setRotation(0);
            }

            holder.topicName.setText(groups.get(groupPosition).getGroupName());
        }else if(viewMode == 2){
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_fw_group_list_2_parent, null);
                holder = new GroupViewHolder();
                holder.topicName = convertView.findViewById(R.id.topicName);
                holder.modeTwoArrow = convertView.findViewById(R.id.subsTopicIcon);
                holder.checkbox = convertView.findViewById(R.id.groupCheckbox);
                holder.count = convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            if (isExpanded) {
                holder.modeTwoArrow.setRotation(90);
            } else {
                holder.modeTwoArrow.setRotation(0);
            }

            List<SelectSubgroup.DataBean> data = groups.get(groupPosition).getData();

            // 检查组是否全部选中
            boolean hasUnselected = false;
            boolean hasSelectable = false;
            // The group flag is recomputed on every bind. It is checked when it has a child without
            // sendMark 1 and every such child has a key in selectedMap. For example, children
            // [sendMark 1, selected] give checked. An empty or all-sendMark-1 group is never checked.
            if(data != null && data.size() > 0){
                for(SelectSubgroup.DataBean dataBean : data){
                    if(dataBean.getSendMark() != 1){
                        hasSelectable = true;
                        if(selectedMap.get(dataBean.getRoomId() + dataBean.getRoomType()) == null){
                            hasUnselected = true;
                            break;
                        }
                    }
                }
                if(hasUnselected || !hasSelectable){
                    groups.get(groupPosition).setChecked(false);
                }else{
                    groups.get(groupPosition).setChecked(true);
                }
            }else{
                groups.get(groupPosition).setChecked(false);
            }
            if (groups.get(groupPosition).isChecked()) {
                ImageLoader.loadResourceImage(context, R.drawable.ic_checked, holder.checkbox);
            } else {
                ImageLoader.loadResourceImage(context, R.drawable.ic_uncheck, holder.checkbox);
            }

            // The count includes sendMark 1 children, so a group of three with one child already
            // in the room still shows (3).
            holder.count.setText("(" + (data == null ? 0 : data.size()) + ")");
            holder.topicName.setText(groups.get(groupPosition).getGroupName());

            // 组选择框点击事件
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing a checked group removes every child's key and flag. Checking adds
                    // every child except sendMark 1 ones. A partly selected group is bound as
                    // unchecked, so a tap completes it rather than clearing it.
                    if (data == null) {
                        return;
                    }
                    // 切换组选中状态
                    if (groups.get(groupPosition).isChecked()) {
                        groups.get(groupPosition).setChecked(false);
                        for(SelectSubgroup.DataBean dataBean : groups.get(groupPosition).getData()){
                            dataBean.setChecked(false);
                            selectedMap.remove(dataBean.getRoomId() + dataBean.getRoomType());
                        }
                    } else {
                        groups.get(groupPosition).setChecked(true);
                        for(SelectSubgroup.DataBean dataBean : groups.get(groupPosition).getData()){
                            if(dataBean.getSendMark() == 1){
                                continue;
                            }
                            dataBean.setChecked(true);
                            selectedMap.put(dataBean.getRoomId() + dataBean.getRoomType(),dataBean);
                        }
                    }

                    // 更新转发列表和选中状态
                    selectedList.clear();
                    // As with child taps, the shared list is rebuilt from the map and the host is
                    // told. Rows then rebind, so group flags are recomputed.
                    for (Map.Entry<String, SelectSubgroup.DataBean> entry : selectedMap.entrySet()) {
                        selectedList.add(entry.getValue());
                    }
                    if (context instanceof ForwardActivity) {
                        ((ForwardActivity) context).updateSelectionState();
                    } else if (context instanceof ForwardSecondActivity) {
                        ((ForwardSecondActivity) context).checkSelectionLimit();
                    }

                    notifyDataSetChanged();

                }
            });
        }

        // 组点击事件处理
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets only the group position; without a listener, a tap on the
                // group row does nothing.
                if (listener != null) {
                    listener.onGroupClick(groupPosition);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable; the actual selection is handled by the row click
        // listeners set in getChildView.
        return true;
    }


    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public interface OnGroupClickListener {
        void onGroupClick(int groupPosition);
    }

    /**
     * Call this before the list first binds; see viewMode for the accepted values.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * ExpandableListView Child Item 容器
     */
    private static class ChildViewHolder {
        private TextView name;
        private ImageView icon;
        private ImageView checkbox;
        private TextView inRoom;

    }

    /**
     * ExpandableListView Group Item 容器
     */
    private static class GroupViewHolder {
        private TextView topicName;
        /**
         * modeOneArrow is set only in mode 1, and modeTwoArrow, checkbox and count only in mode 2;
         * the others stay null.
         */
        private ImageView modeTwoArrow;
        private ImageView modeOneArrow;
        private ImageView checkbox;
        private TextView count;

    }

}
