/*
 * Lets the user turn a group's invite, add-friend and member-speak settings on or off, and start
 * an owner transfer. onCreate reads the GroupInfo from the intent, binds the views, then calls
 * refreshSettings to draw toggles and labels from that object. A toggle click sends one changed
 * flag through updateGroupSetting. On success the flag is written back into the same groupInfo,
 * saved through GroupManager and redrawn. The screen is registered on EventBus from onCreate to
 * onDestroy and closes when a SocketGroupOpEven with name 10010 arrives.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;
import app.chat.network.ResultObserver;

import app.chat.util.FlagUtils;
import app.util.DeviceUtils;
import app.util.ToastUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.manage.db.GroupManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView searchToggle;
    private TextView searchText;
    private ImageView inviteToggle;
    private TextView inviteText;
    private ImageView addFriendToggle;
    private TextView addFriendText;
    private ImageView groupSpeakToggle;
    private TextView groupSpeakText;
    /**
     * Shared state for every handler, read from the intent in onCreate. It may be null, so
     * refreshSettings and the toggle cases check for null before using it.
     */
    private GroupInfo groupInfo;
    private TextView transferOwnerView;

    protected void initViews() {
        searchToggle = findViewById(R.id.iv_add_status);
        inviteToggle = findViewById(R.id.iv_invite_status);
        addFriendToggle = findViewById(R.id.iv_make_add_status);
        groupSpeakToggle = findViewById(R.id.iv_speak);
        searchText = findViewById(R.id.tv_add_status);
        inviteText = findViewById(R.id.tv_invite_status);
        addFriendText = findViewById(R.id.tv_make_add_status);
        groupSpeakText = findViewById(R.id.tv_speak);
        transferOwnerView = findViewById(R.id.tv_transfer_manage);
    }


    protected void initTitle() {
        getTitleBar().setTitle("群设置");
        refreshSettings(false, 0);
    }

    /**
     * Draws all four toggles and labels from groupInfo, then posts a GroupSetEvent built with 67.
     * type picks the optional toast: 0 on first draw, or the refreshType passed to
     * updateGroupSetting after a save. The bool argument is not read here.
     */
    private void refreshSettings(boolean bool, int type) {
        if (groupInfo == null)
            return;
        searchToggle.setSelected(FlagUtils.isOnState(groupInfo.getSearchFlag()));
        inviteToggle.setSelected(FlagUtils.isOnState(groupInfo.getInviteFlag()));
        addFriendToggle.setSelected(FlagUtils.isOnState(groupInfo.getAddFriendFlag()));
        // groupSpeak is inverted before the check. Stored 0 passes 1 and stored 1 passes 0, so
        // this toggle shows the opposite of the raw field.
        groupSpeakToggle.setSelected(FlagUtils.isOnState(1 - groupInfo.getGroupSpeak()));

        // Only the invite path passes type 2. It shows the toast when the invite flag just saved
        // is anything other than 1, for example after a click turns 1 into 0.
        if (groupInfo.getInviteFlag() != 1 && type == 2)
            ToastUtils.showResToast(R.string.invite_status);

        updateLabels();

        GroupSetEvent groupSetEvent = new GroupSetEvent(67);
        EventBus.getDefault().post(groupSetEvent);
    }

    /**
     * Each label picks one of two strings, depending on whether its flag equals 1. The speak label
     * uses the same inversion as its toggle, so the second string is shown only when groupSpeak is
     * 0.
     */
    private void updateLabels() {
        if (groupInfo.getSearchFlag() != 1)
            searchText.setText(getString(R.string.whether_add_friend));
        else searchText.setText(getString(R.string.organization_verification));
        if (groupInfo.getInviteFlag() != 1)
            inviteText.setText(getString(R.string.invite_verification));
        else inviteText.setText(getString(R.string.organization_verification));
        if (groupInfo.getAddFriendFlag() != 1)
            addFriendText.setText(getString(R.string.add_friend_verification));
        else addFriendText.setText(getString(R.string.verification_free));
        if (1 - groupInfo.getGroupSpeak() != 1)
            groupSpeakText.setText(getString(R.string.group_member_can_speak));
        else groupSpeakText.setText(getString(R.string.group_can_speak_all));
    }

    protected void initListeners() {
        getTitleBar().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inviteToggle.setOnClickListener(this);
        addFriendToggle.setOnClickListener(this);
        groupSpeakToggle.setOnClickListener(this);
        searchToggle.setOnClickListener(this);
        transferOwnerView.setOnClickListener(this);
    }

    /**
     * The fast-click guard drops rapid repeat taps before any request is sent. Each toggle case
     * sends the flipped value (1 minus the current flag), passes -1 for the flags it leaves alone,
     * and gives its own refreshType.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        if (DeviceUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_invite_status://邀请状态设置
                if (groupInfo != null)
                    updateGroupSetting(groupInfo.getId() + "", 1, 1 - groupInfo.getInviteFlag(), -1, -1, 2);
                break;
            case R.id.iv_make_add_status://加好友设置
                if (groupInfo != null)
                    updateGroupSetting(groupInfo.getId() + "", 2, -1, 1 - groupInfo.getAddFriendFlag(), -1, 3);
                break;
            case R.id.iv_speak: //成员是否可以发言
                if (groupInfo != null)
                    updateGroupSetting(groupInfo.getId() + "", 3, -1, -1, 1 - (groupInfo.getGroupSpeak()), 4);
                break;
            case R.id.tv_transfer_manage: //转让群主
                // The transfer screen gets the same GroupInfo under the same extra key, and this
                // settings screen closes.
                SelectNewGroupManageActivity.start(this, groupInfo);
                finish();
                break;
        }


    }

    /**
     * type chooses the single key sent besides id: 1 sends inviteFlag, 2 sends addFriendFlag and 3
     * sends groupSpeak. Any flag argument of -1 is left unchanged in onSucceed. Example: an invite
     * click with inviteFlag 1 sends {id, inviteFlag:0}, sets groupInfo's inviteFlag to 0, saves
     * the group, then refreshes with type 2.
     */
    private void updateGroupSetting(String id, int type, int inviteFlag, int addFriendFlag,
                                    int groupSpeak, int refreshType) {
        showLoadingDialog();
        final Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);

        if (type == 1) {
            paramsMap.put("inviteFlag", inviteFlag);
        } else if (type == 2) {
            paramsMap.put("addFriendFlag", addFriendFlag);
        } else if (type == 3) {
            paramsMap.put("groupSpeak", groupSpeak);
        }
        ApiRequests.editGroup(paramsMap)
                .subscribe(new ResultObserver<TDataBean<BaseResult>>(this) {
                    @Override
                    public void onSucceed(TDataBean<BaseResult> booleanTDataBean) {
                        ToastUtils.postShowToast("修改成功");
                        if (inviteFlag != -1)
                            groupInfo.setInviteFlag(inviteFlag);
                        if (addFriendFlag != -1)
                            groupInfo.setAddFriendFlag(addFriendFlag);
                        if (groupSpeak != -1) {
                            groupInfo.setGroupSpeak(groupSpeak);
                        }
                        GroupManager.insertGroups(groupInfo);
                        refreshSettings(true, refreshType);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and groupInfo read before initViews and initTitle.
        // refreshSettings needs both the bound views and the data.
        setContentView(R.layout.activity_group_set);
        EventBus.getDefault().register(this);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("EXTRA_CONTACT_GROUP_INFO");

        initViews();
        initListeners();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven socketGroupOpEven) {
        switch (socketGroupOpEven.getEvenName()) {
            case 10010:
                finish();
                break;
        }
    }

}
