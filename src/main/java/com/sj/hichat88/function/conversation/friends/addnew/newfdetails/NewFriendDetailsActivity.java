/*
 * Shows a friend-request detail screen from one of two sources: a Notify passed by start, or a
 * FriendInfo passed by startFromFriend together with an entry type. onCreate binds the views
 * first, then initData reads the Intent extras, fills the profile, and sets the action button to
 * either send a request or accept one. Clicks go to NewFriendDetailsPresenter, which calls back
 * onAddFriendSuccess or onAcceptFriendSuccess. The fields subgroupId, userId, notify and
 * friendInfo are shared state between initData, the click handlers, the subgroup picker result and
 * these callbacks.
 */
package com.sj.hichat88.function.conversation.friends.addnew.newfdetails;

import com.sj.hichat88.view.dialog.LoadingDialog;

import api.AppSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup.FriendSubgroupActivity;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.SubgroupHelper;
import com.sj.hichat88.view.dialog.SuccessDialog;

import app.chat.util.ImageLoader;

import app.util.LogUtils;
import app.util.ToastUtils;

import app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class NewFriendDetailsActivity extends MVPBaseActivity<NewFriendDetailsView, NewFriendDetailsPresenter> implements NewFriendDetailsView {

    private TextView tvSign;
    private TextView tvSource;
    private EditText etRemark;
    private TextView tvRemarkCount;
    private TextView btnAction;
    private ImageView ivAvatar;
    private RelativeLayout layoutSubgroup;
    private TextView tvNickName;
    private RelativeLayout layoutRemark;
    private TextView tvSubgroupName;
    private TextView tvChat;

    private Notify notify;
    /**
     * Intent extra key used by start to pass the Notify; initData reads the same key.
     */
    private static String notifyExtraKey = "friend_info";
    private LoadingDialog loadingDialog;
    private SuccessDialog successDialog;
    /**
     * Starts as the id of the default subgroup and is replaced by the picker result; it stays null
     * if there is no default subgroup and nothing is picked.
     */
    private String subgroupId;
    private String userId;
    /**
     * 0 when the screen is opened through start, because that path never puts "TYPE". 2 and 3 are
     * the FriendInfo entry types that initData handles on their own.
     */
    private int entryType = 0;
    private String subgroupName;

    private FriendInfo friendInfo;

    /**
     * Accepts the notification with verify type 1 and files the new friend under the currently
     * selected subgroup.
     */
    private void verifyNotify() {
        mPresenter.verifyFriend(notify.getId(), 1, subgroupId);
    }

    /**
     * Both dialogs are created once and reused, and onAcceptFriendSuccess relies on them already
     * existing. Without a Notify nothing is shown or sent.
     */
    private void submitVerify() {
        if (successDialog == null) {
            successDialog = SuccessDialog.create(NewFriendDetailsActivity.this);
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(NewFriendDetailsActivity.this);
        }
        if (notify != null) {
            loadingDialog.show();
            verifyNotify();
        }
    }

    /**
     * A Notify wins over a FriendInfo. If neither is present the click does nothing.
     */
    private void openChat(View view) {
        HChatRoom chatRoom;
        if (notify != null) {
            chatRoom = new HChatRoom(notify.getFrom(), "private");
            ChatRoomActivity.start(NewFriendDetailsActivity.this, chatRoom);
        } else if (friendInfo != null) {
            // The friendId string is preferred over the numeric id. toIntExact throws
            // ArithmeticException if the id does not fit in an int.
            int uid = friendInfo.getFriendId() == null ? Math.toIntExact(friendInfo.getId()) : Integer.parseInt(friendInfo.getFriendId());
            chatRoom = new HChatRoom(uid, "private");
            ChatRoomActivity.start(NewFriendDetailsActivity.this, chatRoom);
        }
    }

    /**
     * Picks the other party of the notification. For example, if the current user is 7 and notify
     * has uid 7 and from 9, the friend is 9; if uid is 9, the friend is 9 via uid.
     */
    private void loadFriendInfo() {
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        if (notify.getUid() == Integer.parseInt(userInfo.getId())) {
            friendInfo = FriendManager.getFriendInfo(notify.getFrom());
            userId = notify.getFrom() + "";
        } else {
            friendInfo = FriendManager.getFriendInfo(notify.getUid());
            userId = notify.getUid() + "";
        }
    }

    /**
     * Codes 0 to 4 each set their own source text. Any other value leaves the layout's default
     * text.
     */
    private void setSourceText(int source) {
        if (source == 0) {
            tvSource.setText(" 来源：" + "对方通过其他来源添加");
        }
        if (source == 1) {
            tvSource.setText(" " + "对方" + "通过电话号码搜索添加");
        }
        if (source == 2) {
            tvSource.setText(getString(R.string.shake_source));
        }
        if (source == 3) {
            tvSource.setText(" 对方通过群聊添加");
        }
        if (source == 4) {
            tvSource.setText(" 对方通过扫一扫添加");
        }
    }

    /**
     * Only status 0 changes the UI; other statuses keep the layout defaults. If the current user
     * is notify's uid, the request was sent by this user, so the screen waits; otherwise the user
     * can verify and the remark is shown read-only.
     */
    private void setActionState(int state) {
        if (state == 0) {
            if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(notify.getUid()))) {
                btnAction.setText(getString(R.string.wait_verify));
                etRemark.setFocusable(true);
                etRemark.requestFocus();
                layoutRemark.setVisibility(View.GONE);
            } else {
                btnAction.setText(getString(R.string.verify));
                etRemark.setFocusable(false);
                layoutRemark.setVisibility(View.VISIBLE);
                tvSource.setVisibility(View.VISIBLE);
                //不可编辑
                etRemark.setFocusableInTouchMode(false);
                tvRemarkCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * entryType is passed under "TYPE" and decides which branch of initData fills the screen.
     */
    public static void startFromFriend(Activity context, FriendInfo friendInfo, int entryType) {
        Intent intent = new Intent(context, NewFriendDetailsActivity.class);
        intent.putExtra("EXTRA_CONTACT_CHAT_ROOM", friendInfo);
        intent.putExtra("TYPE", entryType);
        context.startActivity(intent);
    }

    public static void start(Context context, Notify notify) {
        Intent intent = new Intent(context, NewFriendDetailsActivity.class);
        intent.putExtra(notifyExtraKey, notify);
        context.startActivity(intent);
    }

    private void initData() {
        getTitleBar().setTitle("新的朋友");
        entryType = getIntent().getIntExtra("TYPE", 0);
        notify = (Notify) getIntent().getSerializableExtra(notifyExtraKey);
        friendInfo = (FriendInfo) getIntent().getSerializableExtra("EXTRA_CONTACT_CHAT_ROOM");
        // subgroupId stays null when SubgroupHelper returns no default subgroup.
        Subgroup defaultSubgroup = SubgroupHelper.getDefaultSubgroup(0);
        if (defaultSubgroup != null) {
            subgroupId = defaultSubgroup.getId();
        }
        if (AppSession.getInstance().getUserInfo().getAccountType() == 2) {
            tvChat.setVisibility(View.VISIBLE);
        }
        // For account type 3, the chat entry appears only when the friend's account type is 2.
        // Account type 2 always shows it (see above).
        if (AppSession.getInstance().getUserInfo().getAccountType() == 3 && friendInfo != null) {
            if (friendInfo.getAccountType() == 2) {
                tvChat.setVisibility(View.VISIBLE);
            }
        }
        // 为 “分组列表” 设置点击事件
        layoutSubgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendSubgroupActivity.class);
                intent.putExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_ID", subgroupId);
                // Request code 1. onActivityResult does not check either the request code or the
                // result code.
                startActivityForResult(intent, 1);
            }
        });
        // 对 “说明” 输入框添加监听
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 将 “说明” 输入框的字数，通过 tvRemarkCount 展示出来
                tvRemarkCount.setText(s.length() + "/50");
            }
        });
        //为 按钮 设置点击事件（注意：可能是“等待验证”也可能是“发送申请”）
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the button's current label, so every place that sets
                // btnAction's text also decides what a click does.
                if (btnAction.getText().toString().equals("通过验证")) {
                    submitVerify();
                } else {
                    String description = etRemark.getText().toString();
                    // Entry type 2 always sends source "0". Otherwise the source comes from the
                    // Notify, or else from the friend's search source.
                    if (entryType == 2) {
                        sendAddRequest("0", description);
                    } else {
                        if (notify != null) {
                            sendAddRequest(String.valueOf(notify.getSource()), description);
                        } else if (friendInfo != null) {
                            sendAddRequest(friendInfo.getSearchSource(), description);
                        }
                    }
                }

            }
        });

        // When only a Notify arrived, friendInfo and userId are looked up from the local friend
        // store before the branches below read them.
        if (friendInfo == null && notify != null) {
            loadFriendInfo();
        }

        // Entry type 3 with no FriendInfo stops here, after the listeners are set but before any
        // profile is shown.
        if (entryType == 3) {
            if (friendInfo == null) {
                return;
            }
            // Search source "4" keys the user by friendId; every other source uses id.
            if (friendInfo.getSearchSource().equals("4")) {
                userId = String.valueOf(friendInfo.getFriendId());
            } else {
                userId = String.valueOf(friendInfo.getId());
            }

            ImageLoader.loadImage(this, friendInfo.getAvatar(), ivAvatar);
            // The empty statement means the sign is only set when it is non-empty; otherwise the
            // layout text stays.
            if (friendInfo.getSign() == null || friendInfo.getSign().length() == 0)
                ;
            else
                tvSign.setText(friendInfo.getSign());
            tvNickName.setText(friendInfo.getNickName());
            btnAction.setText("发送申请");
            layoutRemark.setVisibility(View.GONE);

            UserInfo userInfo = AppSession.getInstance().getUserInfo();
            // Pre-fills the request text with the current user's username.
            etRemark.setText(String.format("我是%s...", userInfo.getUsername()));
        } else {
            if (entryType == 2) {
                if (friendInfo == null) {
                    return;
                }
                // userId is needed later by sendAddRequest and onAddFriendSuccess.
                userId = friendInfo.getFriendId() == null ? String.valueOf(friendInfo.getId()) : friendInfo.getFriendId();
                ImageLoader.loadImage(this, friendInfo.getAvatar(), ivAvatar);
                if (friendInfo.getSign() == null || friendInfo.getSign().length() == 0)
                    ;
                else
                    tvSign.setText(friendInfo.getSign());
                tvNickName.setText(friendInfo.getNickName());
                btnAction.setText("发送申请");
                layoutRemark.setVisibility(View.GONE);
            } else {
                if (notify != null) {
                    // Re-resolves friendInfo and userId from the Notify, so the sign check below
                    // sees the stored friend.
                    loadFriendInfo();
                }
                ImageLoader.loadImage(this, notify.getAvatar(), ivAvatar);
                if (friendInfo != null && friendInfo.getSign() != null && friendInfo.getSign().length() != 0) {
                    tvSign.setText(friendInfo.getSign());
                }
                tvNickName.setText(notify.getNickName());

                setSourceText(notify.getSource());
                setActionState(notify.getStatus());
                // Must run after setActionState, which may hide or lock the remark field.
                etRemark.setText(notify.getRemark());
            }
        }
    }

    private void initView() {
        tvSign = findViewById(R.id.tv_sign);
        tvSource = findViewById(R.id.tv_source);
        etRemark = findViewById(R.id.et_remark);
        tvRemarkCount = findViewById(R.id.tv_remark_count);
        btnAction = findViewById(R.id.btn_action);
        ivAvatar = findViewById(R.id.iv_avatar);
        layoutSubgroup = findViewById(R.id.layout_subgroup);
        tvNickName = findViewById(R.id.tv_nick_name);
        layoutRemark = findViewById(R.id.layout_remark);
        tvSubgroupName = findViewById(R.id.tv_subgroup_name);
        tvChat = findViewById(R.id.tv_chat);
        // Bound here because initData decides only whether tvChat is visible.
        tvChat.setOnClickListener(this::openChat);
    }

    /**
     * sourceGroupId is empty, type is "1" and isSystem is "0" for every request. userId must
     * already be set by initData.
     */
    public void sendAddRequest(String source, String description) {
        String sourceGroupId = "";
        String type = "1";
        String isSystem = "0";
        // add request
        mPresenter.addFriend(userId, subgroupId, type, isSystem, source, sourceGroupId, description, "");
    }

    @Override
    public void onAddFriendSuccess(BaseResult result) {
        // parseInt throws if userId was never set or is not numeric. The event is posted only when
        // the target is already in the local friend store.
        FriendInfo tempFriendInfo = FriendManager.getFriendInfo(Integer.parseInt(userId));
        if (tempFriendInfo != null) {
            EventBus.getDefault().post(new EventMessage(2001));
        }

        ToastUtils.postShowToast("发送申请成功");
        getActivity().finish();
    }

    @Override
    public void onAcceptFriendSuccess(BaseResult result) {
        // Non-null here because verifyFriend is only reached through submitVerify, which creates
        // both dialogs first.
        loadingDialog.dismiss();
        successDialog.show();
        // Shows the success dialog for 1000 ms, then opens a private chat with notify's uid and
        // closes this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                successDialog.dismiss();
                EventBus.getDefault().post(new EventMessage(2001));
                if (!TextUtils.isEmpty(notify.getUid() + "")) {
                    HChatRoom chatRoom = new HChatRoom(notify.getUid(), HChatRoom.getTypeSingle());
                    chatRoom.setAvatar(notify.getAvatar());
                    chatRoom.setNickName(notify.getNickName());
                    chatRoom.setUserId(AppSession.getInstance().getUserInfo().getId());
                    ChatRoomActivity.start(getActivity(), chatRoom);
                    finish();
                }
            }
        }, 1 * 1000);
    }

    @Override
    protected boolean skipStateBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // If the picker returns no Intent, the call throws before any field changes and the
            // catch leaves the selection as it was.
            subgroupId = data.getStringExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_ID");
            subgroupName = data.getStringExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_NAME");
            LogUtils.logVerbose(subgroupId + "--" + subgroupName);
            tvSubgroupName.setText(subgroupName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_details);
        // initView must run first, because initData sets listeners on and writes to the views it
        // binds.
        initView();
        initData();
    }
}
