package com.sj.hichat88.function.conversation.friends.friendgroup;

import api.ChatRoomHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.DialogHelper;
import app.util.BaseObserver;
import app.util.RxHelper;
import app.util.ToastUtils;

import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.conversation.friends.TabFriendsPresenter;
import com.sj.hichat88.function.conversation.friends.widget.floatrecycleview.BaseViewHolder;
import com.sj.hichat88.function.conversation.friends.widget.floatrecycleview.ExpandableAdapter;
import com.sj.hichat88.function.conversation.friends.widget.floatrecycleview.GroupedRecyclerViewAdapter;
import com.sj.hichat88.function.manage.db.SubgroupHelper;
import com.sj.hichat88.view.dialog.ConfirmDialog;
import com.sj.hichat88.view.dialog.ListSelectDialog;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import contract.FriendGroupView;

import org.greenrobot.eventbus.ThreadMode;

import app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists friend subgroups read from the local store. It reloads on event code 2004 and after a
 * subgroup deletion completes. It is registered on EventBus from onCreate to onDestroy.
 */
public class FriendGroupFragment extends MVPBaseFragment<FriendGroupView, TabFriendsPresenter> implements FriendGroupView {
    /**
     * The adapter is built with this exact list, so loadSubgroups refills it in place with clear
     * and addAll instead of assigning a new list.
     */
    private ArrayList<Subgroup> subgroups = new ArrayList();
    private RecyclerView recyclerView;
    private ExpandableAdapter adapter;

    private void showRenameDialog(final String classificationId, String title, String content) {
        DialogHelper.showInputDialog(getActivity(), title, content, result -> renameSubgroup(classificationId, result));
    }

    private void renameSubgroup(String classificationId, String name){
        mPresenter.renameSubgroup(classificationId, name);
    }

    /**
     * After showing the dialog, its window width is set to the full display width.
     */
    private void showGroupActionDialog(final int groupIndex) {
        String[] items = new String[]{"重命名", "删除"};
        Dialog dialog = new ListSelectDialog.Builder(getActivity()).setItems(items).setSelectedColor(R.color.color_ff366795).setOnItemSelectListener(new ListSelectDialog.Builder.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which) {
                onActionSelected(groupIndex, which);
            }
        }).create();
        dialog.show();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Index 0 means rename and 1 means delete, matching the order of the items array. Any other
     * index is ignored.
     */
    private void onActionSelected(int groupIndex, int selectedIndex) {
        if (selectedIndex == 0) {
            showRenameDialog(subgroups.get(groupIndex).getId(), getString(R.string.modify_group_name),subgroups.get(groupIndex).getClassificationName());
        } else if (selectedIndex == 1) {
            showDeleteConfirm(groupIndex);
        }
    }

    public static FriendGroupFragment newInstance() {
        FriendGroupFragment fragment = new FriendGroupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void showDeleteConfirm(final int groupIndex) {
        new ConfirmDialog.ConfirmDialogBuilder(getActivity()).setMessage(R.string.group).setCancelable(true).setPositiveListener(new ConfirmDialog.PositiveListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                requestDeleteSubgroup(groupIndex);
            }
        }).build().show();
    }

    private void requestDeleteSubgroup(int groupIndex) {
        mPresenter.deleteSubgroup(subgroups.get(groupIndex).getId());
    }

    private static void deleteSubgroupInDb(String classificationId, ObservableEmitter em) {
        SubgroupHelper.deleteSubgroup(classificationId);
    }

    /**
     * The adapter must exist before loadSubgroups runs, because that method calls
     * adapter.notifyDataChanged without a null check.
     */
    private void setupRecyclerView() {
        adapter = new ExpandableAdapter(getActivity(), subgroups);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnGroupClickListener(new GroupedRecyclerViewAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(GroupedRecyclerViewAdapter adapterIn, BaseViewHolder holder, int groupPosition) {
                toggleGroupExpand(adapterIn, holder, groupPosition);
            }
        });
        adapter.setOnChildClickListener(new ExpandableAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapterIn, BaseViewHolder holder, int groupPosition, int childPosition) {
                onFriendClick(adapterIn, holder, groupPosition, childPosition);
            }
        });
        adapter.setOnGroupLongClickListener(new GroupedRecyclerViewAdapter.OnGroupLongClickListener() {
            @Override
            public void onGroupLongClick(int groupPosition) {
                FriendGroupFragment.this.onGroupLongClick(groupPosition);
            }
        });
    }

    /**
     * The cast assumes the callback passes back the ExpandableAdapter registered in
     * setupRecyclerView.
     */
    private static void toggleGroupExpand(GroupedRecyclerViewAdapter adapterIn, BaseViewHolder holder, int groupPosition) {
        ExpandableAdapter adapterx = (ExpandableAdapter) adapterIn;
        if (adapterx.isGroupExpanded(groupPosition)) {
            adapterx.collapseGroup(groupPosition);
        } else {
            adapterx.expandGroup(groupPosition);
        }
    }

    /**
     * The positions index straight into subgroups and its friend list, which is the same list the
     * adapter was built from.
     */
    private void onFriendClick(GroupedRecyclerViewAdapter adapterIn, BaseViewHolder holder, int groupPosition, int childPosition) {
        Subgroup sub = subgroups.get(groupPosition);
        FriendInfo friend = sub.getFriendVOList().get(childPosition);
        ChatRoomHelper.openPrivateChatWithInfo(getActivity(),friend);
    }

    /**
     * Groups with isDefault 1, 2 or 3 get no menu at all. Position 0 gets a toast instead. Only
     * the remaining groups can be renamed or deleted.
     */
    private void onGroupLongClick(int groupPosition) {
        if (subgroups.get(groupPosition).getIsDefault() == 1 || subgroups.get(groupPosition).getIsDefault() == 3) {
            return;
        }
        if (subgroups.get(groupPosition).getIsDefault() == 2) {
            return;
        }
        if (groupPosition > 0) {
            showGroupActionDialog(groupPosition);
        } else {
            ToastUtils.showResToast(R.string.deleting_group_is_forbidden);
        }
    }

    /**
     * Reads the subgroups for argument 0 from SubgroupHelper, then notifies the adapter.
     */
    private void loadSubgroups() {
        subgroups.clear();
        List<Subgroup> list = SubgroupHelper.getSubgroups(0);
        subgroups.addAll(list);
        adapter.notifyDataChanged();
    }

    /**
     * Left empty. The displayed list comes only from loadSubgroups.
     */
    @Override
    public void showSubgroups(List<Subgroup> subgroups) {
    }

    @Override
    protected void initData() {
        loadSubgroups();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_tab_friend_group, null);
        recyclerView = root.findViewById(R.id.recycler_view);
        setupRecyclerView();
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        // Only code 2004 triggers a reload. Other codes are ignored.
        if (msg.getCode() == 2004) {
            loadSubgroups();
        }
    }

    /**
     * Runs the database deletion through RxHelper.subscribe and rebuilds the list in onComplete.
     */
    @Override
    public void onSubgroupDeleted(String classificationId) {
        RxHelper.subscribe(em -> deleteSubgroupInDb(classificationId, em), new BaseObserver<Object>() {
            @Override
            public void onComplete() {
                loadSubgroups();
            }
        });
    }
}
