/*
 * Shows a group's announcement and, for group admins, lets it be edited and published. onCreate
 * reads the GroupInfo from the intent and wires the views. loadAnnouncement then fetches the
 * notice, fills the editor, records originalContent and resolves the poster's avatar, name and
 * time. The title bar's right button toggles between two labels: "编辑" focuses the editor, which
 * relabels the button "完成", and pressing "完成" calls publishAnnouncement. On success,
 * publishAnnouncement posts a GroupSetEvent carrying the new text and closes the page. The
 * activity stays registered on EventBus from onCreate to onDestroy, so a group event can close it.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;
import api.AppSession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.FriendInfoList;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.MemberInfo;
import com.sj.hichat88.bean.NoticeBean;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.ToastUtils;

import app.util.KeyboardUtils;

import app.chat.util.ImageLoader;

import app.chat.network.ResultObserver;

/**
 * 群公告
 */
public class GroupAnnouncementActivity extends BaseActivity {
    /**
     * Extra key under which start stores the whole GroupInfo object, which onCreate reads back
     * with getSerializableExtra.
     */
    private static String groupIdKey = "groupId";
    /**
     * toClass is the activity to open; when it is this class, onCreate casts the extra back to
     * GroupInfo.
     */
    public static void start(Context cont,Class toClass,GroupInfo groupInfo){
        Intent intent=new Intent(cont,toClass);
        intent.putExtra(groupIdKey,groupInfo);
        cont.startActivity(intent);
    }

    private LinearLayout announcementContainer;
    private TextView nameView, timeView;
    private EditText announcementEdit;
    private ImageView avatarView;

    /**
     * Server copy of the announcement. It stays null until loadAnnouncement succeeds, and
     * updateTitleBarState does nothing while it is null.
     */
    private String originalContent;
    private GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announcement);
        EventBus.getDefault().register(this);
        // Must be set before initViews, which reads its admin flag.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra(groupIdKey);
        initViews();
        initListeners();
        loadAnnouncement(groupInfo.getId()+"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initViews() {
        // 实例化控件
        announcementEdit = (EditText) findViewById(R.id.et_content);
        avatarView = (ImageView) findViewById(R.id.avatar_group_announcement);
        nameView = (TextView) findViewById(R.id.tv_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        announcementContainer = (LinearLayout) findViewById(R.id.ly_announcement_container);
        // 设置标题栏
        getTitleBar().setTitle("群公告");
        getTitleBar().setRightText("编辑");
        // 根据群权限是否可编辑
        if (groupInfo.getIsAdmin()==0){
            getTitleBar().hideRightButton();
            announcementEdit.setHint("该群未发布任何公告");
            announcementEdit.setEnabled(false);
        }else {
            getTitleBar().showRightButton();
            announcementEdit.setEnabled(true);
        }
    }

    protected void initListeners() {
        // 返回监听
        getTitleBar().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置EditText焦点监听
        announcementEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches the button to the publish label and rechecks whether it
                // is enabled. Losing focus only relabels it and leaves its enabled state and
                // colour as they were.
                if (hasFocus) {
                    getTitleBar().setRightText("完成");
                    updateTitleBarState();
                    KeyboardUtils.showKeyboard(getActivity(),announcementEdit);
                } else {
                    getTitleBar().setRightText("编辑");
                }
            }
        });
        // 设置EditText内容监听
        announcementEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the text drops focus, and the focus listener turns the button back to
                // "编辑". A cleared editor therefore cannot be published in one press; the next
                // press refocuses it instead.
                if (announcementEdit.getText().length() == 0) {
                    announcementEdit.clearFocus();
                }
                updateTitleBarState();
            }
        });

        // 发布按钮监听
        getTitleBar().setOnRightClickListener(this::onRightClick);
    }

    /**
     * Time of the last accepted publish press, in milliseconds since the epoch.
     */
    private long lastSubmitTime;

    private void onRightClick(View view) {
        if ("完成".contentEquals(getTitleBar().getRightText())) {
            // Presses within 1000 ms of the previous accepted one are ignored. A second tap 400 ms
            // later sends nothing, so a double tap sends one request.
            if (System.currentTimeMillis() - lastSubmitTime < 1000) return;
            lastSubmitTime = System.currentTimeMillis();
            publishAnnouncement(announcementEdit.getText().toString(),groupInfo.getId()+"");
        } else {
            announcementEdit.requestFocus();
        }
    }

    /**
     * Greys out and disables the button when the text equals the loaded announcement and is not
     * empty; any change, or an empty editor, enables it. With an original of "abc", typing "abcd"
     * enables it, and deleting back to "abc" disables it again.
     */
    private void updateTitleBarState() {
        if (originalContent == null || announcementEdit.getText() == null) return;
        if (originalContent.equals(announcementEdit.getText().toString()) && announcementEdit.getText().length() != 0) {
            getTitleBar().setRightTextColor(getResources().getColor(R.color.gray_850));
            getTitleBar().setRightEnabled(false);
        } else {
            getTitleBar().setRightTextColor(getResources().getColor(R.color.title_text_color));
            getTitleBar().setRightEnabled(true);
        }
    }

    /**
     * Each value is applied only when non-empty, so missing values leave whatever the views
     * already show. time must be a decimal string of epoch milliseconds, because Long.valueOf
     * throws on any other text.
     */
    private void showAnnouncementMeta(String avatarUrl,String nickName,String time){
        if(!TextUtils.isEmpty(avatarUrl)){
            ImageLoader.loadImageWithDefaultOptions(this,avatarUrl,avatarView);
        }
        if (!TextUtils.isEmpty(nickName)){
            nameView.setText(nickName);
        }
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(time)){
            timeView.setText(format.format(new Date(Long.valueOf(time))));
        }
    }

    /**
     * Empty content stops with a toast before any request is made. On success, EventBus
     * subscribers receive a GroupSetEvent of type 57 holding the published text, and then the page
     * closes.
     */
    public void publishAnnouncement(String content,String groupId){
        if (TextUtils.isEmpty(content)){
            ToastUtils.postShowToast("请输入公告内容");
            return;
        }
        showLoadingDialog();
        ApiRequests.saveGroupNotice(groupId,content).subscribe(new ResultObserver<TDataBean<BaseResult>>(this,true) {
            @Override
            public void onSucceed(TDataBean<BaseResult> bean) {
                ToastUtils.showResToast(R.string.operation_success);
                GroupSetEvent event=new GroupSetEvent(57);
                event.setInfo(content);
                EventBus.getDefault().post(event);
                GroupAnnouncementActivity.this.finish();
            }
        });
    }

    /**
     * Fills the editor and originalContent, then picks the poster's display data in this order.
     * First a friend record. Next the signed-in user, when the poster's id as text matches the
     * session user id. Then the locally stored member of this group, and finally loadSenderProfile
     * over the network. groupId goes through Integer.parseInt for the local lookup, so it must be
     * numeric. A null response or notice leaves the page as it was.
     */
    public void loadAnnouncement(String groupId){
        ApiRequests.getNoticeByGroup(groupId).subscribe(new ResultObserver<TDataBean<NoticeBean>>(this,true) {
            @Override
            public void onSucceed(TDataBean<NoticeBean> bean) {
                if (bean !=null&&bean.getData()!=null) {
                    announcementContainer.setVisibility(View.VISIBLE);
                    announcementEdit.setText(bean.getData().getContent());
                    originalContent = bean.getData().getContent();
                    FriendInfo info = FriendManager.getFriendInfo(bean.getData().getAccountId());
                    if (info==null){
                        if((bean.getData().getAccountId()+"").equals(AppSession.getInstance().getUserInfo().getId())){
                            showAnnouncementMeta(AppSession.getInstance().getUserInfo().getAvatar(),AppSession.getInstance().getUserInfo().getUsername(),bean.getData().getPostTime());
                        }else{
                            //如果群成员列表有这个人取群成员列表的数据，没有则请求接口查看对应账号的好友资料
                            HGroupMember groupMember = GroupMemberHelper.getGroupMember(Integer.parseInt(groupId), bean.getData().getAccountId());
                            if (groupMember!=null&&groupMember.getAccountVo()!=null){
                                MemberInfo accountVo = groupMember.getAccountVo();
                                String noteName = accountVo.getNickName();
                                showAnnouncementMeta(accountVo.getAvatar(),noteName,bean.getData().getPostTime());
                            }else {
                                loadSenderProfile(bean.getData().getAccountId(),bean.getData().getPostTime());
                            }
                        }
                    }else {
                        showAnnouncementMeta(info.getAvatar(),info.getNickName(),bean.getData().getPostTime());
                    }

                }
            }
        });
    }

    /**
     * Uses only the first entry of the returned list, showing its friend note when set and
     * otherwise its nickname. An empty list shows nothing.
     */
    private void loadSenderProfile(int accountId,String time){
        ApiRequests.getFriendInfoList(accountId+"","").subscribe(new ResultObserver<TDataBean<FriendInfoList>>(this) {
            @Override
            public void onSucceed(TDataBean<FriendInfoList> bean) {
                if (bean !=null&&bean.getData()!=null&&bean.getData().getFriendVOList().size()>0) {
                    FriendInfo info = bean.getData().getFriendVOList().get(0);
                    if (info != null) {
                        String name = TextUtils.isEmpty(info.getFriendNote()) ? info.getNickName() : info.getFriendNote();
                        showAnnouncementMeta(info.getAvatar(),name,time);
                    }
                }
            }
        });

    }

    // 群被解散时关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven event){
        // Only event name 10010 is acted on; all others are ignored.
        if (event.getEvenName() == 10010) {
            finish();
        }

    }

}
