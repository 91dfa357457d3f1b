/*
 * Shows a list of groups whose type is chosen by the "url" intent extra, lets the user pick groups
 * they have not joined, and sends one batch join request for them. Each load ends in showGroups,
 * which refills the groups list the adapter also reads and then resets the selection through init.
 * Row taps come in through the adapter listener and update the checked flags, selectedIds and the
 * select-all box. Submit passes selectedIds to joinGroups, and showMemberStatus reloads the list
 * and reports the review result.
 */
package com.sj.hichat88.function.anchorfamily;

import api.AppSession;
import api.ChatRoomHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ToastUtils;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.AnchorFamilyInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.login.LoginActivity;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Acts as the view for AnchorFamilyPresenter, which the base class provides as mPresenter, and
 * handles clicks on the select-all box and the submit button itself.
 */
public class AnchorFamilyActivity extends MVPBaseActivity<AnchorFamilyView, AnchorFamilyPresenter>
        implements AnchorFamilyView, View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private AnchorFamilyAdapter adapter;
    /**
     * The adapter renders this same list object, so it is refilled in place and never reassigned.
     */
    private final List<GroupInfo> groups = new ArrayList<>();
    /**
     * Holds the rows of groups with isJoin != 1 and is rebuilt by init after each load; a row tap
     * compares the selected count against its size.
     */
    private final List<GroupInfo> joinableGroups = new ArrayList<>();
    /**
     * Holds group ids as strings built with getId() + "", and is the list passed to joinGroups;
     * row taps add or remove one id, and setAllSelected rebuilds the whole list.
     */
    private List<String> selectedIds = new ArrayList<>();

    private CheckBox selectAllBox;
    private TextView submitButton;
    /**
     * Holds the select-all toggle state; a box click flips it, and a row tap sets it when the
     * selected count matches joinableGroups.
     */
    private boolean allSelected = false;

    /**
     * Sets every row's checked flag. When checked, selectedIds is rebuilt from the rows with
     * isJoin != 1 that a single tap could also pick, so joined rows are never submitted. The
     * submit button follows the flag.
     * With an empty groups list the loop body never runs, so the box, its label and the button
     * keep their previous state.
     */
    private void setAllSelected(boolean checked) {
        for (GroupInfo group : groups) {
            // The list is cleared on every pass, so only the last pass's ids remain; with three
            // rows of which two are eligible, each pass adds the same two ids and the list ends
            // with two entries, not six.
            selectedIds.clear();
            if (checked) {
                selectAllBox.setChecked(true);
                selectAllBox.setText("取消全选");
                group.setChecked(true);
                for (GroupInfo group1 : groups) {
                    // For example, refuse "2" with outNum 3 is skipped, while refuse "3" with
                    // outNum 5 is added.
                    if (group1.getIsJoin() != 1 && !((group1.getRefuse() == null || group1.getRefuse().equals("1")
                            || group1.getRefuse().equals("2")) && group1.getOutNum() >= 3)) {
                        selectedIds.add(group1.getId() + "");
                    }
                }
            } else {
                selectAllBox.setChecked(false);
                selectedIds.clear();
                selectAllBox.setText("全选");
                group.setChecked(false);
            }
            submitButton.setEnabled(checked);
        }
        // A single refresh after the loop redraws every row's select image.
        adapter.notifyDataSetChanged();
    }

    /**
     * refuseCode must be non-null, because a switch on a null String throws
     * NullPointerException. sameGroup is only used in the text for code "2".
     */
    private void showRefuseDialog(String refuseCode, String sameGroup) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        String msg, left = "知道了", right = "";
        boolean showTitle = true;
        boolean showRight = false;
        // Each code sets the message, the button texts and whether the title shows; an unknown
        // code gives an empty message and an empty left button with no title.
        switch (refuseCode) {
            case "1":
                msg = "您已多次退群，请于30天后再申请";
                showTitle = false;
                break;
            case "2":
                msg = "您已加入“" + sameGroup + "”，同个主播家族群只能加入1个哦";
                showTitle = false;
                break;
            case "3":
                msg = " 审核未通过，请速联系群管";
                break;
            case "4":
                msg = "审核未通过，请速联系小助手";
                // Code "4" is the only case with a visible right button, and its left button opens
                // the assistant chat in onConfirm.
                left = "小助手";
                right = "取消";
                showRight = true;
                break;
            case "5":
                msg = " 审核未通过，请速联系群管";
                break;
            default:
                msg = "";
                left = "";
                showTitle = false;
                break;
        }
        String finalLeft = left;
        String finalMsg = msg;
        // The title text is set for every code but shown only where showTitle stays true, which is
        // codes "3", "4" and "5".
        builder.setTitle("审核未通过").setRightText(right).setLeftText(finalLeft).setMessage(finalMsg)
                .setOnConfirmListener(new ConfirmDialog.Builder.ClickListener() {
            @Override
            public void onConfirm() {
                // Confirm takes no extra action for any code other than "4".
                if (refuseCode.equals("4")) {

                    if (AppSession.getInstance().isLogin()) {
                        if (AppSession.getInstance().getUserInfo().getAssistantAccountVo() != null) {
                            int id = AppSession.getInstance().getUserInfo().getAssistantAccountVo().getId().intValue();
                            // Reuses the stored room with this id and type "assistant"; if none is
                            // stored, a new room is built from the session's assistant avatar and
                            // nickname before the chat opens.
                            HChatRoom room = ChatRoomDbUtils.findRoom(id, "assistant");
                            if (room == null) {
                                room = new HChatRoom(id, "assistant");
                                room.setAvatar(AppSession.getInstance().getUserInfo().getAssistantAccountVo().getAvatar());
                                room.setNickName(AppSession.getInstance().getUserInfo().getAssistantAccountVo().getNickName());
                            }
                            ChatRoomActivity.start(AnchorFamilyActivity.this,room);
                        }

                    } else {
                        // A user who is not logged in is sent to login instead of the chat.
                        LoginActivity.Companion.start(AnchorFamilyActivity.this);
                    }

                }
            }
        }).setShowTitle(showTitle).setShowCancel(showRight).build().show();

    }


    /**
     * Resets the selection after each load; for example, five rows with two joined leave three in
     * joinableGroups.
     */
    private void init() {
        allSelected = false;
        joinableGroups.clear();
        setAllSelected(false);

        joinableGroups.addAll(groups);
        for (GroupInfo groupsBean : groups) {
            if (groupsBean.getIsJoin() == 1) {
                // remove(Object) changes only the copy, while the loop walks groups, so the list
                // being iterated is never modified.
                joinableGroups.remove(groupsBean);
            }
        }
    }


    /**
     * Must run before initData, because showGroups uses refreshLayout and the adapter.
     */
    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        selectAllBox = findViewById(R.id.cb_select_all);
        submitButton = findViewById(R.id.tv_submit);
        selectAllBox.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the same list type, and showGroups ends the refresh
                // animation.
                AnchorFamilyActivity.this.initData();
            }
        });
        adapter = new AnchorFamilyAdapter(this, groups);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AnchorFamilyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                boolean intercept = false;
                GroupInfo group = groups.get(position);
                // The clicked view's id shows which part of the row fired: the adapter forwards
                // tv_chat and tv_reject_reason directly, and forwards the root layout only for
                // rows with isJoin != 1.
                switch (view.getId()) {
                    case R.id.tv_chat:
                        ChatRoomHelper.openGroupChat(AnchorFamilyActivity.this, String.valueOf(group.getId()),
                                group.getGroupName(), group.getAvatar());//点击去聊天进入群聊天页
                        break;
                    // The status label opens the refusal dialog with the row's refuse code and its
                    // sameGroup name, or an empty name when sameGroup is absent.
                    case R.id.tv_reject_reason: {//审核未通过
                        if (group.getSameGroup() != null) {
                            showRefuseDialog(group.getRefuse(), group.getSameGroup());
                        } else {
                            showRefuseDialog(group.getRefuse(), "");
                        }
                    }

                    break;
                    default:
                        // Worked case: refuse null with outNum 3 is intercepted and opens the
                        // dialog with code "1", the 30-day message; refuse "3" with outNum 4 is
                        // not intercepted and toggles the selection.
                        if ((group.getRefuse() == null || group.getRefuse().equals("1") || group.getRefuse().equals("2"))
                                && group.getOutNum() >= 3) {
                            intercept = true;
                        }
                        if (intercept) {//退群次数不少于3次
                            if (group.getSameGroup() != null) {
                                showRefuseDialog(group.getRefuse() == null ? "1" : group.getRefuse(), group.getSameGroup());
                            } else {
                                showRefuseDialog(group.getRefuse() == null ? "1" : group.getRefuse(), "");

                            }
                        } else {
                            // Toggling keeps the row's checked flag and selectedIds in step; ids
                            // are compared as strings, so remove finds the entry that was added
                            // with the same getId() + "".
                            if (groups.get(position).isChecked()) {
                                groups.get(position).setChecked(false);
                                selectedIds.remove(groups.get(position).getId() + "");
                            } else {
                                groups.get(position).setChecked(true);
                                selectedIds.add(groups.get(position).getId() + "");
                            }
                            // Equal counts mark the list as fully selected; for example, three
                            // joinable rows and three selected ids set the box to checked with the
                            // text "取消全选".
                            if (selectedIds.size() == joinableGroups.size()) {
                                allSelected = true;
                                selectAllBox.setText("取消全选");
                                selectAllBox.setChecked(true);
                            } else {
                                allSelected = false;
                                selectAllBox.setText("全选");
                                selectAllBox.setChecked(false);
                            }
                            if (selectedIds.size() > 0) {
                                submitButton.setEnabled(true);
                            } else {
                                submitButton.setEnabled(false);

                            }
                        }
                        break;
                }
                // Every branch redraws all rows, so the select images match the checked flags.
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor_family_activity);
        getTitleBar().setTitle(getIntent().getStringExtra("title"));
        initView();
        // The loading dialog is shown before the request; Android calls onResume right after
        // onCreate, which shows the dialog and loads again.
        showLoadingDialog();
        initData();
    }


    private void initData() {
        // "ZBJZ" loads type 1 and "HDQ" loads type 2; any other value, or no extra at all, sends
        // no request.
        if (getIntent().getStringExtra("url") != null && getIntent().getStringExtra("url").equals("ZBJZ")) {
            mPresenter.loadGroups(1);
        } else if (getIntent().getStringExtra("url") != null && getIntent().getStringExtra("url").equals("HDQ")) {
            mPresenter.loadGroups(2);
        }

    }

    @Override
    public void showGroups(List<GroupInfo> groups) {
        refreshLayout.finishRefresh();
        // Clear plus addAll keeps the list object the adapter holds; init then rebuilds
        // joinableGroups from the new rows.
        this.groups.clear();
        this.groups.addAll(groups);
        adapter.notifyDataSetChanged();
        init();
    }

    @Override
    public void showMemberStatus(TDataBean<AnchorFamilyInfo> t) {

        // Reloads first, so join states refresh whatever mstatus says; null data, or an mstatus
        // that matches no case, only reloads.
        initData();
        if (t.getData() != null) {
            if (t.getData().getMstatus() != null) {
                switch (t.getData().getMstatus()) {
                    // Status "-1" opens the refusal dialog for the returned refuse code, "0" shows
                    // a pending toast, and "1" disables submit and shows an approved toast.
                    case "-1":
                        if (t.getData().getSameGroup() != null) {
                            showRefuseDialog(t.getData().getRefuse(), t.getData().getSameGroup());

                        } else {
                            showRefuseDialog(t.getData().getRefuse(), "");

                        }
                        break;
                    case "0":
                        ToastUtils.postShowToast("审核中，请稍等....");
                        break;
                    case "1":
                        submitButton.setEnabled(false);
                        ToastUtils.postShowToast("已审核通过");
                        break;
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Submit does nothing while no id is selected; the request text is "我是" followed
                // by the session username.
                if (selectedIds.size() > 0) {
                    String content = "我是" + AppSession.getInstance().getUserInfo().getUsername();
                    showLoadingDialog();
                    mPresenter.joinGroups(selectedIds, content);
                }
                break;
            case R.id.cb_select_all:
                // With nothing joinable the box is forced off; otherwise the click flips
                // allSelected and setAllSelected applies it to every row, so true becomes false
                // and all rows are unchecked.
                if (joinableGroups.size() == 0) {
                    selectAllBox.setChecked(false);
                    allSelected = false;
                } else {
                    // The box is set on here, and setAllSelected then sets its final state from
                    // allSelected.
                    selectAllBox.setChecked(true);
                    if (allSelected) {
                        allSelected = false;
                    } else {
                        allSelected = true;
                    }
                }
                setAllSelected(allSelected);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen becomes visible, so statuses that changed while it was
        // hidden show on return.
        showLoadingDialog();
        initData();
    }
}
