/*
 * Lists a group's admins in a six-column grid, with the member of status 2 shown above the grid in
 * the owner views. loadData draws first from the locally stored members, then fetchAdmins requests
 * the list from the server, saves it and redraws, so showAdmins runs twice on open. EventBus
 * events also redraw: socket event 10007 rereads the local table, and GroupSetEvent types 55 and
 * 56 refetch from the server. Socket event 10010 closes the page.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.groupinfo.adapter.RecyclerViewGridEditAdminAdapter;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.chat.util.ImageLoader;

import app.chat.network.ResultObserver;

/**
 * 群管理员
 */
public class GroupEditAdminActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Rebuilt in place by each showAdmins call: the admins, followed by marker entries.
     */
    private List<HGroupMember> adminList = new ArrayList<>();
    private RecyclerViewGridEditAdminAdapter adapter;
    private TextView adminCountView;
    private GroupInfo groupInfo;

    private CircleImageView avatarView;
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit_admin);
        EventBus.getDefault().register(this);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("EXTRA_CONTACT_GROUP_INFO");
        if (groupInfo==null){
            finish();
        }
        initViews();
        initListeners();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven event){
        switch (event.getEvenName()){
            case 10010:
                finish();
                break;
            case 10007:
                // Redraws from local data only, without a server request.
                List<HGroupMember> groupMembers = GroupMemberHelper.getGroupMembers((int) groupInfo.getId());
                showAdmins(groupInfo.getId()+"",groupMembers);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTrans(GroupSetEvent event) {
        switch (event.getType()){
            case 55:
            case 56:
                // Both event types lead to a fresh server fetch, which also refreshes the local
                // table.
                fetchAdmins(groupInfo.getId()+"");
                break;
        }
    }

    protected void loadData() {
        // 先从本地数据库查询群成员获取管理信息
        if (groupInfo ==null)finish();
        else {
            List<HGroupMember> groupMembers = GroupMemberHelper.getGroupMembers((int) groupInfo.getId());
            showAdmins(groupInfo.getId()+"",groupMembers);
            // Runs after the local draw, so cached admins show at once and are replaced when the
            // response arrives.
            fetchAdmins(groupInfo.getId() + "");
        }
    }

    /**
     * 初始化监听
     */
    protected void initListeners() {
        // 点击标题栏右侧按钮关闭页面
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    protected void initViews() {
        // 实例化控件
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        avatarView = (CircleImageView) findViewById(R.id.civ_owner_avatar);
        nameView = (TextView) findViewById(R.id.tv_owner_name);
        adminCountView = (TextView) findViewById(R.id.tv_admin_count);
        // 设置标题
        getTitleBar().setTitle(R.string.group_admin);
    }

    // 请求群成员列表
    private void fetchAdmins(String groupId) {

        ApiRequests.getGroupMembers(Integer.parseInt(groupId)).subscribe(new ResultObserver<TDataBean<List<HGroupMember>>>(this) {
            @Override
            public void onSucceed(TDataBean<List<HGroupMember>> bean) {

                if (bean != null && bean.getData() != null) {
                    // Saved before drawing, so a later 10007 event reads the same members from the
                    // local table.
                    GroupMemberHelper.saveGroupMembers(bean.getData());
                    showAdmins(groupId, bean.getData());
                }
            }
        });

    }

    /**
     * Members with status 1 are counted and listed, and the member with status 2 fills the owner
     * avatar and name. A null or empty list returns at once and keeps the previous display. After
     * the admins, an entry with id -1 is appended while fewer than 30 are listed, and one with id
     * -2 whenever at least one is. For 3 admins the grid gets 5 entries and the label reads 3/30;
     * with 30 admins only -2 is added, and with none only -1.
     */
    private void showAdmins(String groupId, List<HGroupMember> members) {
        if (members == null || members.size() == 0) return;
        if (adminList != null) {
            adminList.clear();
        } else
            adminList = new ArrayList<>();
        int adminSize = 0;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getStatus()==1) {
                adminSize++;
                adminList.add(members.get(i));
            }
            if (members.get(i).getStatus()==2){
                ImageLoader.loadImageWithPlaceholder(this,members.get(i).getAccountVo().getAvatar(),avatarView, R.drawable.head_default);
                nameView.setText(members.get(i).getAccountVo().getNickName());
            }
        }
        // 30 is the limit shown in the label and the bound that decides whether the -1 entry is
        // added.
        adminCountView.setText("管理员(" + adminSize + "/30)");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (adminSize < 30) {
            HGroupMember adminBean = new HGroupMember();
            adminBean.setId(-1);
            adminBean.setGroupId(Integer.parseInt(groupId));
            adminList.add(adminBean);
        }
        if (adminSize > 0) {
            HGroupMember adminBean = new HGroupMember();
            adminBean.setId(-2);
            adminBean.setGroupId(Integer.parseInt(groupId));
            adminList.add(adminBean);
        }
        // A new adapter is built on each call, receiving the real admin count apart from the
        // marker entries, plus this user's admin flag.
        adapter = new RecyclerViewGridEditAdminAdapter(this, adminList, groupId, groupInfo.getIsAdmin(), adminSize);
        recyclerView.setAdapter(adapter);
    }

}
