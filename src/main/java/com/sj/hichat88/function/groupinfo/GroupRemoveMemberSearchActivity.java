/*
 * Search screen for picking group members to remove: typed text filters the group's members
 * fetched from the server, and tapped rows are toggled into a selection. onCreate reads the group
 * id and grade, wires views and listeners, and initData sets up the adapter, requests members and
 * focuses the search box after 300 ms. Each text change rebuilds searchResults from allMembers
 * through filterMembers. toggleSelect keeps selectedMembers, the avatar strip, the checked flags
 * of shown rows and the title bar's right button in step. That button joins the chosen member ids
 * with commas and passes them to removeMembers.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.view.CircleImageView;
import com.sj.hichat88.view.SimpleTextWatcher;

import app.chat.network.ResultObserver;

import app.chat.util.ImageLoader;
import app.chat.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

import adapter.GroupMemberAdapter;

public class GroupRemoveMemberSearchActivity extends BaseActivity {
    private EditText searchInput;
    private ImageView clearButton;
    private ListView resultListView;
    private GroupMemberAdapter resultAdapter;
    /**
     * Backing list of the adapter; cleared and refilled in place on every text change.
     */
    private List<HGroupMember> searchResults = new ArrayList<>();

    private List<HGroupMember> filteredMembers = new ArrayList<>();
    /**
     * Source for every search, filled only by loadRemoteMembers, so searches find nothing until
     * the server reply arrives.
     */
    private List<HGroupMember> allMembers = new ArrayList<>();
    /**
     * 已选择的成员列表。
     */
    private List<HGroupMember> selectedMembers = new ArrayList<>();
    private HorizontalScrollView selectedScrollView;
    private LinearLayout selectedContainer;
    private String groupId = "";
    private int groupGrade = 0;

    /**
     * 切换成员选择状态。
     *
     * @param member 目标成员。
     */
    private void toggleSelect(final HGroupMember member) {
        // Same selection logic as the non-search screen, except that it refreshes searchResults
        // rows and labels the title bar's right button.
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

        // Avatars are rebuilt from scratch; tapping one toggles that member off again through the
        // index captured below.
        for (int i = 0; i < selectedMembers.size(); i++) {
            View layout = View.inflate(GroupRemoveMemberSearchActivity.this, R.layout.hc_item_selected, null);
            final CircleImageView selectedHead = (CircleImageView) layout.findViewById(R.id.hc_civ_selected_head);

            ImageLoader.loadImageWithPlaceholder(this, selectedMembers.get(i).getAccountVo().getAvatar(), selectedHead, R.drawable.hc_default_avatar);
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
            View layout = View.inflate(GroupRemoveMemberSearchActivity.this, R.layout.hc_item_selected_more, null);
            selectedContainer.addView(layout);
        }

        // 重新绘制通讯录列表。
        for (int i = 0; i < searchResults.size(); i++) {
            // Only rows currently in searchResults get their checked flag refreshed.
            if (isSelected(searchResults.get(i).getId() + "")) {
                searchResults.get(i).setChecked(true);
            } else {
                searchResults.get(i).setChecked(false);
            }
        }

        // 滚动列表。
        selectedScrollView.scrollTo(selectedScrollView.getChildAt(0).getRight() + 105, 0);

        // 刷新列表。
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }

        if (selectedMembers.size() > 0) {
            // With two members chosen the right button reads "移除(2人)".
            getTitleBar().setRightText("移除(" + selectedMembers.size() + "人)");
        } else {
            getTitleBar().setRightText("移除");
        }

        if (selectedMembers.isEmpty()) {
            getTitleBar().setRightEnabled(false);
        } else {
            getTitleBar().setRightEnabled(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the non-search screen, this one does not register with EventBus.
        setContentView(R.layout.hc_activity_remove_group_member_search);
        groupId = getIntent().getStringExtra("EXTRA_CONTACT_GROUP_ID");
        groupGrade = getIntent().getIntExtra("EXTRA_CONTACT_GROUP_GRADE", 0);

        if (TextUtils.isEmpty(groupId)) {
            finish();
        }
        findViews();
        setListeners();
        initData();


    }

    /**
     * A blank key returns an empty list, so clearing the box empties the results instead of
     * showing everyone.
     */
    private List<HGroupMember> filterMembers(String filterStr, List<HGroupMember> checkList) {
        List<HGroupMember> filterList = new ArrayList<HGroupMember>();
        if (TextUtils.isEmpty(filterStr)) {
            return filterList;
        }
        String name;
        String phone;
        String note;
        for (HGroupMember contact : checkList) {
            name = contact.getAccountVo().getNickName();

            phone = contact.getAccountVo().getPhone();
            note = contact.getGroupNote();
            // Matches are case-sensitive: nickname, phone or group note containing the key, or
            // nickname pinyin starting with it; key "138" matches phone "13812345678". Nickname
            // and account are read without null checks, so each member needs both.
            if (name.contains(filterStr) || (phone != null && phone.contains(filterStr)) || (note != null && note.contains(filterStr)) || pinyinHelper.toPinyin(name).startsWith(filterStr)) {
                filterList.add(contact);
            }
        }
        return filterList;
    }

    /**
     * Created on the thread running the field initializers, the main thread, so focusRunnable runs
     * there.
     */
    private Handler handler = new Handler();
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchInput == null) {
                return;
            }
            searchInput.requestFocus();
        }
    };

    /**
     * The pending focus callback is removed before teardown so it cannot fire on a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(focusRunnable);
            handler = null;
        }
        super.onDestroy();
    }

    private void removeMembers(String ids, final String groupId) {

    }

    /**
     * 加载服务端群成员
     *
     * @param groupId 群ID
     */
    private void loadRemoteMembers(String groupId) {

        // Same request and status filter as the non-search screen, but the adapter is not
        // notified, because searchResults, not allMembers, backs the list.
        ApiRequests.getGroupMembers(Integer.parseInt(groupId))
                .subscribe(new ResultObserver<TDataBean<List<HGroupMember>>>(this) {
                    @Override
                    public void onSucceed(TDataBean<List<HGroupMember>> result) {
                        if (result != null && result.getData() != null) {
                            GroupMemberHelper.saveGroupMembers(result.getData());
                            if (result.getData() != null) {
                                allMembers.clear();
                                allMembers.addAll(result.getData());
                                for (int i = 0; i < allMembers.size(); i++) {
                                    if (allMembers.get(i) != null) {
                                        if (groupGrade == 2) {
                                            if (allMembers.get(i).getStatus() == 2) {
                                                allMembers.remove(allMembers.get(i));
                                                // Stepping i back rechecks the slot a removal
                                                // shifted into; with statuses 1 and 0 and grade 0, i
                                                // goes 0 to -1 to 0 and then checks the former
                                                // second member.
                                                i -= 1;
                                            }
                                        } else {
                                            if (allMembers.get(i).getStatus() != 0) {
                                                allMembers.remove(allMembers.get(i));
                                                i -= 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 初始化群成员适配器
     */
    private void initAdapter() {
        // The adapter shows searchResults, not allMembers, so rows appear only after typing.
        resultAdapter = new GroupMemberAdapter(this, searchResults, selectedMembers, groupGrade);
        resultAdapter.setCheckable(true);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HGroupMember member = searchResults.get(position);
                toggleSelect(member);
            }
        });
    }

    /**
     * 判断成员是否被选择。
     *
     * @return 返回 true 标识已选择。
     */
    private boolean isSelected(String accountId) {
        boolean isSelected = false;
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (selectedMembers.get(i).getId() == Long.parseLong(accountId)) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    private PinyinHelper pinyinHelper = PinyinHelper.getInstance();

    protected void findViews() {
        searchInput = (EditText) findViewById(R.id.hc_et_search);
        clearButton = (ImageView) findViewById(R.id.hc_iv_clear_btn);

        resultListView = (ListView) findViewById(R.id.hc_lv_select_members);
        selectedScrollView = (HorizontalScrollView) findViewById(R.id.hc_sv_selected_members);
        selectedContainer = (LinearLayout) findViewById(R.id.hc_ll_select_members);
    }

    /**
     * Focus is requested 300 ms later rather than at once; onDestroy cancels the callback if the
     * screen closes first.
     */
    protected void initData() {
        initAdapter();

        if (!TextUtils.isEmpty(groupId)) {

            loadRemoteMembers(groupId);
        }
        handler.postDelayed(focusRunnable, 300);

        getTitleBar().setTitle(R.string.hc_remove_members);

    }

    protected void setListeners() {
        searchInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                searchResults.clear();
                // The key is trimmed, but the clear button follows the raw length, so text of only
                // spaces shows the button with no results.
                String searchKey = s.toString().trim();
                List<HGroupMember> searchList = filterMembers(searchKey, allMembers);
                searchResults.addAll(searchList);

                if (resultAdapter != null) {
                    resultAdapter.notifyDataSetChanged();
                }

                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which empties the results and hides this
                // button.
                searchInput.setText("");
            }
        });

        getTitleBar().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins member ids with commas: ids 7 and 12 give "7,12"; the buffer's empty check
                // decides whether a comma goes first.
                StringBuffer ids = new StringBuffer();
                if (selectedMembers != null) {
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        if (TextUtils.isEmpty(ids)) {
                            ids.append(selectedMembers.get(i).getId());
                        } else {
                            ids.append(",");
                            ids.append(selectedMembers.get(i).getId());
                        }
                    }
                    removeMembers(ids.toString(), groupId);
                }
            }
        });
    }
}
