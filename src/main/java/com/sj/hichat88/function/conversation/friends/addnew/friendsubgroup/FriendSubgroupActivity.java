/*
 * Lets the user pick or add a subgroup in one of three modes chosen by the intent extras: moving a
 * friend, moving a group, or only returning a friend subgroup. Group mode lists subgroups stored
 * locally under type 1, while the friend modes ask the presenter, which answers through the
 * FriendSubgroupView callbacks. A tap stores the item in chosen before any request is made. The
 * move callbacks then read chosen to update local data, post a refresh event and finish with the
 * result.
 */
package com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventMessage;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup.adapter.MessageMoveGroupingRcvAdapter;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.SubgroupHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a subgroup. With EXTRA_CONTACT_FRIEND_INFO it moves that friend, with
 * EXTRA_CONTACT_GROUP_INFO it moves that group among the group subgroups; otherwise it only
 * returns the picked friend subgroup as EXTRA_CONTACT_FRIEND_SUBGROUP_ID / _NAME.
 * EXTRA_CONTACT_FRIEND_SUBGROUP_ID, when given, is the one shown checked.
 */
public class FriendSubgroupActivity extends MVPBaseActivity<FriendSubgroupView, FriendSubgroupPresenter> implements FriendSubgroupView {
    private final List<Subgroup> subgroups = new ArrayList<>();
    private MessageMoveGroupingRcvAdapter adapter;
    private EditText nameEdit;
    private String subgroupId;
    private FriendInfo friendInfo;
    private GroupInfo groupInfo;
    private Subgroup chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(true);
        setContentView(R.layout.activity_friend_subgroup);
        Intent intent = getIntent();
        subgroupId = intent.getStringExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_ID");
        friendInfo = (FriendInfo) intent.getSerializableExtra("EXTRA_CONTACT_FRIEND_INFO");
        groupInfo = (GroupInfo) intent.getSerializableExtra("EXTRA_CONTACT_GROUP_INFO");
        // In group mode the group's own classification id replaces any subgroup id extra, so the
        // group's current subgroup is the one shown checked.
        if (groupInfo != null) {
            subgroupId = String.valueOf(groupInfo.getGroupClassificationId());
        }
        getTitleBar().setTitle(R.string.select_subgroup);
        nameEdit = findViewById(R.id.et_subgroup_name);
        findViewById(R.id.tv_add_subgroup).setOnClickListener(v -> addSubgroup());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageMoveGroupingRcvAdapter(this, subgroups);
        adapter.setOnItemClickListener(this::onSubgroupClick);
        recyclerView.setAdapter(adapter);
        loadSubgroups();
    }

    private void loadSubgroups() {
        if (groupInfo != null) {
            // Group subgroups come straight from local storage and show at once; friend subgroups
            // arrive later in onSubgroupList.
            showSubgroups(SubgroupHelper.getSubgroups(1));
        } else {
            mPresenter.loadSubgroupList();
        }
    }

    /** Hidden subgroups (isDefault 2 blacklist, 4) are left out. */
    private void showSubgroups(List<Subgroup> list) {
        subgroups.clear();
        if (list != null) {
            for (Subgroup subgroup : list) {
                if (subgroup.getIsDefault() == 2 || subgroup.getIsDefault() == 4) {
                    continue;
                }
                // Ids are compared as strings, so with subgroupId 5 only the subgroup whose id is
                // 5 is checked; a null subgroupId checks none.
                subgroup.setChecked(subgroup.getId() != null && subgroup.getId().equals(subgroupId));
                subgroups.add(subgroup);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onSubgroupClick(View view, int position) {
        // chosen must be set before the request, since onFriendMoved and onGroupMoved read it when
        // the answer comes back.
        chosen = subgroups.get(position);
        if (groupInfo != null) {
            // Group mode wins when both the group and friend extras are present.
            mPresenter.moveGroupToSubgroup(groupInfo.getId(), chosen.getId());
        } else if (friendInfo != null) {
            mPresenter.moveFriendToSubgroup(friendInfo.getId(), chosen.getId());
        } else {
            finishWith(chosen);
        }
    }

    private void addSubgroup() {
        String name = nameEdit.getText().toString().trim();
        // A name made only of spaces trims to empty and is refused with a hint.
        if (TextUtils.isEmpty(name)) {
            showHint(getString(R.string.input_subgroup_name));
            return;
        }
        if (groupInfo != null) {
            mPresenter.createGroupSubgroup(name);
        } else {
            // Pick-only mode also lands here and creates a friend subgroup, because only group
            // mode is checked.
            mPresenter.createFriendSubgroup(name);
        }
    }

    /**
     * Used by all three modes, so callers that started a move also get the chosen id and name back
     * with RESULT_OK.
     */
    private void finishWith(Subgroup subgroup) {
        Intent data = new Intent();
        data.putExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_ID", subgroup.getId());
        data.putExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_NAME", subgroup.getClassificationName());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSubgroupList(TDataBean<List<Subgroup>> data) {
        showSubgroups(data.getData());
    }

    /** A group subgroup was created. */
    @Override
    public void onGroupSubgroupCreated(Subgroup data) {
        nameEdit.setText("");
        if (data != null) {
            // Saved under type 1, the same key loadSubgroups reads in group mode, before the list
            // is reloaded.
            SubgroupHelper.saveSubgroup(data, 1);
        }
        loadSubgroups();
    }

    /** The friend was moved to the chosen subgroup. */
    @Override
    public void onFriendMoved(BaseResult data) {
        // The local friend record is moved to chosen before event 2002 is posted and the screen
        // closes.
        FriendManager.moveFriendsToClassification(Collections.singletonList(friendInfo), chosen);
        EventBus.getDefault().post(new EventMessage(2002));
        finishWith(chosen);
    }

    /** A friend subgroup was created. */
    @Override
    public void onFriendSubgroupCreated(BaseResult data) {
        nameEdit.setText("");
        // Friend subgroups are not saved locally here; the list is reloaded through the presenter
        // instead.
        EventBus.getDefault().post(new EventMessage(2002));
        loadSubgroups();
    }

    @Override
    public void onGroupMoved(TDataBean<BaseResult> data) {
        // chosen's id is parsed as an int, so a non-numeric id throws NumberFormatException before
        // event 2012 is posted.
        GroupManager.setGroupClassificationInfo(String.valueOf(groupInfo.getId()),
                Integer.parseInt(chosen.getId()), chosen.getClassificationName());
        EventBus.getDefault().post(new EventMessage(2012));
        finishWith(chosen);
    }
}
