/*
 * Lists the group's current admins and, in edit mode, demotes one admin per tap. Members are
 * loaded from the local database first and then from the server, and setMembers keeps only entries
 * with status 1. The title-bar button flips viewMode, relabels itself and sets every check flag to
 * match the mode. Tapping a row in edit mode sends status 0 for that account, updates local member
 * status, posts GroupSetEvent(56) and reloads the list with checks on, so the list stays in its
 * edit state.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.RemovableMemberAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.DeviceUtils;
import app.util.ToastUtils;

import app.chat.network.ResultObserver;

/**
 * 编辑管理员--》移除管理员
 */

public class GroupEditAdminRemoveActivity extends BaseActivity {

    private ListView listView;
    private RemovableMemberAdapter adapter;
    private List<HGroupMember> members=new ArrayList<>();
    private String groupId="";
    /**
     * true means the list is read-only; false means a tap removes that admin.
     */
    private boolean viewMode=true;
    
	/**
	 * The check flag mirrors the mode: false for every member while viewing, true while editing.
	 */
	private void setAllChecked(){
		for(int i=0;i<members.size();i++){
			if(viewMode){
				members.get(i).setChecked(false);
			}else{
				members.get(i).setChecked(true);
			}
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
    
    /**
     * ids is final so the success callback can update the local database with the same
     * single-account list.
     */
    private void removeAdmin(String userId,String groupId){
        final List<String> ids=new ArrayList<>();
        ids.add(userId);
        Map<String, Object> map=new HashMap<>();
        map.put("groupId",groupId);
        map.put("status",0);//0普通成员，1:为管理员
        map.put("accountIds",ids);
        ApiRequests.editGroupAccount(map).subscribe(new ResultObserver<TDataBean<BaseResult>>(GroupEditAdminRemoveActivity.this, true) {
            @Override
            public void onSucceed(TDataBean<BaseResult> baseResult) {
                ToastUtils.showToastNow(DeviceUtils.getString(R.string.setting_success));
                GroupMemberHelper.updateMemberStatusByIds(ids,groupId,0);
                EventBus.getDefault().post(new GroupSetEvent(56));
                // Reloads with checked true, because the page is still in edit mode after a
                // removal.
                loadMembers(groupId, true);
            }
        });
    }
    /**
     * 获取群成员列表
     * @param id
     */
    private void loadMembers(final  String id,final Boolean checked){
    	showLoadingDialog();
        ApiRequests.getGroupMembers(Integer.parseInt(id)).subscribe(new ResultObserver<TDataBean<List<HGroupMember>>>(GroupEditAdminRemoveActivity.this) {

            @Override
            public void onSucceed(TDataBean<List<HGroupMember>> result) {
            	if(result!=null&&result.getData()!=null){
            		List<HGroupMember>list=result.getData();
                    setMembers(list, checked);
            	}
            }
        });
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_select);
        EventBus.getDefault().register(this);
        groupId=getIntent().getStringExtra("EXTRA_CONTACT_GROUP_ID");
        if(TextUtils.isEmpty(groupId)){
            // finish() only schedules closing. initData still runs but skips loading when groupId
            // is empty.
            finish();
        }
        initViews();
        initListeners();
        initData();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven even){
        int evenName=even.getEvenName();
        switch (evenName){
            case 10010://关闭页面
                finish();
                break;
        }
    }

	protected void initViews() {
		listView = (ListView) findViewById(R.id.list);
        getTitleBar().setTitle(R.string.remove_admin);
		
	}

	protected void initData() {
		setupList();
		//获取群成员信息
		if(!TextUtils.isEmpty(groupId)){
		    List<HGroupMember> list=GroupMemberHelper.getGroupMembers(Integer.parseInt(groupId));
            // The local list is shown unchecked, matching the initial view mode, before the server
            // result replaces it.
            setMembers(list,false);
		    loadMembers(groupId, false);
		}
	}

	protected void initListeners() {
		getTitleBar().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		getTitleBar().setRightText("编辑");
		getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isFastClick()) {
                    return;
                }
                if(viewMode){
                	viewMode=false;
                	getTitleBar().setRightText("完成");
                }else{
                	viewMode=true;
                	getTitleBar().setRightText("编辑");
                }
            	setAllChecked();
            }
        });
	}

	private void setupList() {
        adapter = new RemovableMemberAdapter(this,members);
        adapter.setCheckable(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Removal only happens in edit mode and for members whose id is greater than 0. A
                // fast repeat tap is ignored before the loading dialog and the request start.
                if (members.get(position).getId() > 0&&!viewMode) {
                    if (DeviceUtils.isFastClick()) {
                        return;
                    }
                    showLoadingDialog();
                	removeAdmin(members.get(position).getAccountId()+"", groupId);
                }
            }
        });
    }



    /**
     * Sets the check flag on each entry, then drops every entry whose status is not 1. After a
     * removal, j-- makes the loop look at the element that shifted into index j. For example, with
     * statuses [1,0,0,1], both zeros at index 1 are removed in turn, leaving [1,1].
     */
    private void setMembers(final List<HGroupMember> list,Boolean checked) {
        members.clear();
        members.addAll(list);
        //只保留管理员（status为1）
        for(int j=0;j<members.size();j++){
        	members.get(j).setChecked(checked);
            if(members.get(j)!=null&&members.get(j).getStatus()!=1){
                members.remove(members.get(j));
                j--;
            }
        }
        if(adapter!=null)adapter.notifyDataSetChanged();
    }

}
