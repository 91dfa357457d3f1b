/*
 * Lets the user pick members of one group and asks the server to remove them. onCreate reads the
 * group id and grade from the intent, then wires views, listeners and data in that order. The
 * member list is first filled from the local database, then replaced by the server's list filtered
 * by member status. Tapping a row or a chosen avatar goes through toggleSelect, which keeps
 * selectedMembers, the avatar strip, each row's checked flag and the remove button in step. On a
 * successful removal the local rows are deleted, a GroupSetEvent is posted and the screen closes.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.view.CircleImageView;

import app.chat.network.ResultObserver;

import app.chat.util.ImageLoader;
import app.chat.util.PinyinHelper;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import adapter.GroupMemberAdapter;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupRemoveMemberActivity extends BaseActivity {

    private ImageView backButton;
    private RelativeLayout searchLayout;

    /**
     * 已选择的成员列表。
     */
    private List<HGroupMember> selectedMembers = new ArrayList<>();
    private HorizontalScrollView selectedScrollView;
    private LinearLayout selectedContainer;
    private GroupMemberAdapter memberAdapter;

    private ListView memberListView;
    private PinyinHelper pinyinHelper = PinyinHelper.getInstance();
    /**
     * Backing list of the adapter; both loaders clear and refill this same object rather than
     * assigning a new list, since the adapter was given this reference.
     */
    private List<HGroupMember> allMembers = new ArrayList<>();
    private TextView removeButton;
    /**
     * 目标群组 ID。
     */
    private String groupId = "0";
    /**
     * Read from the intent with default 0; passed to the adapter and the search screen, and
     * decides which member statuses loadRemoteMembers keeps.
     */
    private int groupGrade = 0;

    /**
     * Must run before setListeners and initData, which both use these views.
     */
    protected void findViews() {
        backButton = (ImageView) findViewById(R.id.hc_iv_back_btn);
        searchLayout = (RelativeLayout) findViewById(R.id.hc_ll_search);

        memberListView = (ListView) findViewById(R.id.hc_lv_select_members);
        removeButton = (TextView) findViewById(R.id.hc_tv_remove_items);
        selectedScrollView = (HorizontalScrollView) findViewById(R.id.hc_sv_selected_members);
        selectedContainer = (LinearLayout) findViewById(R.id.hc_ll_select_members);
    }

    /**
     * The adapter is created first so loadLocalMembers can notify it; local rows show at once and
     * the server list replaces them when it arrives.
     */
    protected void initData() {
        initAdapter();
        loadLocalMembers();

        if (!TextUtils.isEmpty(groupId)) {

            loadRemoteMembers(groupId);
        }
    }

    protected void setListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes before the search screen starts, so backing out of search
                // does not land here; startActivity still works because finish only schedules the
                // close.
                Intent intent = new Intent(GroupRemoveMemberActivity.this, GroupRemoveMemberSearchActivity.class);
                intent.putExtra("EXTRA_CONTACT_GROUP_ID", groupId);
                intent.putExtra("EXTRA_CONTACT_GROUP_GRADE", groupGrade);
                finish();
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends each chosen member's account id as text, while selection itself is matched
                // by getId; toggleSelect disables this button whenever the selection becomes
                // empty.
                if (selectedMembers != null) {
                    List<String> ids = new ArrayList<>();
                    for (HGroupMember member : selectedMembers) {
                        ids.add(member.getAccountId() + "");
                    }
                    removeMembers(ids, groupId);
                }
            }
        });
    }

    /**
     * 切换成员选择状态。
     *
     * @param member 目标成员。
     */
    private void toggleSelect(final HGroupMember member) {
        // Matching is by getId, so another object with the same id counts as already selected.
        boolean isInSelected = false;
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (selectedMembers.get(i).getId() == member.getId()) {
                // 是否是已存在成员。
                isInSelected = true;
            }
        }
        if (!isInSelected) {
            // 如果不是已选择的列表中成员，加入到已选择供多查看中。
            selectedMembers.add(member);
        } else {
            // 否则，从已选择列表移除。
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (selectedMembers.get(i).getId() == member.getId()) {
                    selectedMembers.remove(i);
                }
            }
        }

        if (selectedMembers != null && selectedMembers.size() >= 1) {
            selectedScrollView.setVisibility(View.VISIBLE);
        } else {
            selectedScrollView.setVisibility(View.GONE);
        }

        // 重新绘制已选择成员。
        selectedContainer.removeAllViews();

        // The whole avatar strip is rebuilt on each toggle; with A and B chosen, tapping B's
        // avatar calls toggleSelect(B), which drops B and redraws only A.
        for (int i = 0; i < selectedMembers.size(); i++) {
            View layout = View.inflate(GroupRemoveMemberActivity.this, R.layout.hc_item_selected, null);
            final CircleImageView selectedHead = (CircleImageView) layout.findViewById(R.id.hc_civ_selected_head);

            ImageLoader.loadImageWithPlaceholder(this, selectedMembers.get(i).getAccountVo().getAvatar(), selectedHead, R.drawable.hc_default_avatar);
            // The index is captured for the listener and read from selectedMembers at click time,
            // after later redraws have rebuilt these listeners.
            final int index = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(selectedMembers.get(index));
                }
            });
            selectedContainer.addView(layout);
        }
        // 如果已选择列表中数量太多，则显示 “...” 表示。
        if (selectedMembers.size() > 5) {
            View layout = View.inflate(GroupRemoveMemberActivity.this, R.layout.hc_item_selected_more, null);
            selectedContainer.addView(layout);
        }

        // 重新绘制通讯录列表。
        for (int i = 0; i < allMembers.size(); i++) {
            if (isSelected(allMembers.get(i).getId() + "")) {
                allMembers.get(i).setChecked(true);
            } else {
                allMembers.get(i).setChecked(false);
            }
        }

        // 滚动列表。
        selectedScrollView.scrollTo(selectedScrollView.getChildAt(0).getRight() + 105, 0);

        // 刷新列表。
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }

        // With three members chosen the label reads "移除(3人)"; with none it drops the count.
        if (selectedMembers.size() > 0) {
            removeButton.setText("移除(" + selectedMembers.size() + "人)");
        } else {
            removeButton.setText("移除");
        }

        if (selectedMembers.isEmpty()) {
            removeButton.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.hc_activity_remove_group_member);
        // Registration comes before the empty-id check, so the unregister in onDestroy still has a
        // matching registration when the screen finishes early.
        EventBus.getDefault().register(this);
        groupId = getIntent().getStringExtra("EXTRA_CONTACT_GROUP_ID");
        groupGrade = getIntent().getIntExtra("EXTRA_CONTACT_GROUP_GRADE", 0);
        // finish() does not return, so return at once to skip the setup below.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        findViews();
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Delivered on the main thread; only event name 10010 closes the screen, any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven even) {
        if (even.getEvenName() == 10010) {
            finish();
        }
    }

    /**
     * 移除群用户
     */
    private void removeMembers(List<String> ids, String groupId) {
        // Only onSucceed is overridden here. On success the local rows for selectedMembers are
        // deleted, then a GroupSetEvent with code 51 is posted to other subscribers before the
        // screen finishes.
        ApiRequests.removeGroupMembers(groupId, ids)
                .subscribe(new ResultObserver<TDataBean<BaseResult>>(this) {
                    @Override
                    public void onSucceed(TDataBean<BaseResult> result) {
                        ToastUtils.showResToast(R.string.hc_remove_group_members_succeed);
                        GroupMemberHelper.deleteMemberList(selectedMembers);
                        GroupSetEvent groupSetEvent = new GroupSetEvent(51);
                        EventBus.getDefault().post(groupSetEvent);
                        finish();
                    }
                });
    }

    /**
     * 初始化群成员适配器
     */
    private void initAdapter() {

        // The adapter receives both lists by reference plus the grade; setCheckable turns on row
        // check marks.
        memberAdapter = new GroupMemberAdapter(this, allMembers, selectedMembers, groupGrade);
        memberAdapter.setCheckable(true);
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes allMembers directly, so allMembers must stay in the
                // adapter's order.
                HGroupMember member = allMembers.get(position);
                toggleSelect(member);
            }
        });
    }

    /**
     * 加载本地保存的群成员列表
     */
    private void loadLocalMembers() {
        allMembers.clear();
        // groupId must parse as an int; Integer.parseInt throws NumberFormatException otherwise.
        List<HGroupMember> groupMemberList = GroupMemberHelper.getGroupMembers(Integer.parseInt(groupId));
        allMembers.addAll(groupMemberList);
        assignSortLetters(allMembers);
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载服务端群成员
     *
     * @param groupId 群ID
     */
    private void loadRemoteMembers(String groupId) {

        ApiRequests.getGroupMembers(Integer.parseInt(groupId))
                .subscribe(new ResultObserver<TDataBean<List<HGroupMember>>>(this) {
                    @Override
                    public void onSucceed(TDataBean<List<HGroupMember>> result) {
                        if (result != null && result.getData() != null) {
                            // The full server list is saved before filtering, so the database also
                            // keeps members this screen hides.
                            GroupMemberHelper.saveGroupMembers(result.getData());
                            if (result.getData() != null) {
                                allMembers.clear();
                                allMembers.addAll(result.getData());
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while dropping members mid-loop.
                                Iterator<HGroupMember> iterator = allMembers.iterator();
                                while (iterator.hasNext()) {
                                    HGroupMember tmpUser = iterator.next();

                                    // Example: statuses 0, 1 and 2 with grade 2 leave the members
                                    // with 0 and 1; with any other grade only the member with
                                    // status 0 stays.
                                    if (groupGrade == 2) {
                                        if (tmpUser.getStatus() == 2) {
                                            iterator.remove();
                                        }
                                    } else {
                                        if (tmpUser.getStatus() != 0) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                if (memberAdapter != null) {
                                    memberAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 判断成员是否被选择。
     *
     * @return 返回 true 标识已选择。
     */
    private boolean isSelected(String accountId) {
        // Parses accountId to a long and compares it with each selected member's getId; callers
        // pass getId values, and non-numeric text throws NumberFormatException.
        boolean isSelected = false;
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (selectedMembers.get(i).getId() == Long.parseLong(accountId)) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    /**
     * 为列表成员赋字母值。
     *
     * @param contactList 列表数据。
     */
    private void assignSortLetters(List<HGroupMember> contactList) {
        // The name used is the nickname, falling back to sortName when empty, or "" when the
        // member has no account.
        for (HGroupMember contact : contactList) {
            String contactName = "";
            if (contact.getAccountVo() != null) {
                contactName = contact.getAccountVo().getNickName();
                if (TextUtils.isEmpty(contactName)) {
                    contactName = contact.getAccountVo().getSortName();
                }
            }
            String letter = pinyinHelper.toPinyin(contactName).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (letter.matches("[A-Z]")) {
                contact.setSortLetter(letter.toUpperCase());
            } else {
                contact.setSortLetter("#");
            }
        }
    }

}
