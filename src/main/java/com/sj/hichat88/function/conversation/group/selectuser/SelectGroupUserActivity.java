/*
 * Lets the user pick friends for a new group chat and then creates that group. On creation it
 * reads the target user and VIP settings from the intent. It then loads friend subgroups from the
 * local database, prepends a recent-contacts subgroup, filters members by account type and
 * preselects the target user. Taps on list rows or on avatars in the selection strip go through
 * toggleFriend. That keeps selectedFriendList as the shared selection, and refreshSelected redraws
 * the strip, the check marks and the confirm button. A search screen can replace the selection
 * through onActivityResult, and confirming sends the selected ids plus the user's own id to the
 * server and opens the resulting room.
 */
package com.sj.hichat88.function.conversation.group.selectuser;

import api.AppSession;
import api.ApiRequests;
import api.ChatRoomHelper;
import app.chat.network.ResultObserver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ImageLoader;
import app.friends.adapter.FriendGroupAdapter;
import app.util.DeviceUtils;
import app.util.ToastUtils;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.conversation.group.adapter.AddGroupSelectAdapter;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.DbManager;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.SubgroupHelper;
import com.sj.hichat88.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.event.EventMessage;
import org.greenrobot.eventbus.EventBus;

public class SelectGroupUserActivity extends MVPBaseActivity<SelectGroupUserView, SelectGroupUserPresenter> implements SelectGroupUserView {
    public final String TAG = "SelectGroupUserActivity";
    /**
     * Guards the preselection of targetUserId so it happens at most once, even if
     * onSubgroupsLoaded runs again.
     */
    private Boolean userAdded = false;

    private LinearLayout selectedContainer;
    private HorizontalScrollView selectedScroll;

    private ExpandableListView groupListView;
    private RelativeLayout searchBar;
    private TextView confirmButton;

    /**
     * Six-column grid bound to selectedFriendList through AddGroupSelectAdapter in initViews.
     */
    private RecyclerView selectedRecycler;

    /**
     * Friend id to preselect, from the USER_ID extra; null or empty means nothing is preselected.
     */
    private String targetUserId;
    /**
     * Sent with the create request; -1 when the extra is absent.
     */
    private int selectedVipId;
    private FriendGroupAdapter groupAdapter;

    /**
     * Chooses which account type is hidden: 0 hides accountType 3 and 1 hides accountType 1. It is
     * also sent as the group type and passed to the search screen.
     */
    private int isVip = 0;

    /**
     * Current selection in tap order; the creator's own id is appended only when the request is
     * built.
     */
    private final List<FriendInfo> selectedFriendList = new ArrayList<>();
    /**
     * All friends from FriendManager, used to turn ids returned by the search screen back into
     * FriendInfo objects.
     */
    private final List<FriendInfo> friendList = new ArrayList<>();
    /**
     * Subgroups shown in the expandable list; after loading, index 0 is the recent-contacts
     * subgroup.
     */
    private final List<Subgroup> groupList = new ArrayList<>();

    private void refreshGroupList() {
        // Built while groupList is still empty; onSubgroupsLoaded later fills the list and
        // notifies this adapter.
        groupAdapter = new FriendGroupAdapter(getActivity(), groupList, targetUserId, 1);
        groupListView.setAdapter(groupAdapter);
        groupListView.expandGroup(0);
        groupListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Indexes groupList directly, so the adapter's groups must stay in the same order as
            // groupList.
            FriendInfo f = groupList.get(groupPosition).getFriendVOList().get(childPosition);
            toggleFriend(f);
            // Returning true marks the click as handled, so the list performs no default handling.
            return true;
        });
        // Header clicks come through the adapter's own listener, which expands or collapses the
        // group by hand.
        groupAdapter.setOnGroupClickListener(groupPosition -> {
            if (!groupListView.isGroupExpanded(groupPosition)) {
                groupListView.expandGroup(groupPosition);
            } else {
                groupListView.collapseGroup(groupPosition);
            }
        });
    }

    private void initViews() {
        selectedRecycler.setLayoutManager(new GridLayoutManager(SelectGroupUserActivity.this, 6));
        AddGroupSelectAdapter selectAdapter = new AddGroupSelectAdapter(SelectGroupUserActivity.this, selectedFriendList);
        selectedRecycler.setAdapter(selectAdapter);
    }

    /**
     * 选择当前未选择的，取消已选择的
     */
    private void toggleFriend(FriendInfo f) {
        // Membership is decided by FriendInfo.equals, both here and in the check-mark pass of
        // refreshSelected.
        if (selectedFriendList.contains(f)) {
            selectedFriendList.remove(f);
        } else {
            selectedFriendList.add(f);
        }

        // Every change goes through refreshSelected, so the strip, the check marks and the confirm
        // button stay in step with the selection.
        refreshSelected();
    }

    protected void readIntentExtras() {
        targetUserId = getIntent().getStringExtra("USER_ID");
        selectedVipId = getIntent().getIntExtra("selected_vip_id", -1);
        isVip = getIntent().getIntExtra("is_vip", 0);
    }

    @Override
    protected boolean skipStateBar() {
        return true;
    }

    protected void bindViews() {
        groupListView = findViewById(R.id.group_list);
        selectedRecycler = findViewById(R.id.selected_recycler);
        searchBar = findViewById(R.id.search_bar);
        confirmButton = findViewById(R.id.confirm);
        selectedScroll = findViewById(R.id.selected_scroll);
        selectedContainer = findViewById(R.id.selected_container);
    }

    protected void bindListeners() {
        searchBar.setOnClickListener(v -> {
            onSearchClicked(v);
        });
        confirmButton.setOnClickListener(v -> {
            onConfirmClicked(v);
        });
    }

    protected void loadData() {
        getTitleBar().setTitle(R.string.title_activity_select_friend);
        // Adapters are attached before any data arrives; the data below is loaded synchronously in
        // the same call.
        refreshGroupList();
        initViews();
        DbManager.getInstance().getSession().clear();
        friendList.clear();
        friendList.addAll(FriendManager.getFriends());

        // Wrapped in a TDataBean because onSubgroupsLoaded takes that type.
        List<Subgroup> subgroups = SubgroupHelper.getSubgroupsWithMembers(0);
        TDataBean<List<Subgroup>> bean = new TDataBean<List<Subgroup>>().setData(subgroups);
        onSubgroupsLoaded(bean);
    }

    public void onSubgroupsLoaded(TDataBean<List<Subgroup>> baseBean) {
        try {
            // Rebuilds groupList from scratch; an exception in any later step is printed and
            // leaves the list partly processed.
            groupList.clear();
            groupList.addAll(baseBean.getData());
            Collections.sort(groupList, new Subgroup.SubgroupComparator());

            for (int i = 0; i < groupList.size(); i++) {
                Subgroup group = groupList.get(i);
                // The size is re-read on each pass because members are removed inside this loop.
                for (int j = 0; j < group.getFriendVOList().size(); j++) {
                    if (!TextUtils.isEmpty(targetUserId) && targetUserId.equals(group.getFriendVOList().get(j).getFriendId())) {
                        if (!userAdded) {
                            // toggleFriend also redraws the selection strip and check marks while
                            // this loop is still running.
                            toggleFriend(group.getFriendVOList().get(j));
                            userAdded = true;
                        }
                    }
                    if (getString(R.string.text_manager).equals(group.getFriendVOList().get(j).getNickName())) {
                        // Drops members whose nickname equals the text_manager string. j is
                        // decremented so the element shifted into slot j is not skipped: removing
                        // index 2 of [a,b,m,c] moves c to index 2, and j-- makes the next pass
                        // check index 2 again.
                        group.getFriendVOList().remove(j);
                        j--;
                    }
                }
            }

            Subgroup recentContacts = buildRecentSubgroup();

            // Only the first entry with the user's own id is removed. The break right after the
            // removal matters, because continuing the for-each after a removal could make the
            // iterator throw ConcurrentModificationException.
            for (FriendInfo f : recentContacts.getFriendVOList()) {
                if (f.getFriendId().equals(AppSession.getInstance().getUserInfo().getId())) {//若存在自身，则去掉自身
                    recentContacts.getFriendVOList().remove(f);
                    break;
                }
            }
            // Recent contacts always go first, and that group is expanded only when it has
            // members.
            groupList.add(0, recentContacts);
            if (recentContacts.getFriendVOList().size() > 0) {
                groupListView.expandGroup(0);
            }
            // Runs after the recent subgroup is added, so it covers every group, and it uses
            // Iterator.remove because members are removed while iterating. With isVip 0 an
            // accountType-3 friend disappears, with isVip 1 an accountType-1 friend does, and any
            // other isVip removes nothing.
            for (Subgroup group : groupList) {
                Iterator<FriendInfo> it = group.getFriendVOList().iterator();
                while (it.hasNext()) {
                    FriendInfo friendInfo = it.next();
                    if (isVip == 0 && friendInfo.getAccountType() == 3) {
                        it.remove();
                    } else if (isVip == 1 && friendInfo.getAccountType() == 1) {
                        it.remove();
                    }
                }
            }
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onSearchClicked(View view) {
        // The search screen receives the selected ids and isVip; its result returns through
        // onActivityResult under request code 1001.
        ArrayList<String> selectIds = new ArrayList<>();
        for (FriendInfo f : selectedFriendList) {
            selectIds.add(f.getFriendId());
        }
        Intent intent = new Intent(this, AddGroupSearchActivity.class);
        intent.putExtra("is_vip", isVip);
        intent.putStringArrayListExtra("select_ids", selectIds);
        startActivityForResult(intent, 1001);
    }

    private void onConfirmClicked(View view) {
        // Ignores rapid repeated taps, as judged by DeviceUtils.isFastClick.
        if (DeviceUtils.isFastClick()) {
            return;
        }
        // At least two friends must be picked; adding the creator then gives at least three
        // members, e.g. 2 picks become a 3-element id array.
        if (selectedFriendList.size() > 1) {
            // The button is disabled before the request and re-enabled only when onGroupCreated
            // receives null.
            setConfirmEnabled(false);
            showLoadingDialog();
            //UserId & SelfUserId
            long[] selectedIds = new long[selectedFriendList.size() + 1];
            for (int i = 0; i < selectedFriendList.size(); i++) {
                selectedIds[i] = Long.parseLong(selectedFriendList.get(i).getFriendId());
            }
            selectedIds[selectedFriendList.size()] = Long.parseLong(AppSession.getInstance().getUserInfo().getId());
            // 创建群聊
            createGroup(isVip, selectedIds);
        } else {
            ToastUtils.postShowToast("用户创建群全员不得少于3人");
        }
    }

    private void createGroup(int groupType, long[] selectedIds) {
        // A failure and an expired login both report null to onGroupCreated, which restores the
        // confirm button; success passes the created GroupInfo.
        ApiRequests.saveGroup(selectedVipId, groupType, selectedIds)
                .subscribe(new ResultObserver<TDataBean<GroupInfo>>(this) {
                    @Override
                    public void handleLoginExpired(TDataBean<GroupInfo> bean) {
                        super.handleLoginExpired(bean);
                        onGroupCreated(null);
                    }

                    @Override
                    public void onSucceed(TDataBean<GroupInfo> bean) {
                        onGroupCreated(bean.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onGroupCreated(null);
                    }
                });
    }

    private void refreshSelected() {
        if (selectedFriendList.size() < 1) {
            selectedScroll.setVisibility(View.GONE);
        } else {
            selectedScroll.setVisibility(View.VISIBLE);
        }
        // The strip is rebuilt from scratch on every call, with one avatar view per selected
        // friend in selection order.
        selectedContainer.removeAllViews();
        for (int i = 0; i < selectedFriendList.size(); i++) {
            View itemView = View.inflate(this, R.layout.view_add_group_selected_item, null);
            CircleImageView avatar = itemView.findViewById(R.id.avatar);
            ImageLoader.loadImageWithPlaceholder(this, selectedFriendList.get(i).getAvatar(), avatar,
                    R.mipmap.ic_default_user);
            // pos captures the index at build time. Because the strip is rebuilt after each
            // removal, the index still matches selectedFriendList when the avatar is clicked.
            int pos = i;
            itemView.setOnClickListener(v -> removeSelectedAt(pos, v));
            selectedContainer.addView(itemView);
        }
        // With more than five picks an extra ring view follows the avatars, so six picks give
        // seven child views.
        if (selectedFriendList.size() > 5) {
            View moreView = View.inflate(getActivity(), R.layout.view_add_group_selected_item_ring, null);
            selectedContainer.addView(moreView);
        }
        // Syncs the checked flag of every listed member with the selection, so rows in any
        // subgroup show the right state.
        for (int i = 0; i < groupList.size(); i++) {
            Subgroup group = groupList.get(i);
            for (int j = 0; j < group.getFriendVOList().size(); j++) {
                FriendInfo friend = group.getFriendVOList().get(j);
                friend.setChecked(selectedFriendList.contains(friend));
            }
        }
        // Scrolls past the right edge of the scroll view's first child; HorizontalScrollView
        // clamps the offset, so the view ends up at its far end.
        selectedScroll.scrollTo(selectedScroll.getChildAt(0).getRight() + 105, 0);
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        // The label fills the create_immediately format with the count, e.g. 3 picks give 3. One
        // pick enables the button, but onConfirmClicked still rejects fewer than two.
        if (selectedFriendList.size() > 0) {
            confirmButton.setText(String.format(getString(R.string.create_immediately), selectedFriendList.size()));
            setConfirmEnabled(true);
        } else {
            confirmButton.setText("立即创建");
            setConfirmEnabled(false);
        }
    }

    private void removeSelectedAt(int pos, View v) {
        toggleFriend(selectedFriendList.get(pos));
    }

    @Override
    public void onGroupCreated(GroupInfo group) {
        // Null means the request failed or the login expired; the only effect then is re-enabling
        // the confirm button.
        if (group != null) {
            try {
                ToastUtils.showResToast(R.string.start_chat_tip);

                // 直接进入会话
                int roomId = (int) group.getId();
                String groupName = group.getGroupName();
                // The name and avatar are copied only when a room was returned and the group has a
                // non-empty name.
                HChatRoom room = ChatRoomHelper.createRoomIfValid(roomId, "group");
                if (room != null && !TextUtils.isEmpty(groupName)) {
                    room.setFirstName(groupName);
                    room.setNickName(groupName);
                    room.setAvatar(group.getAvatar());
                }
                // Opens the chat screen and posts event 2011 with the same room, then finishes
                // this screen; if any step throws, the screen still finishes.
                ChatRoomActivity.start(getActivity(), room);
                EventBus.getDefault().post(new EventMessage(2011, room));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            setConfirmEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used in onSearchClicked.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> selectIds = data.getStringArrayListExtra("select_ids");
                // A null or empty result keeps the current selection unchanged.
                if (selectIds != null && selectIds.size() > 0) {
                    // 更新
                    selectedFriendList.clear();
                    // Each id is matched against friendList through FriendInfo equality with an
                    // id-only instance; ids with no match are dropped.
                    for (String id : selectIds) {
                        FriendInfo f = new FriendInfo(id);
                        if (friendList.contains(f)) {
                            selectedFriendList.add(friendList.get(friendList.indexOf(f)));
                        }
                    }
                    refreshSelected();
                }
            }
        }
    }

    private void setConfirmEnabled(boolean enabled) {
        // The enabled state and the background always change together.
        confirmButton.setEnabled(enabled);
        confirmButton.setBackgroundResource(enabled ? R.drawable.btn_selector_red : R.drawable.btn_gray_round_bg);
    }

    /**
     * Recent contacts are one-to-one rooms in TopComparator order whose peer is a known friend
     * with accountType 0, 1 or 3 and friendship 1; group rooms are skipped.
     */
    private Subgroup buildRecentSubgroup() {
        Subgroup recent = new Subgroup();
        recent.setClassificationName(getString(R.string.panel_title_recently_contacted));
        recent.setFriendVOList(new ArrayList<>());
        List<HChatRoom> roomList = ChatRoomDbUtils.getRoomList();
        Collections.sort(roomList, new HChatRoom.TopComparator());
        for (HChatRoom room : roomList) {
            if (!"group".equals(room.getConversationType())) {
                FriendInfo f = FriendManager.getFriendInfo(room.getConversationId());
                if (f != null
                        && (f.getAccountType() == 0
                        || f.getAccountType() == 1
                        || f.getAccountType() == 3)
                ) {
                    if (f.getFriendship() == 1) {
                        recent.getFriendVOList().add(f);
                    }
                }
            }
        }
        return recent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_user);

        // Order matters: extras must be read before loadData uses targetUserId and isVip, and
        // views must be bound before loadData and bindListeners touch them.
        readIntentExtras();
        bindViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
