/*
 * Lets the user ask to join a group found by search, or open its chat when already a member.
 * onCreate looks up the views, then reads the GroupInfo from the intent. It finishes at once if
 * that is absent or has question type 0. The isInGroup flag, enter type and question type decide
 * which input block is shown and what the button sends. The presenter posts the request and calls
 * back onJoinResult, which shows a rejection dialog or updates the views, mostly closing the
 * screen. EventBus messages can mark the group joined, close the screen or redraw it.
 */
package com.sj.hichat88.function.conversation.friends.addnew.groupsearchadd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import api.AppSession;
import api.ChatRoomHelper;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.AnchorFamilyInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.view.CircleImageView;
import com.sj.hichat88.view.ConfirmDialog;
import com.sj.hichat88.view.SimpleTextWatcher;

import org.greenrobot.eventbus.ThreadMode;

import app.chat.util.ImageLoader;
import app.util.ToastUtils;

import app.event.EventMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupSearchAddActivity extends MVPBaseActivity<GroupSearchAddView, GroupSearchAddPresenter> implements GroupSearchAddView {

    private CircleImageView avatarView;
    private TextView groupNameView;
    private TextView descriptionView;
    private EditText verifyEdit;
    private EditText introEdit;
    private TextView counterView;
    private FrameLayout verifyLayout;
    private LinearLayout questionLayout;
    private Button actionButton;

    /**
     * Set once from the intent in initData; its isInGroup flag is switched to "1" locally after a
     * join, so later button taps open the chat instead of applying.
     */
    private GroupInfo groupInfo;
    private EditText answerEdit;
    private TextView questionView;
    /**
     * Same view as tip_view, which other methods also look up directly by id.
     */
    private TextView hintView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_group_search_add);
        // initView must run first, because initData and showGroupInfo use the view fields it
        // fills.
        initView();
        initData();
    }

    @Override
    protected boolean skipStateBar() {
        return true;
    }



    /**
     * The presenter answers asynchronously through onJoinResult on this view.
     */
    private void sendJoinRequest(String groupId, String content) {
        mPresenter.requestJoinGroup(groupId, content);
    }

    /**
     * Enter type 0 shows the free-text verify block for question type 1, and the question block
     * with the group's question for types 2 and 3. Enter type 1 shows the verify block plus the
     * tip view and retitles the page. Any other combination changes only the title and leaves
     * visibility as the layout set it.
     */
    private void applyViewsByEnterType() {
        getTitleBar().setTitle("验证信息");
        if (groupInfo.getEnterType() == 0) {
            if (groupInfo.getQuestionType() == 1) {
                verifyLayout.setVisibility(View.VISIBLE);
                questionLayout.setVisibility(View.GONE);
            } else if (groupInfo.getQuestionType() == 2) {
                verifyLayout.setVisibility(View.GONE);
                questionLayout.setVisibility(View.VISIBLE);
                questionView.setText("问题：" + groupInfo.getQuestion());
            } else if (groupInfo.getQuestionType() == 3) {
                verifyLayout.setVisibility(View.GONE);
                questionLayout.setVisibility(View.VISIBLE);
                questionView.setText("问题：" + groupInfo.getQuestion());
            }
        } else if (groupInfo.getEnterType() == 1) {
            getTitleBar().setTitle("发送申请");
            verifyLayout.setVisibility(View.VISIBLE);
            questionLayout.setVisibility(View.GONE);
            findViewById(R.id.tip_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the server's refuse code to dialog content. Codes "1" and "2" get their own message and
     * hide the contact part. "3" and "5" share one message. "4" adds a contact name and the
     * telephone option. Any other code shows an empty message with the contact part hidden. For
     * example, code "2" with familyName "A" puts "A" inside the message.
     */
    private void showRejectDialog(String code,String familyName) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(GroupSearchAddActivity.this);
        String msg = "";
        String title = "";
        String btnText = "";
        boolean isShow = true;
        boolean hasTel = false;
        switch (code) {
            case "1":
                msg = "您已多次退群，请于30天后再申请";
                btnText = "知道了";
                isShow = false;
                break;
            case "2":
                msg = "您已加入“"+familyName+"”，同个主播家族群只能加入1个哦";
                btnText = "知道了";
                isShow = false;
                break;
            case "3":
            case "5":
                msg = " 审核未通过，请速联系群管";
                btnText = "知道了";
                break;
            case "4":
                title = "小助手";
                msg = "审核未通过，请速联系小助手";
                btnText = "知道了";
                hasTel = true;
                break;
            default:
                isShow = false;
                break;
        }

        // The title is the same for every code; only the contact name, button text, message and
        // the two flags vary.
        builder.setTitle("审核未通过")
                .setContactName(title)
                .setLeftText(btnText)
                .setMessage(msg)
                .setShowContact(isShow)
                .setHasTel(hasTel)
                .build().show();
    }

    private void initData() {

        groupInfo = (GroupInfo) getIntent().getSerializableExtra("GroupSearchInfo");
        // Question type 0 is treated like missing data, so the screen closes with an error toast
        // before any view is filled.
        if (groupInfo == null || groupInfo.getQuestionType() == 0) {
            ToastUtils.postShowToast("群信息获取异常");
            finish();
            return;
        }

        showGroupInfo();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isInGroup is read at tap time, so once onJoinResult or an event sets it to "1",
                // the same button opens the chat instead.
                if (groupInfo.getIsInGroup().equals("0")) {
                    // Enter type 1 sends the verify text even when it is empty, while enter type 0
                    // requires a non-empty verify text or answer and otherwise stops with a toast.
                    if (groupInfo.getEnterType() == 1) {
                        String verifyInfo = verifyEdit.getText().toString().trim();
                        sendJoinRequest(String.valueOf(groupInfo.getId()), verifyInfo);
                    } else if (groupInfo.getEnterType() == 0) {
                        int type = groupInfo.getQuestionType();
                        // A question type outside 1 to 3 sends nothing.
                        switch (type) {
                            case 1:
                                String verifyInfo = verifyEdit.getText().toString().trim();
                                if (TextUtils.isEmpty(verifyInfo)) {
                                    ToastUtils.postShowToast("请输入验证信息");
                                    return;
                                }
                                sendJoinRequest(String.valueOf(groupInfo.getId()), verifyInfo);
                                break;
                            case 2:
                            case 3:
                                String answer = answerEdit.getText().toString().trim();
                                if (TextUtils.isEmpty(answer)) {
                                    ToastUtils.postShowToast("请输入问题答案");
                                    return;
                                }
                                sendJoinRequest(String.valueOf(groupInfo.getId()), answer);
                                break;
                        }
                    }
                }else{
                    if (!groupInfo.getIsInGroup().equals("0")){
                        // Prefers the locally stored room for this group id. Only when none is
                        // found does ChatRoomHelper open the chat from the id, name and avatar.
                        // The screen closes in both cases.
                        HChatRoom hChatRoom = ChatRoomDbUtils.findRoom((int) groupInfo.getId(), "group");
                        if (hChatRoom != null) {
                            ChatRoomActivity.start(getActivity(),hChatRoom);
                        } else {
                            ChatRoomHelper.openGroupChat(getActivity(), String.valueOf(groupInfo.getId()), groupInfo.getGroupName(), groupInfo.getAvatar());
                        }
                        finish();
                    }
                }


            }
        });

        verifyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable editable) {
                String content = verifyEdit.getText().toString().trim();
                // Counts trimmed characters, so "  ab " shows 2/50; the 50 is only displayed here
                // and not checked by this code.
                counterView.setText(String.format("%d/50", content.length()));
            }
        });
    }

    private void initView() {
        avatarView = findViewById(R.id.avatar_view);
        groupNameView = findViewById(R.id.group_name);
        descriptionView = findViewById(R.id.group_description);
        verifyEdit = findViewById(R.id.verify_edit_view);
        counterView = findViewById(R.id.hint_view);
        verifyLayout = findViewById(R.id.verify_layout);
        questionLayout = findViewById(R.id.question_layout);
        actionButton = findViewById(R.id.btn_action);
        answerEdit = findViewById(R.id.answer_edit);
        questionView = findViewById(R.id.question_view);
        hintView = findViewById(R.id.tip_view);
    }

    /**
     * Can be called again: besides initData, the 3000 event calls it to redraw the page from the
     * current groupInfo.
     */
    protected void showGroupInfo() {
        ImageLoader.loadImage(this, groupInfo.getAvatar(), avatarView);
        groupNameView.setText(groupInfo.getGroupName());
        descriptionView.setText(groupInfo.getDescription());
        // Looked up from the same id as verifyEdit, so the greeting with the session user's name
        // is prefilled in the verify field and is what enter type 1 sends unless the user edits
        // it.
        introEdit = findViewById(R.id.verify_edit_view);
        introEdit.setText("我是" + AppSession.getInstance().getUserInfo().getUsername());

        // Any value other than "0" takes the member branch, hiding all inputs and turning the
        // button into the open-chat action.
        if (groupInfo.getIsInGroup().equals("0")) {
            actionButton.setText("发送申请");
            applyViewsByEnterType();

        } else {
            verifyLayout.setVisibility(View.GONE);
            questionLayout.setVisibility(View.GONE);
            findViewById(R.id.tip_view).setVisibility(View.GONE);
            actionButton.setText(getString(R.string.open_group_chat));
        }
    }

    /**
     * Data with mstatus "-1" is a rejection. The dialog gets the refuse code, plus the same-group
     * name only when that name is present and the code is "2". Otherwise the outcome depends on
     * the enter type.
     */
    @Override
    public void onJoinResult(TDataBean<AnchorFamilyInfo> response) {
        if (response.getData() != null && response.getData().getMstatus()!=null &&response.getData().getMstatus().equals("-1")) {
            if (response.getData().getSameGroup() != null&&response.getData().getRefuse().equals("2")){
                showRejectDialog(response.getData().getRefuse(), response.getData().getSameGroup());
            }else{
                showRejectDialog(response.getData().getRefuse(),"");
            }
            return;
        }
        // Enter type 1 counts as joined: the local flag flips, an EventBus message carrying this
        // group id is posted, and the screen closes.
        if (groupInfo.getEnterType() == 1) {
            verifyLayout.setVisibility(View.GONE);
            questionLayout.setVisibility(View.GONE);
            findViewById(R.id.tip_view).setVisibility(View.GONE);
            groupInfo.setIsInGroup("1");

            actionButton.setText(getString(R.string.open_group_chat));
            actionButton.setEnabled(true);
            ToastUtils.showResToast(R.string.join_success);

            EventBus.getDefault().post(new EventMessage(10003, groupInfo.getId()));
            finish();
        } else {
            // For enter type 0, question types 1 and 2 show an application-sent toast, disable the
            // inputs and button, and close the screen. Type 3 counts as an immediate join and
            // keeps the screen open with the enter-group label. The button stays enabled, so the
            // next tap finds isInGroup "1" and opens the chat.
            int type = groupInfo.getQuestionType();
            switch (type) {
                case 1:
                    ToastUtils.postShowToast("申请已发送");
                    verifyEdit.setEnabled(false);
                    answerEdit.setEnabled(false);
                    actionButton.setText(getString(R.string.applied));
                    actionButton.setEnabled(false);
                    finish();
                    break;
                case 2:
                    ToastUtils.postShowToast("申请已发送");
                    verifyEdit.setEnabled(false);
                    answerEdit.setEnabled(false);
                    actionButton.setText(getString(R.string.applied));
                    actionButton.setEnabled(false);
                    finish();
                    break;
                case 3:
                    ToastUtils.postShowToast("加入成功");
                    // Guarded so that once the flag is "1", a repeated success does not redo the
                    // view changes.
                    if (groupInfo.getIsInGroup().equals("0")) {
                        verifyEdit.setEnabled(false);
                        hintView.setVisibility(View.GONE);
                        questionLayout.setVisibility(View.GONE);
                        answerEdit.setEnabled(false);
                        actionButton.setText(getString(R.string.enter_group));
                        groupInfo.setIsInGroup("1");
                    }
                    break;
            }
        }
    }

    /**
     * Delivered on the main thread, so the view changes below need no thread switch. The 2017 and
     * 213 cases act only when the event's group id equals the shown group's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        int code = event.getCode();
        switch (code) {
            // joined the group elsewhere
            case 2017:
                GroupInfo enterGroup = (GroupInfo) event.getData();
                if (enterGroup != null && groupInfo != null) {
                    if (groupInfo.getId() == enterGroup.getId()) {
                        verifyLayout.setVisibility(View.GONE);
                        questionLayout.setVisibility(View.GONE);
                        findViewById(R.id.tip_view).setVisibility(View.GONE);
                        groupInfo.setIsInGroup("1");
                        actionButton.setText(getString(R.string.open_group_chat));
                        actionButton.setEnabled(true);
                        ToastUtils.showResToast(R.string.join_success);
                    }
                }
                break;
            case 213:
                GroupInfo addGroupInfo = (GroupInfo) event.getData();
                if (addGroupInfo != null && groupInfo != null) {
                    if (groupInfo.getId() == addGroupInfo.getId()) {
                        finish();
                    }
                }
                break;
            // a rejected request refreshes the group info
            case 3000:
                Notify notify = (Notify) event.getData();
                if (notify != null) {
                    // Any Notify with status -1 triggers the redraw; its group is not compared
                    // with the shown one.
                    if (notify.getStatus() == -1) {
                        showGroupInfo();
                    }
                }
                break;
        }
    }
}
