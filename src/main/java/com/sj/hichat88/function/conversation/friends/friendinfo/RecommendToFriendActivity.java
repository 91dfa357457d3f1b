package com.sj.hichat88.function.conversation.friends.friendinfo;

import api.AppSession;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import app.friends.adapter.FriendGroupAdapter;
import app.util.ToastUtils;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.conversation.bean.RecommendInfo;
import com.sj.hichat88.function.conversation.friends.friendinfo.recommendtofriendsearch.RecommendToFriendSearchActivity;
import com.sj.hichat88.function.main.MainActivity;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.SubgroupHelper;
import com.sj.hichat88.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a recipient for a recommendation of contactFriend. It expects the extras
 * EXTRA_CONTACT_FRIEND_INFO (a FriendInfo) and USER_ID.
 */
public class RecommendToFriendActivity extends MVPBaseActivity<Object, RecommendToFriendPresenter> {

    private ExpandableListView friendListView;
    private RelativeLayout searchLayout;
    private ConfirmDialog.ConfirmDialogBuilder confirmDialog;
    private FriendGroupAdapter adapter;
    private int selectedPosition = 0;
    private final List<FriendInfo> friendList = new ArrayList();
    private final List<FriendInfo> friendCache = new ArrayList();
    private FriendInfo contactFriend;
    private String userId;
    private final List<Subgroup> subgroups = new ArrayList();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_to_friend);
        // readIntent must come first, because loadData uses contactFriend and userId. initViews
        // must precede loadData, because setupAdapter uses friendListView.
        readIntent();
        initViews();
        loadData();
        setListeners();
    }

    private void setupAdapter() {
        adapter = new FriendGroupAdapter(getActivity(), subgroups, userId, 2);
        friendListView.setAdapter(adapter);
        // The list is still empty at this point. onFriendsLoaded expands group 0 again once the
        // recent group is inserted.
        friendListView.expandGroup(0);
        friendListView.setOnChildClickListener((parent, view, groupPosition, childPosition, id)
                -> onChildClick(parent, view, groupPosition, childPosition, id));
        adapter.setOnGroupClickListener(groupPosition -> toggleGroup(groupPosition));
    }

    /**
     * Account-type rules: a type-3 recipient can only receive a type-2 contact, and a type-1
     * recipient cannot receive a type-3 contact. Returning true consumes the click.
     */
    private boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                 int childPosition, long id) {
        FriendInfo friend = subgroups.get(groupPosition).getFriendVOList().get(childPosition);
        int contactFriendType = contactFriend.getAccountType();
        int accountType = friend.getAccountType();
        if (accountType == 3 && contactFriendType != 2) {
            ToastUtils.postShowToast("无法给该好友推荐非维护人员");
        } else if (accountType == 1 && contactFriendType == 3) {
            ToastUtils.postShowToast("无法给该好友推荐vip用户");
        } else {
            showRecommendDialog(friend);
        }
        return true;
    }

    private void toggleGroup(int groupPosition) {
        if (!friendListView.isGroupExpanded(groupPosition)) {
            friendListView.expandGroup(groupPosition);
        } else {
            friendListView.collapseGroup(groupPosition);
        }
    }

    private void openSearch(View view) {
        Intent intent = new Intent(this, RecommendToFriendSearchActivity.class);
        intent.putExtra(RecommendToFriendSearchActivity.FRIEND_INFO_PARAM, contactFriend);
        startActivity(intent);
    }

    /**
     * One builder is reused for every click. Both listeners are replaced each time, but the title
     * is set only when the nickname is non-null.
     */
    private void showRecommendDialog(FriendInfo friend) {
        confirmDialog.setAvatarUrl(friend.getAvatar());
        confirmDialog.setMessage(friend.getNickName());
        if (contactFriend.getNickName() != null) {
            confirmDialog.setTitle(contactFriend.getNickName());
        }
        confirmDialog.setNegativeListener(new ConfirmDialog.NegativeListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        confirmDialog.setPositiveListener(new ConfirmDialog.PositiveListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                Intent intent = new Intent(RecommendToFriendActivity.this, MainActivity.class);
                HChatRoom chatRoom = new HChatRoom();
                // Integer.parseInt throws NumberFormatException if the friend's userId is not
                // numeric.
                chatRoom.setConversationId(Integer.parseInt(friend.getUserId()));
                chatRoom.setConversationType("private");
                RecommendInfo recommendInfo = new RecommendInfo();
                recommendInfo.setRecommendAvar(contactFriend.getAvatar());
                recommendInfo.setRecommendName(contactFriend.getNickName());
                recommendInfo.setRecommendUserId(String.valueOf(contactFriend.getId()));
                recommendInfo.setRecommendSousouId(contactFriend.getSosoNo());
                String recommendReason = confirmDialog.getInput().trim();
                // Sends the request, then opens MainActivity and finishes, so Back does not return
                // to this picker.
                ChatSendHelper.sendCardMessage(contactFriend, friend, recommendReason);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        confirmDialog.build().show();
    }

    protected void readIntent() {
        Intent intent = getIntent();
        contactFriend = (FriendInfo) intent.getSerializableExtra("EXTRA_CONTACT_FRIEND_INFO");
        userId = intent.getStringExtra("USER_ID");
    }

    protected void initViews() {
        friendListView = (ExpandableListView) findViewById(R.id.elv_contact_list_friend);
        searchLayout = (RelativeLayout) findViewById(R.id.inactivity_search_layout);
        confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(this);
    }

    protected void setListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch(view);
            }
        });
    }

    protected void loadData() {
        getTitleBar().setTitle("选择一个聊天");
        setupAdapter();
        friendCache.clear();
        // Loads subgroups with members for argument 0 and wraps them in a TDataBean so the same
        // onFriendsLoaded path handles them.
        List<Subgroup> all = SubgroupHelper.getSubgroupsWithMembers(0);
        onFriendsLoaded(new TDataBean<List<Subgroup>>().setData(all));
    }

    /**
     * Builds the recent-contacts group from chat rooms sorted by TopComparator, skipping group
     * conversations. It keeps only friends with accountType 0, 1 or 3 and friendship 1, in sorted
     * room order.
     */
    private Subgroup buildRecentFriendsGroup() {
        Subgroup subgroup = new Subgroup();
        subgroup.setClassificationName(getString(R.string.recent_contacts));
        subgroup.setFriendVOList(new ArrayList());
        List<HChatRoom> list = ChatRoomDbUtils.getRoomList();
        Collections.sort(list, new HChatRoom.TopComparator());
        for (HChatRoom chatRoom : list) {
            if (!"group".equals(chatRoom.getConversationType())) {
                FriendInfo friendInfo = FriendManager.getFriendInfo(chatRoom.getConversationId());
                if (null != friendInfo && (friendInfo.getAccountType() == 0 || friendInfo.getAccountType() == 1 || friendInfo.getAccountType() == 3) && friendInfo.getFriendship() == 1) {
                    subgroup.getFriendVOList().add(friendInfo);
                }
            }
        }
        return subgroup;
    }

    /**
     * Replaces subgroups, sorts them, strips contactFriend and the account named the_soso_account,
     * then prepends the recent group. Any exception is printed, which can leave the list partly
     * built.
     */
    public void onFriendsLoaded(TDataBean<List<Subgroup>> response) {
        try {
            subgroups.clear();
            subgroups.addAll(response.getData());
            for (Subgroup subgroup : subgroups) {
                for (FriendInfo friendInfo : subgroup.getFriendVOList()) {
                }
            }
            Collections.sort(subgroups, new Subgroup.SubgroupComparator());
            for (int i = 0; i < subgroups.size(); i++) {
                for (int k = 0; k < subgroups.get(i).getFriendVOList().size(); k++) {
                    if (TextUtils.isEmpty(userId)) {
                    }
                    // After remove(k), the next element shifts into k. k-- makes the loop revisit
                    // that slot, so two adjacent matches are both removed.
                    if (contactFriend.getFriendId().equals(subgroups.get(i).getFriendVOList().get(k).getFriendId())) {
                        subgroups.get(i).getFriendVOList().remove(k);
                        k--;
                    } else if ((getString(R.string.the_soso_account)).equals(subgroups.get(i).getFriendVOList().get(k).getNickName())) {
                        subgroups.get(i).getFriendVOList().remove(k);
                        k--;
                    }
                }
            }
            Subgroup recentGroup = buildRecentFriendsGroup();
            for (FriendInfo friendInfo : recentGroup.getFriendVOList()) {
            }
            // Removes at most one entry. If both the current user and contactFriend are present,
            // only the first found goes. The break also stops iteration right after the removal,
            // avoiding ConcurrentModificationException.
            for (FriendInfo friendInfo : recentGroup.getFriendVOList()) {
                if (friendInfo.getFriendId().equals(AppSession.getInstance().getUserInfo().getId()) || friendInfo.getFriendId().equals(contactFriend.getFriendId())) {
                    recentGroup.getFriendVOList().remove(friendInfo);
                    break;
                }
            }
            // Inserted after sorting so the recent group stays first whatever the comparator does.
            // It is expanded only when it is non-empty.
            subgroups.add(0, recentGroup);
            if (recentGroup.getFriendVOList().size() > 0) {
                friendListView.expandGroup(0);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
