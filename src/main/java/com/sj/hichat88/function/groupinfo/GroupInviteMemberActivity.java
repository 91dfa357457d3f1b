/*
 * Lets the user pick friends to add to a group and sends the invitation. Friends are loaded from
 * local storage, sorted by a pinyin initial and marked as already invited from the locally stored
 * group members. Two server calls then refine the same list: one drops friends whose account type
 * does not suit the group's vip flag, and the other marks current members as invited. The adapter,
 * the search filter and the selection all share the FriendInfo objects in allFriends, so checked
 * flags survive searching. Pressing invite sends the selected ids. On success, control passes
 * through InviteCallback and InviteDelayTask back to onInviteSuccess, which refreshes the stored
 * members and closes the screen.
 */
package com.sj.hichat88.function.groupinfo;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.BaseSearchEntity;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.DbManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.view.SimpleTextWatcher;

import api.ApiRequests;
import app.chat.network.ResultObserver;

import app.friend.select.FriendSelectAdapter;

import app.chat.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;

public class GroupInviteMemberActivity  extends BaseActivity {
    private ListView memberList;
    private EditText searchInput;
    private ImageView clearSearchButton;
    private ImageView backButton;
    private TextView inviteButton;

    private FriendSelectAdapter adapter;
    private PinyinHelper pinyinHelper = PinyinHelper.getInstance();
    /**
     * Group id from the intent, kept as a string; it is parsed as an int for member lookups, so it
     * must be numeric.
     */
    private String groupId;
    /**
     * Set only by the loadGroupInfo response; the invite button does nothing until it is set.
     */
    private GroupInfo groupInfo;

    /**
     * Master list of candidates. The adapter is built on this same list, so in-place changes show
     * after notifyDataSetChanged.
     */
    private List<FriendInfo> allFriends = new ArrayList<>();
    /**
     * Rebuilt from the checked flags in allFriends after each tap on a row.
     */
    private List<FriendInfo> selectedFriends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses its own back and invite views from its layout instead of the base title
        // bar.
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_group_invite_member);
        EventBus.getDefault().register(this);
        groupId = getIntent().getStringExtra("EXTRA_CONTACT_GROUP_ID");
        findViews();
        setupListeners();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven even) {
        if (even.getEvenName() == 10010) {
            finish();
        }
    }
    protected void findViews() {
        memberList = (ListView) findViewById(R.id.lv_members);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearSearchButton = (ImageView) findViewById(R.id.iv_clear);

        inviteButton = (TextView) findViewById(R.id.tv_invite);
        backButton = (ImageView) findViewById(R.id.iv_back);
    }

    protected void initData() {
        // The adapter is created first so that sortFriends and filterMembers can push lists into
        // it.
        setupAdapter();
        DbManager.getInstance().getSession().getFriendInfoDao().detachAll();
        allFriends.addAll(FriendManager.getFriends());
        if (allFriends != null && !allFriends.isEmpty()) {
            sortFriends(allFriends);
            //设置邀请状态
            List<HGroupMember> groupMembers = GroupMemberHelper.getGroupMembers(Integer.parseInt(groupId));
            for (HGroupMember member :groupMembers
                    ) {
                for (FriendInfo info : allFriends) {
                    // Friend ids are strings and member account ids are numbers, so the friend id
                    // is parsed to long for the match.
                    if (member.getAccountId() == Long.parseLong(info.getFriendId())){
                        info.setIsInvited(true);
                    }
                }

            }
        }
        if (!TextUtils.isEmpty(groupId)) {
            // The two requests are independent, and each one calls refreshAdapter when it
            // succeeds, in whichever order they return.
            loadGroupInfo(groupId);
            loadInvitedMembers(groupId);
        }
    }

    protected void setupListeners() {
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterMembers(s.toString());
                if (s.length() == 0) {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which restores the full list and
                // hides the clear icon.
                searchInput.setText("");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFriends.isEmpty()) {
                    return;
                }
                List<String> memberIds = new ArrayList<>();
                for (FriendInfo info : selectedFriends) {
                    memberIds.add(""+info.getFriendId());
                }
                // The request needs the groupInfo loaded from the server; if that response has not
                // arrived yet, the tap is ignored.
                if (groupInfo != null)
                    inviteMembers(memberIds, "" + groupInfo.getId());
            }
        });
    }

    private void loadGroupInfo(String groupId) {
        ApiRequests.getGroupById(Integer.parseInt(groupId), 0, "")
                .subscribe(new ResultObserver<TDataBean<GroupInfo>>(this) {
                    @Override
                    public void onSucceed(final TDataBean<GroupInfo> data) {
                        if (data !=null){
                            groupInfo = data.getData();
                            Iterator<FriendInfo> iterator = allFriends.iterator();
                            // drop friends whose account type does not fit the group's vip flag
                            while (iterator.hasNext()) {
                                FriendInfo info = iterator.next();
                                // For example, a group with vip flag 1 drops friends of account
                                // type 1, a group with flag 0 drops type 3, and any other flag
                                // keeps every friend.
                                if (groupInfo.getVipFlag() == 1 && info.getAccountType() == 1) {
                                    iterator.remove();
                                } else if (groupInfo.getVipFlag() == 0 && info.getAccountType() == 3) {
                                    iterator.remove();
                                }
                            }
                            refreshAdapter();
                        }
                    }
                });
    }

    private void loadInvitedMembers(String groupId) {
        ApiRequests.getGroupMembers(Integer.parseInt(groupId))
                .subscribe(new ResultObserver<TDataBean<List<HGroupMember>>>(this) {
                    @Override
                    public void onSucceed(final TDataBean<List<HGroupMember>> data) {
                        // Server membership only adds invited marks; marks set earlier from local
                        // data are never cleared here.
                        if (data !=null && data.getData() !=null){
                            List<HGroupMember> results = data.getData();
                            //设置邀请状态
                            for (HGroupMember member : results) {
                                for (FriendInfo info : allFriends) {
                                    if (member.getAccountId() == Long.parseLong(info.getFriendId())){
                                        info.setIsInvited(true);
                                    }
                                }
                            }
                            refreshAdapter();
                        }
                    }
                });
    }

    private void setupAdapter() {
        adapter = new FriendSelectAdapter(this, allFriends);
        memberList.setAdapter(adapter);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is updated first, and the button label is then rebuilt from its
                // size.
                toggleSelection(position);
                if (selectedFriends.size() > 0) {
                    // With two friends picked, the button reads "邀请(2人)"; it is disabled again
                    // once nothing is selected.
                    inviteButton.setText("邀请" + "(" + selectedFriends.size() + "人)");
                } else {
                    inviteButton.setText("邀请");
                }
                if(selectedFriends.isEmpty()){
                    inviteButton.setEnabled(false);
                }else {
                    inviteButton.setEnabled(true);
                }

            }
        });
    }

    private void inviteMembers(List<String> ids, String groupId) {
        // The callback receives this activity twice: once as the target for onInviteSuccess and
        // once as the base view for the observer.
        ApiRequests.addGroupMembers(groupId, ids)
                .subscribe(new InviteCallback(this, this, groupId));
    }


    private void toggleSelection(int position) {
        // position indexes the adapter's current list, which may be a filtered subset; friends
        // already invited can't be checked or unchecked.
        if (!adapter.getItems().get(position).getIsInvited()){
            adapter.getItems().get(position).setChecked(!adapter.getItems().get(position).getChecked());
            adapter.notifyDataSetChanged();
        }
        // Scanning allFriends rather than the filtered list keeps picks made under earlier
        // searches.
        selectedFriends.clear();
        for (FriendInfo info : allFriends) {
            if (info.getChecked()){
                selectedFriends.add(info);
            }
        }
    }

    private void filterMembers(String query) {
        List<FriendInfo> filterList = new ArrayList<>();
        // An empty query reuses allFriends itself, so the sort below reorders the master list in
        // place.
        if (TextUtils.isEmpty(query)) {
            filterList = allFriends;
        } else {
            filterList.clear();
            for (FriendInfo info : allFriends) {
                String nickName = info.getNickName();
                // Matching is case-sensitive: a friend matches if the nickname contains the query
                // or its pinyin starts with the query. The friend note is not searched, although
                // sortFriends uses it.
                if (nickName.contains(query) || pinyinHelper.toPinyin(nickName).startsWith(query)) {
                    filterList.add(info);
                }
            }
        }
        Collections.sort(filterList, new BaseSearchEntity.SortComparator());
        if (adapter != null) adapter.setFriends(filterList);
    }

    private void sortFriends(List<FriendInfo> results) {
        for (FriendInfo info : results) {
            // The note takes priority over the nickname for the sort letter; friends with neither
            // keep whatever letter they already had.
            String nickName = info.getFriendNote();
            if ( TextUtils.isEmpty(nickName) ) nickName = info.getNickName();
            if ( TextUtils.isEmpty(nickName) ) continue;
            // Only the first pinyin character matters: an ASCII letter becomes its capital, and
            // anything else, such as a digit, becomes "#".
            String lastName = pinyinHelper.toPinyin(nickName).substring(0, 1).toUpperCase();
            if (lastName.matches("[A-Z]")) {
                info.setSortLetter(lastName.toUpperCase());
            } else {
                info.setSortLetter("#");
            }
        }
        // The whole list is ordered by BaseSearchEntity's comparator before it is handed to the
        // adapter.
        Collections.sort(results, new BaseSearchEntity.SortComparator());
        if (adapter != null) adapter.setFriends(allFriends);
    }

    /**
     * Invite success
     */
    final void onInviteSuccess(String groupId) {
        // Members are fetched again from the server so that local storage includes the new
        // invitees.
        ApiRequests.getGroupMembers(Integer.parseInt(groupId))
                .subscribe(new ResultObserver<TDataBean<List<HGroupMember>>>(this) {
                    @Override
                    public void onSucceed(final TDataBean<List<HGroupMember>> data) {
                        ToastUtils.showResToast(R.string.invite_succ);
                        // An empty or missing member list leaves local storage untouched, but the
                        // toast, the GroupSetEvent and finish still happen.
                        if (data != null && data.getData() != null && data.getData().size() > 0) {
                            GroupMemberHelper.saveGroupMembers(data.getData());
                        }
                        EventBus.getDefault().post(new GroupSetEvent(52));
                        finish();
                    }
                });
    }

    private void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
