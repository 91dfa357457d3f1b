/*
 * Shows and edits the settings of one chat group, whose numeric id arrives as text in the
 * launching intent. On create it fills the views from the locally cached group and member list. It
 * then asks the presenter for the server copy of the group and its notice, and presenter callbacks
 * such as showGroupInfo, showMembers and onTopMarkSaved rebind the views. The groupInfo field is
 * the shared model: it starts from the cache, is replaced by server or cache reloads and is
 * patched by EventBus events, so most handlers skip work while it is null. Clicks open other
 * screens with the group as an extra, toggle flags or edit the note through the presenter, while
 * the group name is saved by a direct API call.
 */
package com.sj.hichat88.function.conversation.group.groupinfosetting;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity;
import com.sj.hichat88.function.conversation.ScheduledDeleteMsgActivity;
import com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup.FriendSubgroupActivity;
import com.sj.hichat88.function.conversation.group.adapter.GroupInfoSettingGroupMemberAdapter;
import com.sj.hichat88.function.groupinfo.ChatRecordSearchSingleActivity;
import com.sj.hichat88.function.groupinfo.GroupAnnouncementActivity;
import com.sj.hichat88.function.groupinfo.GroupEditAdminActivity;
import com.sj.hichat88.function.groupinfo.GroupInfoEditActivity;
import com.sj.hichat88.function.groupinfo.GroupInfoListActivity;
import com.sj.hichat88.function.groupinfo.GroupIntroduceActivity;
import com.sj.hichat88.function.groupinfo.GroupSettingActivity;
import com.sj.hichat88.function.groupinfo.SettingAddGroupWaysActivity;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.function.qrcode.MyQRcodeActivity;
import com.sj.hichat88.view.CircleImageView;
import com.sj.hichat88.view.ConfirmDialog;
import com.sj.hichat88.view.dialog.CustomInputDialog;
import com.sj.hichat88.view.dialog.ListSelectDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import api.ApiRequests;
import api.AppSession;

import app.chat.util.FlagUtils;
import app.chat.util.ImageLoader;
import app.chat.util.TaskExecutor2;

import app.chat.network.ResultObserver;

import app.util.DeviceUtils;
import app.util.ToastUtils;

import app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * View half of an MVP pair: it implements GroupInfoSettingView so the presenter can push results
 * back, and handles every registered click in one onClick switch.
 */
public class GroupInfoSettingActivity extends MVPBaseActivity<GroupInfoSettingView,GroupInfoSettingPresenter> implements GroupInfoSettingView, View.OnClickListener {
    private FrameLayout adminEntryLayout;
    private FrameLayout scheduledDeleteLayout;
    private TextView delMsgText;
    private ImageView backButton,editButton,editAdminButton,copyNumButton;
    private ImageView shieldMarkSwitch;
    private final int defaultZero=0,defaultOne=1;
    private FrameLayout searchRecordLayout,searchHistoryLayout;
    /**
     * Group id as text; every Integer.parseInt(groupId) below needs it to be a decimal int, or a
     * NumberFormatException is thrown.
     */
    private String groupId;
    /**
     * Current group model; null until the cache or presenter supplies one, and replaced wholesale
     * by several event handlers, so readers re-check it each time.
     */
    private GroupInfo groupInfo;
    private ImageView groupAvatar;
    private TextView groupNumText;
    private TextView groupNameText;
    private TextView memberCountText;
    private TextView announcementText;
    private TextView noteText;
    private TextView descriptionText;
    private ImageView topMarkSwitch,classificationButton;
    private TextView classificationText;
    private FrameLayout memberListLayout,topMarkLayout,shieldMarkLayout,
            noteLayout,subgroupLayout,addWaysLayout,groupSettingLayout;
    private RecyclerView memberRecycler;
    /**
     * Feeds the six-column grid; the list it holds is the same list fillMemberList pads with
     * placeholder entries.
     */
    GroupInfoSettingGroupMemberAdapter memberAdapter;
    private TextView searchStatusText;
    private FrameLayout qrLayout;
    /**
     * Title for the dismiss or quit confirmation, picked in bindGroupInfo from the role and group
     * class; it stays null until a group has been bound.
     */
    private String exitHint;
    /**
     * Holds the latest note dialog only; the group-name dialog is a separate local inside
     * showNameDialog.
     */
    private CustomInputDialog nameDialog;
    private RelativeLayout announcementLayout,introduceLayout;
    private HorizontalScrollView memberScroll;
    /**
     * Filled by showMemberAvatars with one avatar view per member whose status is 1.
     */
    private LinearLayout memberAvatarContainer;
    private TextView moreMembersText;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_group_info_setting);
        // Registration comes before the id check, so an early finish still pairs with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        groupId = getIntent().getStringExtra("EXTRA_CONTACT_GROUP_ID");
        // An empty or missing id cannot be loaded, so the screen shows an error toast and closes
        // without touching any view.
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.postShowToast("群设置信息错误");
            finish();
            return;
        }

        // Views must be found before initData binds the cached group into them; listeners are
        // attached last.
        initView();

        initData();

        bindListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it EventBus keeps this destroyed activity
        // as a subscriber and keeps delivering events to its dead views.
        EventBus.getDefault().unregister(this);
    }

    protected void bindListeners() {
        qrLayout.setOnClickListener(this);
        addWaysLayout.setOnClickListener(this);
        memberScroll.setOnClickListener(this);
        memberAvatarContainer.setOnClickListener(this);
        adminEntryLayout.setOnClickListener(this);
        memberListLayout.setOnClickListener(this);
        topMarkLayout.setOnClickListener(this);
        shieldMarkLayout.setOnClickListener(this);
        subgroupLayout.setOnClickListener(this);
        groupAvatar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        editAdminButton.setOnClickListener(this);
        copyNumButton.setOnClickListener(this);
        scheduledDeleteLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        searchRecordLayout.setOnClickListener(this);
        searchHistoryLayout.setOnClickListener(this);

        introduceLayout.setOnClickListener(this);
        announcementLayout.setOnClickListener(this);
        classificationButton.setOnClickListener(this);
        groupSettingLayout.setOnClickListener(this);
        // Long press copies the shown number text, stripping the literal prefix if present, so
        // prefixed text followed by 12345 copies just 12345. Returning false leaves the long press
        // unconsumed.
        groupNumText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String describe="";
                describe = groupNumText.getText().toString();
                if (TextUtils.isEmpty(describe)){
                    describe="";
                }

                if(describe.startsWith("群号：")){
                    describe=describe.replace("群号：","");
                }

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label",describe);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.postShowToast("已复制");
                return false;
            }
        });
        // This local shadows the field and is read from the cache only to seed the classification
        // hint; with no cached group the hint stays as laid out.
        GroupInfo groupInfo = GroupManager.getGroup(Integer.parseInt(groupId));
        if (groupInfo != null){
            if (TextUtils.isEmpty(groupInfo.getGroupClassificationName())){
                classificationText.setHint(getString(R.string.group_classification_hint));
            }else{
                classificationText.setHint(groupInfo.getGroupClassificationName());
            }

        }
    }

    /**
     * Copies the raw number from the model rather than the displayed text, so no prefix stripping
     * is needed; does nothing before a group is loaded.
     */
    private void copyGroupNum() {
        if (groupInfo == null) return;
        String groupNum=groupInfo.getGroupNum();

        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("", groupNum);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.postShowToast("已复制");
    }

    /**
     * Presenter callback after a note save: shows the saved note, then re-requests the member list
     * through loadGroupDetail.
     */
    @Override
    public void onGroupNoteSaved(String note) {
        noteText.setText(note);
        loadGroupDetail();
    }

    @Override
    public void showNotice(String notice) {
        announcementText.setText(notice);
    }

    /**
     * Maps the action-list position to a confirm type: position 0 (clear conversation) becomes
     * type 1 with a fixed title, position 1 (dismiss or quit) becomes type 0 titled with exitHint.
     * This relies on the item order built in the classification_button click.
     */
    private void handleExitChoice(int exitHintType) {
        switch (exitHintType) {
            case 0:
                showConfirmDialog(1, getString(R.string.clear_conversation_hint));
                break;
            case 1:
                showConfirmDialog(0, exitHint);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTopMarkSaved(int topMark) {
        // Applies the confirmed flag to the model and switch at once on this thread, then hands
        // the database and cache writes to a TaskExecutor2 worker.
        if (groupInfo != null) {
            groupInfo.setTopMark(topMark);
            topMarkSwitch.setSelected(FlagUtils.isOnState(topMark));
            TaskExecutor2.getInstance().execute(() -> saveTopMark(topMark));
        }
    }

    /**
     * Runs on the worker thread: writes the flag to the chat-room table and the group cache, then
     * posts EventMessage 10003 carrying the room found under type "room".
     */
    private void saveTopMark(int topMark) {
        ChatRoomDbUtils.updateTopMark(Integer.parseInt(groupId), "group", topMark);
        GroupManager.setGroupTopMark(Integer.parseInt(groupId), topMark);
        HChatRoom room = ChatRoomDbUtils.findRoom(Integer.parseInt(groupId), "room");
        EventBus.getDefault().post(new EventMessage(10003, room));
    }

    /**
     * Binds the cached group and cached members first so the screen is filled at once, then asks
     * the presenter for server data, which returns through showGroupInfo and showNotice.
     */
    void initData(){
        if (!TextUtils.isEmpty(groupId)) {
            groupInfo = GroupManager.getGroup(Integer.parseInt(groupId));
            bindGroupInfo();
            List<HGroupMember> list = GroupMemberHelper.getGroupMembers(Integer.parseInt(groupId));
            showMembers(list);
            mPresenter.loadGroupInfo(Integer.parseInt(groupId));
            mPresenter.loadNotice(groupId);
        }

    }

    void initView(){
        adminEntryLayout = findViewById(R.id.admin_entry_layout);
        scheduledDeleteLayout = findViewById(R.id.scheduled_delete_layout);
        delMsgText = findViewById(R.id.del_msg_text);
        memberRecycler = findViewById(R.id.member_recycler);
        memberScroll = findViewById(R.id.member_scroll);
        memberAvatarContainer = findViewById(R.id.member_avatar_container);
        moreMembersText = findViewById(R.id.more_members);
        editButton = findViewById(R.id.edit_button);
        editAdminButton = findViewById(R.id.edit_admin_button);
        copyNumButton = findViewById(R.id.copy_num_button);
        addWaysLayout = findViewById(R.id.add_ways_layout);
        searchStatusText = findViewById(R.id.search_status_text);
        qrLayout = findViewById(R.id.qr_layout);
        backButton = findViewById(R.id.back_button);
        groupAvatar = findViewById(R.id.group_avatar);
        groupNameText = findViewById(R.id.group_name_text);
        groupNumText = findViewById(R.id.group_num_text);
        memberCountText = findViewById(R.id.member_count_text);
        memberListLayout = findViewById(R.id.member_list_layout);
        topMarkLayout = findViewById(R.id.top_mark_layout);
        shieldMarkLayout = findViewById(R.id.shield_mark_layout);
        topMarkSwitch = findViewById(R.id.top_mark_switch);
        shieldMarkSwitch = findViewById(R.id.shield_mark_switch);
        noteLayout = findViewById(R.id.note_layout);
        noteText = findViewById(R.id.note_text);
        searchRecordLayout = findViewById(R.id.search_record_layout);
        searchHistoryLayout = findViewById(R.id.search_history_layout);
        descriptionText = findViewById(R.id.description_text);
        announcementText = findViewById(R.id.announcement_text);
        introduceLayout = findViewById(R.id.info_layout);
        announcementLayout = findViewById(R.id.announcement_layout);
        classificationButton = findViewById(R.id.classification_button);
        groupSettingLayout = findViewById(R.id.group_setting_layout);
        subgroupLayout =findViewById(R.id.subgroup_layout);
        classificationText = findViewById(R.id.classification_text);
        // Six columns, so the list padded by fillMemberList lays out in rows of six.
        GridLayoutManager gridLayoutMg=new GridLayoutManager(this,6);
        memberRecycler.setLayoutManager(gridLayoutMg);
        memberAdapter=new GroupInfoSettingGroupMemberAdapter();
        memberRecycler.setAdapter(memberAdapter);

        // Account type 3 gets no subgroup row; the row is hidden, so its click case is never
        // reached for such users.
        if (3 == AppSession.getInstance().getUserInfo().getAccountType()) {
            subgroupLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Taps inside DeviceUtils' fast-click window are dropped, so a double tap cannot open two
        // screens or send two toggle requests.
        if(DeviceUtils.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.group_avatar:
                if (groupInfo == null) {
                    return;
                }
                // The viewer gets a one-item list at position 0; ArrayList is cast to Serializable
                // to fit the intent extra.
                List<ImgUrl> list = new ArrayList<>();
                list.add(new ImgUrl(groupInfo.getAvatar()));
                Intent intent = new Intent(DeviceUtils.getContext(), ShowChatImagesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("IMG_DONWLOAD", true);
                intent.putExtra("IMG_CLICK_POSITION", 0);
                intent.putExtra("IMG_LIST_KEY", (Serializable) list);
                DeviceUtils.getContext().startActivity(intent);
                break;

            case R.id.announcement_layout:
                if (groupInfo != null) {
                    GroupAnnouncementActivity.start(this, GroupAnnouncementActivity.class, groupInfo);
                }
                break;
            case R.id.copy_num_button:
                copyGroupNum();
                break;
            // All three views lead to admin editing, which only isAdmin value 2 may open; any
            // other role gets a toast instead.
            case R.id.member_avatar_container:
            case R.id.member_scroll:
            case R.id.admin_entry_layout:
                if (groupInfo != null) {
                    if (groupInfo.getIsAdmin() == 2){
                        Intent adminIntent = new Intent(this, GroupEditAdminActivity.class);
                        adminIntent.putExtra("EXTRA_CONTACT_GROUP_INFO", groupInfo);
                        startActivity(adminIntent);
                    }else{
                        ToastUtils.postShowToast(getString(R.string.only_owner_set_admin));
                    }
                }
                break;
            case R.id.scheduled_delete_layout:
                if (groupInfo != null) {
                    ScheduledDeleteMsgActivity.start(this, "group", groupInfo.getId());
                }
                break;
            case R.id.member_list_layout:
                if (groupInfo != null) {
                    Intent memberListIntent = new Intent(this, GroupInfoListActivity.class);
                    memberListIntent.putExtra("EXTRA_CONTACT_GROUP_INFO", groupInfo);
                    startActivity(memberListIntent);
                }
                break;
            case R.id.top_mark_layout:
                if (groupInfo != null) {
                    showLoadingDialog();
                    // Toggles by subtraction, so 0 becomes 1 and 1 becomes 0 for a mark stored as
                    // 0 or 1. The server result comes back through onTopMarkSaved.
                    int topMark = 1 - groupInfo.getTopMark();
                    mPresenter.setTopMark(String.valueOf(groupInfo.getId()), topMark);
                }
                break;
            case R.id.shield_mark_layout:
                if (groupInfo != null) {
                    showLoadingDialog();
                    // Same subtraction toggle as the top mark; the result comes back through
                    // onShieldMarkSaved.
                    int shieldMark = 1 - groupInfo.getShieldMark();
                    mPresenter.setShieldMark(String.valueOf(groupInfo.getId()), shieldMark);
                }
                break;
            case R.id.note_layout:
                // The current note text, trimmed, pre-fills the dialog.
                showNoteDialog(noteText.getText().toString().trim());
                break;
            case R.id.search_record_layout:
            case R.id.search_history_layout:
                if (groupInfo != null) {
                    Intent chatRecordIntent = new Intent(this, ChatRecordSearchSingleActivity.class);
                    chatRecordIntent.putExtra("from", 0);
                    // The group id is narrowed to int for the search screen, which receives it as
                    // room_id together with avatar and name.
                    chatRecordIntent.putExtra("room_id", (int) groupInfo.getId());
                    chatRecordIntent.putExtra("room_avatar", groupInfo.getAvatar());
                    chatRecordIntent.putExtra("room_name", groupInfo.getGroupName());
                    startActivity(chatRecordIntent);
                }
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.edit_admin_button:
            case R.id.group_name_text:
                // The typed name goes straight to saveGroupName on confirm.
                showNameDialog(this, "修改群名", new CustomInputDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        saveGroupName(content);
                    }
                });
                break;
            case R.id.edit_button:
                if (groupInfo != null) {
                    Intent infoEditIntent = new Intent(this, GroupInfoEditActivity.class);
                    infoEditIntent.putExtra("EXTRA_CONTACT_GROUP_INFO", groupInfo);
                    startActivity(infoEditIntent);
                }
                break;
            case R.id.info_layout:
                if (groupInfo != null) {
                    Intent introduceIntent = new Intent(this, GroupIntroduceActivity.class);
                    introduceIntent.putExtra("EXTRA_CONTACT_GROUP_INFO", groupInfo);
                    startActivity(introduceIntent);
                }
                break;
            case R.id.add_ways_layout:
                if (groupInfo != null) {
                    Intent intent1 = new Intent(this, SettingAddGroupWaysActivity.class);
                    intent1.putExtra("EXTRA_CONTACT_GROUP_INFO", groupInfo);
                    startActivity(intent1);
                }
                break;
            case R.id.group_setting_layout:
                Intent groupSettingIntent = new Intent(this, GroupSettingActivity.class);
                groupSettingIntent.putExtra("EXTRA_CONTACT_GROUP_INFO", groupInfo);
                startActivity(groupSettingIntent);
                break;
            case R.id.classification_button:
                // Item order matters: index 0 is always clear-conversation and index 1 is dismiss
                // for isAdmin 2 or quit otherwise, which handleExitChoice depends on.
                List<String> groupFlag=new ArrayList<String>();
                groupFlag.add(getString(R.string.clear_conversation));
                if (groupInfo != null && groupInfo.getIsAdmin() == 2){
                    groupFlag.add(getString(R.string.dismiss_group));
                }else{
                    groupFlag.add(getString(R.string.quit_group));
                }

                new ListSelectDialog.Builder(this)
                        .setAllItemColor(R.color.black)
                        .setItems(groupFlag)
                        .setOnItemSelectListener(createClassificationChoice(groupFlag))
                        .setButtonPadding(15,0,15,0)
                        .setTitlePadding(15,15,15,10)
                        .create().show();
                break;
            case R.id.subgroup_layout:
                Intent subgroupIntent = new Intent(this, FriendSubgroupActivity.class);
                if (groupInfo != null) {
                    subgroupIntent.putExtra("EXTRA_CONTACT_GROUP_INFO", groupInfo);
                }
                startActivity(subgroupIntent);
                break;
            case R.id.qr_layout:
                Intent qrCodeIntent = new Intent(this, MyQRcodeActivity.class);
                if (groupInfo != null) {
                    qrCodeIntent.putExtra("qrcode_avatar", groupInfo.getAvatar());
                    qrCodeIntent.putExtra("qrcode_name", groupInfo.getGroupName());
                    qrCodeIntent.putExtra("qrcode_id", groupInfo.getGroupNum());
                    qrCodeIntent.putExtra("qrcode", groupInfo.getQrCode());
                    qrCodeIntent.putExtra("effectiveDuration", groupInfo.getEffectiveDuration());
                    qrCodeIntent.putExtra("source", 1);
                    // With isAdmin 0 the invite flag decides show_code; any other isAdmin value
                    // sends 1.
                    if (groupInfo.getIsAdmin() == 0) {
                        qrCodeIntent.putExtra("show_code", groupInfo.getInviteFlag());
                    } else {
                        qrCodeIntent.putExtra("show_code", 1);
                    }
                }
                startActivity(qrCodeIntent);
                break;
        }
    }



    /**
     * The returned listener forwards the selected position unchanged to handleExitChoice.
     */
    private ListSelectDialog.Builder.OnItemSelectListener createClassificationChoice(List<String> list) {
        return position -> handleExitChoice(position);
    }

    /**
     * Applies the model to every static view, setting visibility by role; called for the cached
     * group in initData and again for each fresh copy in showGroupInfo.
     */
    private void bindGroupInfo() {
        if (groupInfo == null) {
            return;
        }
        // Only isAdmin 2 sees the admin entry and scheduled deletion, and only then is the
        // deletion cycle text bound.
        if (groupInfo.getIsAdmin() == 2){
            adminEntryLayout.setVisibility(View.VISIBLE);
            scheduledDeleteLayout.setVisibility(View.VISIBLE);
            bindDelMsgCycle();
        }else{
            adminEntryLayout.setVisibility(View.GONE);
            scheduledDeleteLayout.setVisibility(View.GONE);
        }
        // An empty note leaves whatever the note view already shows.
        if (!TextUtils.isEmpty(groupInfo.getGroupNote())) {
            noteText.setText(groupInfo.getGroupNote());
        }
        // The QR row appears only when searchFlag is 1; events 54, 71 and 72 change it later.
        if (groupInfo.getSearchFlag() == 1){
            qrLayout.setVisibility(View.VISIBLE);
        }else {
            qrLayout.setVisibility(View.GONE);
        }
        searchStatusText.setText(mPresenter.getSearchRuleText(groupInfo));
        // isAdmin 2 gets the dismiss hint and all edit controls; isAdmin 1 gets the edit buttons
        // and add-ways row but not group settings; other values hide them, with editAdminButton
        // kept INVISIBLE so it still takes up layout space.
        if (groupInfo.getIsAdmin() == 2) {
            exitHint = getString(R.string.dismiss_group_hint);
            editButton.setVisibility(View.VISIBLE);
            editAdminButton.setVisibility(View.VISIBLE);
            groupSettingLayout.setVisibility(View.VISIBLE);
            addWaysLayout.setVisibility(View.VISIBLE);
        } else {
            if (groupInfo.getIsAdmin() == 1) {
                editButton.setVisibility(View.VISIBLE);
                editAdminButton.setVisibility(View.VISIBLE);
                addWaysLayout.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
                editAdminButton.setVisibility(View.INVISIBLE);
                addWaysLayout.setVisibility(View.GONE);
            }
            // For non-2 roles the quit hint depends on the class name: the family class with
            // outNum 2 or the member class with vipGroupNum 1 get their own hints; every other
            // case, including a null class name, gets the plain quit hint.
            if (groupInfo.getClassName() != null) {
                if (groupInfo.getClassName().equals("主播家族")) {
                    if (groupInfo.getOutNum() == 2) {
                        exitHint = getString(R.string.quit_family_group_hint);
                    } else {
                        exitHint = getString(R.string.quit_group_hint);
                    }
                } else if (groupInfo.getClassName().equals("会员群") && groupInfo.getVipGroupNum() == 1) {
                    exitHint = getString(R.string.quit_vip_group_hint);
                } else {
                    exitHint = getString(R.string.quit_group_hint);
                }
            } else {
                exitHint = getString(R.string.quit_group_hint);
            }
            groupSettingLayout.setVisibility(View.GONE);
        }
        ImageLoader.loadImageWithPlaceholder(this, groupInfo.getAvatar(), groupAvatar, R.mipmap.img_avatar_default);
        // The displayed number carries a string-resource prefix, which the long-press copy strips
        // back off.
        groupNumText.setText(getString(R.string.group_number_prefix) + groupInfo.getGroupNum());
        groupNameText.setText(groupInfo.getGroupName());

        if (!TextUtils.isEmpty(groupInfo.getDescription())) {
            descriptionText.setText(groupInfo.getDescription());
        } else {
            descriptionText.setText("未设置简介");
        }

        topMarkSwitch.setSelected(FlagUtils.isOnState(groupInfo.getTopMark()));
        shieldMarkSwitch.setSelected(FlagUtils.isOnState(groupInfo.getShieldMark()));

    }

    /**
     * The type is captured by the confirm callback and handed to handleConfirmChoice only if the
     * user confirms.
     */
    private void showConfirmDialog(int type, String title) {
        new ConfirmDialog.Builder(this)
                .setTitle(title)
                .setOnConfirmListener(() -> handleConfirmChoice(type))
                .build()
                .show();
    }

    /**
     * Type 1 clears the conversation locally; type 0 leaves the group. Any other type, or a null
     * group, does nothing.
     */
    private void handleConfirmChoice(int type) {
        if (groupInfo != null && type == 1) {
            // Clearing only marks the local messages of this group as deleted and posts
            // GroupSetEvent 66; no request is sent from here.
            ChatMessageStore.markLocalDeleteByConversation((int) groupInfo.getId(), "group");
            EventBus.getDefault().post(new GroupSetEvent(66));
        } else if (groupInfo != null && type == 0) {
            showLoadingDialog();
            // isAdmin 2 dismisses the group and everyone else quits; success arrives in
            // onDismissSuccess or onQuitSuccess, both of which close the screen.
            if (groupInfo.getIsAdmin() == 2) {
                mPresenter.dismissGroup(String.valueOf(groupInfo.getId()));
            } else {
                mPresenter.quitGroup(String.valueOf(groupInfo.getId()));
            }
        }
    }

    /**
     * Note input is capped at 12 characters and saved through saveNote on confirm.
     */
    private void showNoteDialog(String value) {
        nameDialog = new CustomInputDialog.Builder(this)
                .setTitleRes(R.string.group_note_title)
                .setContent(value)
                .setMaxLength(12)
                .setConfirmListener(data -> {
                    saveNote(data);
                })
                .build();
        nameDialog.show();
    }

    private void saveNote(String note) {
        // An empty note is ignored, so this dialog cannot clear a note back to empty.
        if (groupInfo != null && !TextUtils.isEmpty(note)) {
            showLoadingDialog();
            mPresenter.setGroupNote(String.valueOf(groupInfo.getId()), note);
        }
    }

    /**
     * Static so other screens can show the same name prompt; input is capped at 25 characters and
     * the caller's listener decides what to do with it.
     */
    public static void showNameDialog(Activity activity, String title, CustomInputDialog.Builder.ConfirmListener confirmListener) {
        CustomInputDialog nameDialog = new CustomInputDialog.Builder(activity)
                .setTitle(title)
                .setMaxLength(25)
                .setHint("1~25个字符")
                .setConfirmListener(confirmListener)
                .build();
        nameDialog.show();
    }

    /**
     * Saves the name through ApiRequests directly instead of the presenter; the loading dialog is
     * shown before the request so the ResultObserver tied to this view can end it.
     */
    private void saveGroupName(String name) {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("id", groupInfo.getId());
        params.put("groupName", name);
        ApiRequests.editGroup(params)
                .subscribe(new ResultObserver<TDataBean<BaseResult>>(this) {
                    @Override
                    public void onSucceed(TDataBean<BaseResult> body) {
                        ToastUtils.postShowToast("修改成功");
                        // Event 50 also reaches this activity through onEventTrans, which updates
                        // the name text and the model, so nothing is set here directly.
                        GroupSetEvent event = new GroupSetEvent(50);
                        event.setInfo(name);
                        EventBus.getDefault().post(event);
                        //更新聊天室标题
                        ChatRoomDbUtils.updateNickName(groupInfo.getId(), "group", name);
                    }
                });
    }

    @Override
    public void showGroupInfo(GroupInfo groupInfo) {
        // A null result means the group could not be loaded, so the screen shows an error and
        // closes; otherwise it rebinds and requests members.
        if (groupInfo != null) {
            this.groupInfo = groupInfo;
            bindGroupInfo();
            loadGroupDetail();
        } else {
            ToastUtils.postShowToast("群设置信息错误");
            finish();
        }
    }

    @Override
    public void showMembers(List<HGroupMember> members) {
        // Order matters: showMemberAvatars drops members without an account from the list before
        // the count is taken, and fillMemberList adds placeholders only after counting, so the
        // count shows real members only.
        if (members == null){
            memberCountText.setText("0人");
        }else{
            showMemberAvatars(members);
            memberCountText.setText(members.size() + "人");
        }
        fillMemberList(members);
        memberAdapter.setNewData(members);
    }

    @Override
    public void onQuitSuccess() {
        finish();
    }

    @Override
    public void onShieldMarkSaved(int shieldMark) {
        if (groupInfo != null) {
            groupInfo.setShieldMark(shieldMark);
            shieldMarkSwitch.setSelected(FlagUtils.isOnState(shieldMark));
            ChatRoomDbUtils.updateShieldMark(Integer.parseInt(groupId), "group", shieldMark);
            GroupManager.setGroupShieldMark(Integer.parseInt(groupId), shieldMark);
            EventMessage ev = new EventMessage(35);
            HChatRoom room = ChatRoomDbUtils.findRoom(Integer.parseInt(groupId), "group");
            ev.setData(room);
            EventBus.getDefault().post(ev);

        }
    }

    @Override
    public void onDismissSuccess() {
        finish();
    }

    /**
     * Rebuilds the avatar strip from scratch; it also removes members without an account from the
     * caller's list, which showMembers depends on.
     */
    private void showMemberAvatars(List<HGroupMember> buffer) {
        memberAvatarContainer.removeAllViews();
        if (buffer == null) return;

        boolean hasAvatar = true;
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // same list.
        for (Iterator<HGroupMember> iterator = buffer.iterator(); iterator.hasNext(); ) {
            HGroupMember member = iterator.next();
            if (member.getAccountVo() == null) {
                iterator.remove();
            } else {
                if (member.getStatus() == 1) {
                    View view = View.inflate(this, R.layout.item_group_admin_avatar, null);
                    CircleImageView ivAvatar = view.findViewById(R.id.img_member_avatar);
                    ImageLoader.loadImageWithPlaceholder(this, member.getAccountVo().getAvatar(), ivAvatar, R.drawable.img_avatar_default);
                    memberAvatarContainer.addView(view);
                    hasAvatar = false;
                    moreMembersText.setVisibility(View.GONE);
                }
            }
        }
        // hasAvatar stays true only when no member had status 1, and only then is the more-members
        // text shown.
        if (hasAvatar) {
            moreMembersText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the adapter before reading the database so the grid never shows the old padded list
     * next to the new one.
     */
    private void reloadMemberList() {
        memberAdapter.setNewData(null);
        List<HGroupMember> buffer = GroupMemberHelper.getGroupMembers(Integer.parseInt(groupId));
        fillMemberList(buffer);
        memberAdapter.setNewData(buffer);
    }

    private void reloadMemberAvatars() {
        memberAvatarContainer.removeAllViews();
        showMemberAvatars(GroupMemberHelper.getGroupMembers(Integer.parseInt(groupId)));
    }

     // Trims the member list and appends placeholder entries with id -1 and -2
     private void fillMemberList(List<HGroupMember> buffer) {
         // Needs both a group and a list, and mutates the given list in place, appending entries
         // whose id is -1 or -2 and whose -2 entry carries isAdmin as its status.
         if (groupInfo==null || buffer==null){
             return;
         }
         // Under 10 members nothing is trimmed; -1 is added when invites are allowed or the user
         // is an admin, and -2 only for admins.
         if (buffer.size() < 10) {
             if (groupInfo.getInviteFlag() == 1 || groupInfo.getIsAdmin() == 1 || groupInfo.getIsAdmin() == 2) {
                 HGroupMember p = new HGroupMember();
                 p.setId(-1L);
                 p.setGroupId((int) groupInfo.getId());
                 buffer.add(p);
             }
             if (groupInfo.getIsAdmin() == 1 || groupInfo.getIsAdmin() == 2) {
                 HGroupMember p = new HGroupMember();
                 p.setId(-2L);
                 p.setGroupId((int) groupInfo.getId());
                 p.setStatus(groupInfo.getIsAdmin());
                 buffer.add(p);
             }
         } else {
             // Sets the highest index kept: 10 by default, 11 when invites are off, one less for
             // admins. For a plain member with invites on and 20 members, indices 0 to 10 stay, 11
             // members, and adding -1 gives 12, two full rows of six.
             int defCount = 10;
             if (groupInfo.getInviteFlag() != 1) {
                 defCount = 11;
             }
             if (groupInfo.getIsAdmin() == 1 || groupInfo.getIsAdmin() == 2) {
                 defCount -= 1;
             }

             for (int i = 0; i < buffer.size(); i++) {
                 // Removing at i and stepping i back deletes every entry past index defCount,
                 // since later entries slide down into i each time.
                 if (i > defCount) {
                     buffer.remove(i);
                     i--;
                 }
             }
             if (groupInfo.getInviteFlag() == 1) {
                 HGroupMember p = new HGroupMember();
                 p.setId(-1L);
                 p.setGroupId((int) groupInfo.getId());
                 buffer.add(p);
             }
             if (groupInfo.getIsAdmin() == 1 || groupInfo.getIsAdmin() == 2) {
                 // Admin trace: 20 members with invites on gives defCount 9, so 10 stay; -1 is
                 // already present, -2 makes 12, and removing index 9 drops the last real member,
                 // leaving 9 members plus both placeholders.
                 boolean lastFilterOutSize = false;
                 for (HGroupMember mem : buffer) {
                     if (mem.getId() == -1) {
                         lastFilterOutSize = true;
                     }
                 }
                 if (!lastFilterOutSize) {
                     HGroupMember p = new HGroupMember();
                     p.setId(-1L);
                     p.setGroupId((int) groupInfo.getId());
                     buffer.add(p);
                 }
                 HGroupMember p = new HGroupMember();
                 p.setId(-2L);
                 p.setGroupId((int) groupInfo.getId());
                 p.setStatus(groupInfo.getIsAdmin());
                 buffer.add(p);

                 // size minus 3 is the last real member, since the two placeholders sit at the end
                 // after it.
                 buffer.remove(buffer.size() - 3);
             }

         }
     }

    /**
     * Shows how long messages are kept: delMsgStatus 2 shows a fixed two-month text, otherwise
     * cycleType is a 1-based index into the deleteTimes array.
     */
    private void bindDelMsgCycle() {
        if (groupInfo != null) {
                if (groupInfo.getDelMsgStatus() == 2) {
                    delMsgText.setText("2个月");
                } else {
                    int CycleType = groupInfo.getCycleType();
                    String[] strings = getResources().getStringArray(R.array.deleteTimes);
                    // For example cycleType 3 shows strings[2]; 0, negatives or values past the
                    // array length leave the text unchanged.
                    if (CycleType > 0 && CycleType <= strings.length) {
                        delMsgText.setText(strings[CycleType - 1]);
                    }

                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        switch (event.getType()) {
            case 75:
                // Type 75 re-reads the group from cache only to refresh the deletion cycle text.
                groupInfo = GroupManager.getGroup(Integer.parseInt(groupId));
                bindDelMsgCycle();
                break;
            case 2014:
                // Type 2014 copies classification name and id from the event's group into the
                // current model, leaving all other fields alone.
                if (event.getData()!=null){
                    GroupInfo groupInfo = (GroupInfo) event.getData();
                    if(groupInfo!=null && this.groupInfo!=null){
                        this.groupInfo.setGroupClassificationName(groupInfo.getGroupClassificationName());
                        this.groupInfo.setGroupClassificationId(groupInfo.getGroupClassificationId());
                        classificationText.setText(groupInfo.getGroupClassificationName());
                    }
                }
                break;
            case 59:
            case 60:
            case 61:
            case 62:
                // Types 59 to 62 act only for this group; showGroupInfo then finishes the screen
                // if the cache no longer holds the group.
                if (event.getConversationId() == Integer.parseInt(groupId)) {
                    groupInfo = GroupManager.getGroup(event.getConversationId());
                    showGroupInfo(groupInfo);
                }
                break;
            case 71:
                // Types 71 and 72 set fixed search texts and QR visibility without touching the
                // model's searchFlag.
                searchStatusText.setText("不允许群被搜索");
                qrLayout.setVisibility(View.GONE);
                break;
            case 72:
                searchStatusText.setText("允许任何人加群");
                qrLayout.setVisibility(View.VISIBLE);
                break;
            case 73:
                // Type 73 asks the server again; the result returns through showGroupInfo.
                mPresenter.loadGroupInfo(Integer.parseInt(groupId));
                break;
        }
    }

    /**
     * Applies a GroupSetEvent by type, either from the event's info text or by reloading from the
     * database or cache; unknown types are ignored.
     */
    private void bindGroupInfoChangeListener(int type,GroupSetEvent event){
        switch (type) {
            case 53:
                descriptionText.setText(event.getInfo());
                break;
            case 57:
                announcementText.setText(event.getInfo());
                break;
            case 51:
            case 52:
                reloadMemberList();
                break;
            case 50:
                groupNameText.setText(event.getInfo());
                if (groupInfo != null) {
                    groupInfo.setGroupName(event.getInfo());
                }
                break;
            case 49:
                if (groupInfo != null) {
                    groupInfo.setAvatar(event.getInfo());
                    ImageLoader.loadImageWithPlaceholder(this, groupInfo.getAvatar(), groupAvatar, R.mipmap.img_avatar_default);
                }
                break;
            case 54:
                // Type 54 re-reads the cache before checking searchFlag, so QR visibility follows
                // the stored flag while the status text comes from the event.
                groupInfo = GroupManager.getGroup(Integer.parseInt(groupId));
                searchStatusText.setText(event.getInfo());
                if (groupInfo != null && groupInfo.getSearchFlag() == 1){
                    qrLayout.setVisibility(View.VISIBLE);
                }else {
                    qrLayout.setVisibility(View.GONE);
                }

                break;
            case 55:
            case 56:
                reloadMemberAvatars();
                break;
            case 65:
                noteText.setText(event.getInfo());
                loadGroupDetail();
                break;
            case 67:
                // Type 67 refreshes the model only; no view is rebound until a later event or
                // callback does so.
                groupInfo = GroupManager.getGroup(Integer.parseInt(groupId));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTrans(GroupSetEvent event) {
        int type = event.getType();
       bindGroupInfoChangeListener(type,event);

    }


    /**
     * Requests the member list from the presenter, which answers through showMembers; skipped
     * without a group or when its id is 0.
     */
    private void loadGroupDetail() {
        if (groupInfo == null) {
            return;
        }
        if (groupInfo.getId() != 0) {
            mPresenter.loadMembers((int) groupInfo.getId());
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven socketGroupOpEven) {
        switch (socketGroupOpEven.getEvenName()) {
            // Code 10010 closes the screen; no conversation id is compared in this case.
            case 10010:
                finish();
                break;

            // Code 10012 rebuilds only the avatar strip, and 10007 only the grid, both from the
            // local database.
            case 10012:
                reloadMemberAvatars();
                break;

            case 10007:
                reloadMemberList();

                break;

            case 10008:
                //群资料变更
                GroupInfo group = GroupManager.getGroup((int) socketGroupOpEven.getConversationId());

                // Code 10008 applies a profile change only when the cached group exists and
                // matches this screen, replacing the model and refreshing name, avatar and
                // description.
                if (group != null && socketGroupOpEven.getConversationId() == Integer.parseInt(groupId)) {
                    groupInfo=group;
                    //群名称修改
                    groupNameText.setText(group.getGroupName());

                    //群头像修改
                    ImageLoader.loadImageWithPlaceholder(this, groupInfo.getAvatar(), groupAvatar, R.mipmap.img_avatar_default);

                    //群介绍修改
                    if (!TextUtils.isEmpty(group.getDescription())) {
                        descriptionText.setText(group.getDescription());
                    } else {
                        descriptionText.setText("未设置简介");
                    }

                }

        }
    }
}
