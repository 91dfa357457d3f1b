/*
 * Lists a group's members, lets the user search them by nickname, and offers per-member mute and
 * remark actions plus invite and remove entries from the title bar. initData reads the group from
 * the intent, draws the members cached in GroupMemberHelper at once, and then fetches them from
 * the server, saving and redrawing on success. showMembers is the single place that sorts a list,
 * stores it in members, clears any filter and installs a fresh adapter. Search swaps in an adapter
 * over either the full list or the filtered list, and onMemberAction picks its member from
 * whichever list is current, so positions stay aligned. Socket events and GroupSetEvent types
 * reload the list from the local store, and socket event code 10010 closes the screen.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;
import api.AppSession;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.groupinfo.adapter.RecyclerViewGridListAdapter;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.view.SimpleTextWatcher;
import com.sj.hichat88.view.dialog.CustomInputDialog;
import com.sj.hichat88.view.dialog.ListSelectDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import popup.ActionPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.KeyboardUtils;
import app.util.ToastUtils;
import app.util.DeviceUtils;

import app.chat.network.ResultObserver;

import app.event.EventMessage;

public class GroupInfoListActivity extends BaseActivity implements RecyclerViewGridListAdapter.OperationListener {

    private RecyclerView recyclerView;
    private EditText searchInput;
    private ImageView clearSearchButton;
    private TextView searchHint;

    private RecyclerViewGridListAdapter adapter;

    /**
     * The list the adapter shows when no search is active. showMembers replaces it, and filtered
     * results are built from it.
     */
    private List<HGroupMember> members = new ArrayList<>();
    /**
     * Null means no search is active. When non-null, adapter positions refer to this list rather
     * than to members.
     */
    private List<HGroupMember> filteredMembers;
    private String groupId;
    private GroupInfo groupInfo;
    /**
     * Rebuilt on every member action. The click listener reads this field to dismiss the popup it
     * belongs to.
     */
    ActionPopupWindow popupMenu;
    /**
     * Reused buffer for the on-screen x and y of the tapped row, filled by getLocationOnScreen
     * when the popup is placed.
     */
    private int[] location = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_list);
        EventBus.getDefault().register(this);
        // Views must be bound before setupSearch attaches listeners to them and before initData
        // triggers showMembers, which creates the first adapter.
        bindViews();
        setupSearch();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void bindViews() {
        recyclerView = findViewById(R.id.rv_members);
        searchInput = findViewById(R.id.et_search_group_member);
        clearSearchButton = findViewById(R.id.iv_clear_text);
        searchHint = findViewById(R.id.tv_hint);

        getTitleBar().setRightIcon(R.mipmap.img_icon_add_member);

        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> menuItems = new ArrayList<>();
                // Admins (isAdmin > 0) get invite and remove. Other members get invite only when
                // inviteFlag is 1. Anyone else gets an empty menu.
                if (groupInfo != null) {
                    if (groupInfo.getIsAdmin() > 0) {
                        menuItems.add("邀请好友进群");
                        menuItems.add("移除群成员");
                    } else if (groupInfo.getInviteFlag() == 1) {
                        menuItems.add("邀请好友进群");
                    }
                }
                new ListSelectDialog.Builder(GroupInfoListActivity.this)
                        .setAllItemColor(R.color.gray_font)
                        .setItems(menuItems)
                        .setOnItemSelectListener(buildMenuCallback(menuItems))
                        .setButtonPadding(15, 0, 15, 0)
                        .setTitlePadding(15, 15, 15, 10)
                        .create()
                        .show();
            }
        });

    }

    private ListSelectDialog.Builder.OnItemSelectListener buildMenuCallback(final List<String> items) {
        return new ListSelectDialog.Builder.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Positions match the order in which the menu is built, so invite is always 0.
                // Remove is 1 and is only offered to admins.
                if (position == 0) {
                    Intent intent = new Intent(GroupInfoListActivity.this, GroupInviteMemberActivity.class);
                    intent.putExtra("EXTRA_CONTACT_GROUP_ID", groupId);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(GroupInfoListActivity.this, GroupRemoveMemberActivity.class);
                    intent.putExtra("EXTRA_CONTACT_GROUP_ID", groupId);
                    // The caller's group status is passed along so the remove screen can apply its
                    // own grade rules.
                    intent.putExtra("EXTRA_CONTACT_GROUP_GRADE", groupInfo.getStatus());
                    startActivity(intent);
                }
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven even) {
        // 10010 closes the screen. Codes 1009, 10011, 10012 and 10015 reload from the local store
        // rather than the server, so they rely on the store already being updated. Any other code
        // is ignored.
        switch (even.getEvenName()) {
            case 10010:
                finish();
                return;
            case 1009:
            case 10011:
            case 10012:
            case 10015:
                reloadMembers();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTrans(GroupSetEvent even) {
        // Only GroupSetEvent types 51 and 52 trigger a local reload.
        switch (even.getType()) {
            case 51:
            case 52:
                reloadMembers();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void initData() {
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("EXTRA_CONTACT_GROUP_INFO");
        // Without the group extra there is nothing to list, so the screen closes before groupId is
        // set.
        if (groupInfo == null) {
            finish();
            return;
        }
        groupId = groupInfo.getId() + "";
        // The add button is hidden for a member who can neither invite (inviteFlag 0) nor
        // administer (isAdmin < 1). showMembers later applies its own visibility rule.
        if (groupInfo.getInviteFlag() == 0 && groupInfo.getIsAdmin() < 1) {
            getTitleBar().hideRightButton();
        }
        // This local list shadows the field. showMembers stores it into members.
        List<HGroupMember> members = GroupMemberHelper.getGroupMembers(Integer.parseInt(groupId));
        // 显示群成员列表
        showMembers(members);
        // 同步一次
        loadMembers(groupId);
    }

    /**
     * 更新备注操作
     */
    private void updateMemberRemark(HGroupMember member, String groupRemarks, int position) {
        showLoadingDialog();
        KeyboardUtils.hideKeyboard(searchInput);

        // The remark API takes a list of account ids; here it always holds just this one member.
        List<String> accountIds = new ArrayList<>();
        accountIds.add(member.getAccountId() + "");

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("accountIds", accountIds);
        params.put("groupRemarks", groupRemarks);

        ApiRequests.editGroupAccount(params).subscribe(new ResultObserver<TDataBean<BaseResult>>(this) {
            @Override
            public void onSucceed(final TDataBean<BaseResult> result) {
                // 更新本地数据库
                GroupMemberHelper.setGroupRemarks(member.getGroupId(), member.getAccountId(), groupRemarks);
                // 更新本地集合
                member.setGroupRemarks(groupRemarks);
                // The member object is the same instance held in the adapter's list, so setting
                // its remark and then notifying that one row is enough to redraw it.
                adapter.notifyItemChanged(position);

                // Code 10015 is also one of the socket codes this screen reloads on.
                EventBus.getDefault().post(new EventMessage(10015));
            }
        });
    }

    private void loadMembers(String groupId) {
        ApiRequests.getGroupMembers(Integer.parseInt(groupId))
                .subscribe(new ResultObserver<TDataBean<List<HGroupMember>>>(GroupInfoListActivity.this) {
                    @Override
                    public void onSucceed(final TDataBean<List<HGroupMember>> result) {
                        // On success the server list overwrites the cached members in
                        // GroupMemberHelper before being drawn. Missing data only resets the title
                        // count and leaves the rows already shown in place.
                        if (result != null && result.getData() != null) {
                            // 更新本地数据库成员信息
                            GroupMemberHelper.saveGroupMembers(result.getData());
                            // 刷新界面
                            showMembers(result.getData());
                        } else {
                            getTitleBar().setTitle("群成员(0)");
                        }
                    }
                });
    }

    private void reloadMembers() {
        List<HGroupMember> members = GroupMemberHelper.getGroupMembers(Integer.parseInt(groupId));
        showMembers(members);
    }

    private void showMembers(List<HGroupMember> members) {
        // An empty or null list only sets the title to zero and returns early, keeping the
        // previous adapter and the members field unchanged.
        if (members == null || members.size() == 0) {
            getTitleBar().setTitle("群成员(0)");
            return;
        }

        // 排序
        Collections.sort(members);
        getTitleBar().setTitle("群成员(" + members.size() + ")");

        LinearLayoutManager layoutManager = new LinearLayoutManager(GroupInfoListActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        this.members = members;
        // Resetting the filter keeps onMemberAction indexing into the freshly shown list, even if
        // search text is still in the box.
        filteredMembers = null;

        // The add button shows when members may invite (inviteFlag 1) or when the group status is
        // 1 or 2. This rule is separate from the menu rule, which checks isAdmin.
        if (groupInfo.getInviteFlag() == 1 || groupInfo.getStatus() == 1 || groupInfo.getStatus() == 2) {
            getTitleBar().showRightButton();
        } else {
            getTitleBar().hideRightButton();
        }

        // A new adapter is built on every refresh rather than updating the old one's data.
        adapter = new RecyclerViewGridListAdapter(GroupInfoListActivity.this, members, groupId, groupInfo.getIsAdmin(), groupInfo);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    protected void setupSearch() {
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint overlay is hidden while the search box has focus and shown again when
                // focus leaves.
                if (hasFocus) {
                    searchHint.setVisibility(View.GONE);
                } else {
                    searchHint.setVisibility(View.VISIBLE);
                }
            }
        });

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores an adapter over the full list and clears the filter. Any
                // other text builds a new filtered list and adapter on each keystroke.
                if (TextUtils.isEmpty(s)) {
                    filteredMembers = null;
                    adapter = new RecyclerViewGridListAdapter(GroupInfoListActivity.this, members, groupId, groupInfo.getIsAdmin(), groupInfo);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(GroupInfoListActivity.this);
                } else {
                    filteredMembers = filterMembers(s.toString(), members);
                    adapter = new RecyclerViewGridListAdapter(GroupInfoListActivity.this, filteredMembers, groupId, groupInfo.getIsAdmin(), groupInfo);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(GroupInfoListActivity.this);
                }
                // The clear button stays laid out but invisible while the box is empty.
                if (TextUtils.isEmpty(s)) {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first brings the hint back. Setting empty text then runs the
                // empty branch of the watcher, which restores the full list.
                searchInput.clearFocus();
                searchInput.setText("");
            }
        });
    }

    public List filterMembers(String search, List<HGroupMember> members) {
        List<HGroupMember> selectedMembers = new ArrayList<>();
        // the search text is matched literally, not as a regular expression
        Pattern p = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
        Matcher matcher;
        boolean result;
        for (int i = 0; i < members.size(); i++) {
            // Members without an account record or a nickname are skipped, so they never appear in
            // search results.
            if (members.get(i) == null || members.get(i).getAccountVo() == null) {
                continue;
            }
            String nickName = members.get(i).getAccountVo().getNickName();
            if (TextUtils.isEmpty(nickName)) {
                continue;
            }
            // matches() tests the whole nickname against the search text, ignoring case. find()
            // then looks for the search text anywhere inside the nickname. For example, "an" is
            // found in "Anna".
            matcher = p.matcher(nickName);
            result = matcher.matches();
            if (result) {
                selectedMembers.add(members.get(i));
            }
            result = matcher.find();
            if (result) {
                selectedMembers.add(members.get(i));
            }
        }
        return selectedMembers;
    }

    @Override
    public void onMemberAction(final int position, int forbidVisibility, String forbidText, View view) {
        // A GONE mute action opens no popup.
        if (forbidVisibility == View.GONE) {
            return;
        }
        // The list chosen here must be the one the current adapter was built from, otherwise
        // position would pick the wrong member.
        final HGroupMember member = (filteredMembers != null ? filteredMembers : members).get(position);
        popupMenu = new ActionPopupWindow(this, forbidVisibility, forbidText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                if (v.getId() == R.id.btn_forbid) {
                    KeyboardUtils.hideKeyboard(searchInput);
                    // The current user's own id is compared as text, ignoring case, against the
                    // member's numeric account id turned into a string.
                    if ((member.getAccountId() + "").equalsIgnoreCase(AppSession.getInstance().getUserInfo().getId())) {
                        ToastUtils.postShowToast("管理员不能禁言自己");
                        return;
                    }
                    // A member with status 1 cannot be muted by someone whose isAdmin is exactly
                    // 1.
                    if (member.getStatus() == 1 && groupInfo.getIsAdmin() == 1) {
                        ToastUtils.postShowToast("管理员不能禁言其他管理员");
                        return;
                    }

                    showLoadingDialog();
                    // Only "0" maps to 0; "1", null and any other value all map to 1. The request
                    // then asks for the opposite value: 0 becomes 1 and 1 becomes 0.
                    final int oldSpeakStatus = "0".equals(member.getAccountSpeak()) ? 0 : "1".equals(member.getAccountSpeak()) ? 1 : 1;

                    final List<String> accountIds = new ArrayList<>();
                    accountIds.add(String.valueOf(member.getAccountId()));

                    Map<String, Object> params = new HashMap<>();
                    params.put("groupId", groupId);
                    params.put("accountIds", accountIds);
                    params.put("accountSpeak", (oldSpeakStatus == 0 ? 1 : 0));

                    ApiRequests.editGroupAccount(params).subscribe(new ResultObserver<TDataBean<BaseResult>>(GroupInfoListActivity.this) {
                        @Override
                        public void onSucceed(TDataBean<BaseResult> result) {
                            // The local flag is flipped only after the server confirms the change,
                            // so a failed request leaves the row as it was.
                            member.setAccountSpeak(oldSpeakStatus == 0 ? "1" : "0");
                            adapter.notifyItemChanged(position);
                        }
                    });
                } else if (v.getId() == R.id.btn_remark_member) {

                    FriendInfo friendInfo = FriendManager.getFriendInfo((int) member.getAccountId());
                    // The dialog title uses the first name available, in this order: this user's
                    // friend note for the member, then the member's group note, then the account
                    // nickname, then empty text.
                    final String remarkName = "对" + (
                            (
                                    friendInfo != null
                                            && !TextUtils.isEmpty(friendInfo.getFriendNote())
                            ) ? friendInfo.getFriendNote()
                                    : (
                                    !TextUtils.isEmpty(member.getGroupNote())
                                            ? member.getGroupNote()
                                            : (
                                                    (member.getAccountVo() != null)
                                                            ? member.getAccountVo().getNickName()
                                                            : ""
                                            )
                            )
                    ) + "修改备注名";
                    new CustomInputDialog.Builder(GroupInfoListActivity.this)
                            .setTitle(remarkName)
                            .setContent(member.getGroupRemarks())
                            .setMaxLength(20)
                            .setConfirmListener(groupRemarks -> saveRemark(position, groupRemarks))
                            .setShowListener(input -> focusInput(input))
                            .build()
                            .show();
                }
            }

            private void focusInput(EditText input) {
                input.setFocusable(true);
                input.requestFocus();
                KeyboardUtils.toggleKeyboard();
            }

            private void saveRemark(int position, String groupRemarks) {
                if (!TextUtils.isEmpty(groupRemarks)) {
                    updateMemberRemark(member, groupRemarks, position);
                }
            }
        });
        popupMenu.setFocusable(true);
        view.getLocationOnScreen(location);
        // If the row's top sits lower than screen height minus popup height, the popup flips above
        // it. For example, with a 1920 screen, a 400 popup and a row at y = 1600, 1600 > 1520, so
        // it is shown with a vertical offset of -(400 + row height).
        if (location[1] > DeviceUtils.getScreenHeight() - popupMenu.getHeight()) {
            popupMenu.setArrowDown();
            popupMenu.showAsDropDown(view, 0, -(popupMenu.getHeight() + view.getHeight()));
        } else {
            popupMenu.setArrowUp();
            popupMenu.showAsDropDown(view, 0, 0);
        }
        // update() is called after showing so the focusable flag set earlier takes effect on the
        // popup.
        popupMenu.update();
    }
}
