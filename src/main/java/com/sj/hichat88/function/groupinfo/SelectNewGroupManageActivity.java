/*
 * Lists the group's members so the user can pick one as the new owner, and sends the transfer
 * request. onCreate reads the GroupInfo and then calls initViews, which loads members from the
 * local GroupMemberHelper store. Members with status 2 or account type 3 are dropped, and the rest
 * are sorted by initial letter. Typing in the search box swaps the list adapter between all
 * members and a nickname-filtered subset of the same objects. A tap marks at most one member as
 * checked. The title-bar right button asks for confirmation, then calls editGroup with the
 * member's accountId, and TransferOwnerObserver handles the reply.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;

import app.chat.util.PinyinHelper;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.BaseSearchEntity;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.view.ConfirmDialog;
import com.sj.hichat88.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import adapter.GroupMemberAdapter2;

@RequiresApi(api = Build.VERSION_CODES.N)
public class SelectNewGroupManageActivity extends BaseActivity {

    private ListView memberListView; // 显示群成员列表
    private EditText searchInput; // 成员搜索框
    private ImageView clearSearchButton; // 清除搜索按钮

    private GroupInfo groupInfo;
    private TextView searchHintView;
    private boolean wasChecked = false;
    private String selectedNickName;
    /**
     * Stays null when groupInfo is missing. In that case no adapter or item listener is set.
     */
    private List<HGroupMember> allMembers = null;

    /**
     * Holds the same member objects as allMembers, so checking an item in a search result also
     * marks it in the full list.
     */
    private List<HGroupMember> filteredMembers = null;
    /**
     * Last member tapped. It stays set even after that member is unchecked, which is why
     * onConfirmTransfer also checks isChecked().
     */
    private HGroupMember selectedMember;
    private GroupMemberAdapter2 memberAdapter;

    private void setupTitleBar() {
        getTitleBar().setTitle(R.string.confirmManager);
        getTitleBar().setRightText("完成");
        getTitleBar().setOnRightClickListener(v -> onConfirmTransfer(v));
    }

    private void loadMembers() {
        if (groupInfo != null) {
            allMembers = GroupMemberHelper.getGroupMembers((int) groupInfo.getId());
            // Iterator.remove lets members be dropped during the loop without a
            // ConcurrentModificationException. The list returned by GroupMemberHelper is changed
            // in place.
            Iterator<HGroupMember> iterator = allMembers.iterator();
            while (iterator.hasNext()) {
                HGroupMember hGroupMember = iterator.next();
                if (hGroupMember.getStatus() == 2
                        || hGroupMember.getAccountVo().getAccountType() == 3) {
                    iterator.remove();
                }
            }
        }

        if (allMembers != null) {
            assignSortLetters(allMembers);
            memberAdapter = new GroupMemberAdapter2(this, allMembers);
            memberListView.setAdapter(memberAdapter);
            memberListView.setOnItemClickListener((p, v, pos, id) -> onMemberSelected(p, v, pos, id));
        }
    }

    private void transferOwner() {
        final Map<String, Object> paramsMap = new HashMap<>();
        // Only id and accountId are sent. The editGroup endpoint is the same one the settings
        // screen uses for single flags.
        paramsMap.put("id", groupInfo.getId());
        paramsMap.put("accountId", selectedMember.getAccountId());
        ApiRequests.editGroup(paramsMap)
                .subscribe(new TransferOwnerObserver(this, this));
    }

    /**
     * Both cases that show the toast cover "nothing usable chosen": no tap yet, or the last tapped
     * member was toggled off. Only a checked selection opens the dialog, whose confirm runs
     * transferOwner.
     */
    private void onConfirmTransfer(View v) {
        if (selectedMember != null) {
            selectedNickName = selectedMember.getAccountVo().getNickName();
            if (selectedMember.isChecked()) {
                new ConfirmDialog.Builder(this)
                        .setMessage("确定选择\"" + selectedNickName + "\"为新群主,你将自动放弃群主身份")
                        .setOnConfirmListener(this::transferOwner)
                        .build()
                        .show();
            } else {
                ToastUtils.postShowToast("请选择你要转让的群成员!");
            }
        } else {
            ToastUtils.postShowToast("请选择你要转让的群成员!");
        }

    }

    /**
     * pos indexes the adapter currently shown, which is the filtered list during a search. For a
     * VIP group (vipFlag 1) with isAdmin 2, only members with account type 2 can be picked.
     * Tapping toggles the member, and every other member in allMembers is unchecked by id, so at
     * most one stays checked. For example, tapping A and then B leaves only B checked, and tapping
     * B again leaves none checked.
     */
    private void onMemberSelected(AdapterView p, View v, int pos, long id) {
        HGroupMember member = memberAdapter.getData().get(pos);

        if (groupInfo.getVipFlag() == 1 && member.getAccountVo().getAccountType() != 2
                && groupInfo.getIsAdmin() == 2) {
            ToastUtils.postShowToast("你不能选择除维护人员之外的人作为群主");
            return;
        }

        wasChecked = member.isChecked();
        member.setChecked(wasChecked ? false : true);
        for (HGroupMember gm : allMembers) {
            if (gm.getId() != member.getId()) {
                gm.setChecked(false);
            }
        }
        selectedMember = member;
        memberAdapter.notifyDataSetChanged();

    }

    private void onBackClick(View v) {
        finish(); // 关闭Activity
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // 搜索框获得焦点时隐藏提示文本
            searchHintView.setVisibility(View.GONE);
        } else {
            // 搜索框失去焦点时显示提示文本
            searchHintView.setVisibility(View.VISIBLE);
        }
    }

    private void onClearClick(View v) {
        // 清空搜索框上的焦点
        searchInput.clearFocus();
        // 清空搜索框
        searchInput.setText("");
    }

    // 为成员列表标记首拼索引
    private void assignSortLetters(List<HGroupMember> employees) {
        for (HGroupMember employee : employees) {
            // The group note takes priority, and the nickname is used only when the note is empty.
            String name = TextUtils.isEmpty(employee.getGroupNote())
                    ? employee.getAccountVo().getNickName()
                    : employee.getGroupNote();
            String input = name;
            String pinyin = PinyinHelper.getInstance().toPinyin(input);
            String sort = pinyin.substring(0, 1).toUpperCase();
            // A letter A–Z becomes the index letter, and any other first character, such as a
            // digit, becomes "#".
            if (sort.matches("[A-Z]")) {
                employee.setSortLetter(sort.toUpperCase());
            } else {
                employee.setSortLetter("#");
            }
        }
        Collections.sort(employees, new BaseSearchEntity.SortComparator()); // 按照首拼索引排序
    }

    /**
     * Uses the same extra key that onCreate reads back.
     */
    public static void start(Activity mActivity, GroupInfo groupInfo) {
        Intent intent = new Intent(mActivity, SelectNewGroupManageActivity.class);
        intent.putExtra("EXTRA_CONTACT_GROUP_INFO", groupInfo);
        mActivity.startActivity(intent);
    }

    // 初始化视图组件
    protected void initViews() {
        memberListView = findViewById(R.id.lv_employees); // 成员列表
        searchInput = findViewById(R.id.et_search); // 搜索框
        clearSearchButton = findViewById(R.id.iv_clear); // 清除按钮
        searchHintView = findViewById(R.id.tv_employee); // 搜索提示文本
        setupTitleBar();
        // loadMembers must run after memberListView is bound, because it sets the adapter on it.
        loadMembers();
    }

    protected void initTitleListeners() {
        // 设置标题栏左侧返回按钮的点击监听器
        getTitleBar().setOnBackClickListener(v -> onBackClick(v));
    }

    /**
     * Pattern.quote makes the search text literal, so "a.b" matches only "a.b". With
     * CASE_INSENSITIVE and find(), "AL" matches a nickname such as "Malia". Only nicknames are
     * searched, not group notes.
     */
    public List<HGroupMember> filterMembers(String searchText, List<HGroupMember> members) {
        List<HGroupMember> searchResultList = new ArrayList<>();
        // 用于选择性更改正则表达式匹配模型的标志。
        // CASE_INSENSITIVE启用不区分大小写的匹配。
        Pattern p = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < members.size(); i++) {
            // 把要过滤的字符串进行匹配
            if (p.matcher(members.get(i).getAccountVo().getNickName()).find()) {
                searchResultList.add(members.get(i));
            }
        }
        return searchResultList;
    }

    // 初始化搜索框的监听器
    protected void initSearchListeners() {
        // 设置搜索框的焦点变化监听器
        searchInput.setOnFocusChangeListener((v, b) -> onSearchFocusChanged(v, b));

        // 添加搜索框的文本变化监听器以实现搜索过滤功能
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // A new adapter is built on every text change. An empty box restores the full
                // list, and the clear button is shown only while text is present.
                if (cs.length() == 0) {
                    memberAdapter = new GroupMemberAdapter2(
                            SelectNewGroupManageActivity.this,
                            allMembers);
                } else {
                    filteredMembers = filterMembers(cs.toString(), allMembers);
                    memberAdapter = new GroupMemberAdapter2(
                            SelectNewGroupManageActivity.this,
                            filteredMembers);
                }
                memberListView.setAdapter(memberAdapter);
                if (cs.length() == 0) {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // 设置清除按钮的点击监听器以清除搜索框内容
        clearSearchButton.setOnClickListener(v -> onClearClick(v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_group_manage_activity);

        groupInfo = (GroupInfo) getIntent().getSerializableExtra("EXTRA_CONTACT_GROUP_INFO");

        // initViews binds the views and loads members, so it must come before the search
        // listeners, which use searchInput, clearSearchButton and allMembers.
        initViews();
        initSearchListeners();
        initTitleListeners();
    }

}
