/*
 * Shows the user's groups as collapsible sections, one per role, and opens a group chat when a row
 * is tapped. loadGroups reads every group from GroupManager and splits them by their admin flag
 * into master, administrator and member sections. It then refills the same subgroups list the
 * adapter was built with. It runs on the first data load, and again on the main thread whenever an
 * EventBus message with one of the handled codes arrives. Header taps toggle expansion, and row
 * taps look up the group in that same subgroups list.
 */
package com.sj.hichat88.function.conversation.group.grouplist;

import api.ChatRoomHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.conversation.friends.widget.floatrecycleview.BaseViewHolder;
import com.sj.hichat88.function.conversation.friends.widget.floatrecycleview.GroupedRecyclerViewAdapter;
import com.sj.hichat88.function.conversation.group.adapter.GroupExpandableAdapter;
import com.sj.hichat88.function.manage.db.GroupManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.EventMessage;

/**
 * Lists the user's groups in up to three role-based sections. The lists are rebuilt from
 * GroupManager on first load and again whenever one of the listed events arrives.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class GroupListFragment extends LazyBaseFragment {
    // Sections currently shown, in display order. It is handed to the adapter once, then cleared
    // and refilled in place by loadGroups, so adapter positions index straight into it.
    private final List<Subgroup> subgroups = new ArrayList<>();
    private GroupExpandableAdapter adapter;
    // Scratch copy of GroupManager's groups, cleared and refilled on each reload.
    private final List<GroupInfo> groupInfos = new ArrayList<>();
    // Must run before loadGroups, which calls notifyDataChanged on the adapter created here.
    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rcv_groups);
        adapter = new GroupExpandableAdapter(getActivity(),subgroups);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        //设置组头的单击事件
        adapter.setOnGroupClickListener((adapter, holder, groupPosition) -> {
            onGroupClick(adapter,holder,groupPosition);
        });

        //设置组内项的单击事件
        adapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            onChildClick(adapter,holder,groupPosition,childPosition);
        });
    }

    private void loadGroups(){
        // New lists on each call, so the sections built by an earlier reload are never added to
        // again.
        List<GroupInfo> master_groups = new ArrayList<>();
        List<GroupInfo> administrator_groups = new ArrayList<>();
        List<GroupInfo> member_groups = new ArrayList<>();

        Subgroup master_subgroup = new Subgroup();
        master_subgroup.setClassificationName(getString(R.string.group_typeMaster));
        master_subgroup.setGroupVOList(master_groups);

        Subgroup administrator_subgroup = new Subgroup();
        administrator_subgroup.setClassificationName(getString(R.string.group_typeAdministrator));
        administrator_subgroup.setGroupVOList(administrator_groups);

        Subgroup member_subgroup = new Subgroup();
        member_subgroup.setClassificationName(getString(R.string.group_typeMember));
        member_subgroup.setGroupVOList(member_groups);

        groupInfos.clear();
        groupInfos.addAll(GroupManager.getGroups());

        // The admin flag picks the section: 1 goes to administrators, 2 goes to the master
        // section, and any other value, such as 0, goes to members.
        for (GroupInfo info : groupInfos){
            if(info.getIsAdmin()==1){
                administrator_subgroup.getGroupVOList().add(info);
            }else if (info.getIsAdmin()==2){
                master_subgroup.getGroupVOList().add(info);
            }else{
                member_subgroup.getGroupVOList().add(info);
            }
        }
        // Empty sections are dropped, so section indexes shift. With only master and member
        // groups, the member section sits at position 1, not 2.
        subgroups.clear();
        if(master_groups.size()!=0){
            subgroups.add(master_subgroup);
        }
        if(administrator_groups.size()!=0){
            subgroups.add(administrator_subgroup);
        }
        if(member_groups.size()!=0){
            subgroups.add(member_subgroup);
        }
        // Redraws only after subgroups is fully rebuilt, so no draw happens in the middle of the
        // rebuild.
        adapter.notifyDataChanged();
    }

    private void onGroupClick(GroupedRecyclerViewAdapter adapter,
                              BaseViewHolder holder,
                              int groupPosition){
        // Toggles the section: a collapsed one expands and an expanded one collapses. It uses the
        // field, not the adapter parameter.
        if(!this.adapter.isGroupExpanded(groupPosition)){
            this.adapter.expandGroup(groupPosition);
        }else{
            this.adapter.collapseGroup(groupPosition);
        }
    }


    private void onChildClick(GroupedRecyclerViewAdapter adapter,
                              BaseViewHolder holder,
                              int groupPosition,
                              int childPosition){
        // groupPosition and childPosition index the current subgroups list, with empty sections
        // already removed, so they match what the adapter last drew.
        GroupInfo groupInfo = subgroups.get(groupPosition).getGroupVOList().get(childPosition);

        // The numeric group id is passed as a string, together with the group's name and avatar.
        ChatRoomHelper.openGroupChat(getActivity(),
                String.valueOf(groupInfo.getId()),
                groupInfo.getGroupName(),
                groupInfo.getAvatar());
    }

    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        loadGroups();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_group_list,null);
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and paired with unregister in onDestroy.
        // Reloads can therefore arrive while the view is off screen.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // MAIN thread mode keeps loadGroups and its adapter update on the UI thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTrans(EventMessage event) {
        int eventCode = event.getCode();
        switch (eventCode) {
            // Each of these codes triggers a full rebuild from GroupManager. Any other code is
            // ignored.
            case 16:
            case 27:
            case 30:
            case 213:
            case 2010:
                loadGroups();
                break;
        }
    }
}
