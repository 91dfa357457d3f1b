/*
 * Lets the user pick group members to promote to admin and submits all picks in one request. The
 * member list is first filled from the local database and then replaced by a server fetch. Both go
 * through setMemberList, which keeps only members with account info, status 0 and an account type
 * other than 3. Tapping a row in the full or the search-filtered list checks the group's VIP rule
 * and calls toggleAdmin, which keeps the chosen list, the avatar strip, the row check marks and
 * the title-bar button in step. The title-bar button sends the chosen account IDs through
 * submitAdmins, which updates local member status, posts a GroupSetEvent and closes the page.
 */
package com.sj.hichat88.function.groupinfo;

import api.ApiRequests;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.view.CircleImageView;
import com.sj.hichat88.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapter.GroupMemberAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.KeyboardUtils;
import app.util.ToastUtils;
import app.util.DeviceUtils;

import app.chat.util.ImageLoader;

import app.chat.network.ResultObserver;

/**
 * 编辑管理员--》设置管理员
 */

public class GroupEditAdminAddActivity extends BaseActivity {

    private ListView listView;
    private HorizontalScrollView selectedScroll;
    private LinearLayout selectedContainer;
    private GroupMemberAdapter adapter;
    /**
     * Members picked on this screen, matched by getId(). The same list object is handed to every
     * adapter built here.
     */
    private List<HGroupMember> admins=new ArrayList<>();
    /**
     * Backing list of the unfiltered adapter. setMemberList edits it in place so the adapter keeps
     * the same reference.
     */
    private List<HGroupMember> members=new ArrayList<>();
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchHint;
    /**
     * Current search result. While a search is active, rows index into this list rather than
     * members.
     */
    private List<HGroupMember> filteredMembers;
    private String groupId="";
    private int groupGrade=0;
    /**
     * Time of the last accepted submit, used for a one-second guard on top of
     * DeviceUtils.isFastClick.
     */
    private long lastClickTime;
    /**
     * Local copy first, then replaced by the server copy. Its vip flag decides which account types
     * may be picked, and a null value blocks every pick.
     */
    private GroupInfo groupInfo;
    /**
     * Number of admins the group already has, passed in by the caller and counted against the cap
     * of 30.
     */
    private int managerCount;

    /**
     * Adds model when no entry in admins has its id, otherwise removes it, then redraws every
     * dependent view from admins. position is only used to scroll the list back to the tapped row.
     */
    private void toggleAdmin(HGroupMember model, final int position) {
        boolean find = false;
        for (int i = 0; i < admins.size(); i++) {
            if (admins.get(i).getId() == model.getId()) find = true;
        }
        if (!find) {  //selected
            // The cap counts existing and new admins together: with managerCount 28 and two
            // already picked, 2 + 28 = 30, so a third pick is refused with a toast.
            if (admins.size()+managerCount >= 30) {
                ToastUtils.showToastNow("管理员最多30个");
            } else {
                admins.add(model);
            }
        } else {  //unselected
            for (int i = 0; i < admins.size(); i++) {
                if (admins.get(i).getId() == model.getId()) admins.remove(i);
            }
        }
        if (admins!=null&&admins.size()>=1){
        	selectedScroll.setVisibility(View.VISIBLE);
        }else{
        	selectedScroll.setVisibility(View.GONE);
        }

        // The strip is rebuilt from scratch on each call. Each chip's click calls toggleAdmin with
        // that admin, who is already in admins, so tapping a chip deselects them.
        selectedContainer.removeAllViews();
        for (int i = 0; i < admins.size(); i++) {
            final int index = i;
            View v = View.inflate(this, R.layout.item_select_user_selected, null);
            CircleImageView avatarImage = (CircleImageView) v.findViewById(R.id.avatar_image);
            if(admins.get(i).getAccountVo()!=null){
            	ImageLoader.loadImageWithPlaceholder(this,admins.get(i).getAccountVo().getAvatar(), avatarImage, R.drawable.avatr_default_100);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAdmin(admins.get(index), position);
                }
            });
            selectedContainer.addView(v);
        }
        // An arrow view is appended once more than five chips are shown.
        if (admins.size() > 5) {
            View v = View.inflate(this, R.layout.item_select_user_arrow, null);
            selectedContainer.addView(v);
        }
        //update adapter
        for(int i=0;i<members.size();i++){
        	// Check flags are recomputed for every member from admins, so a member deselected
        	// through a chip also loses its tick in the list.
        	boolean isAdminSelect=isAdminSelected(members.get(i).getId()+"");
        	if(isAdminSelect){
        		members.get(i).setChecked(true);
        	}else{
        		members.get(i).setChecked(false);
        	}
        }
        
        // Child 0 is the chip container, so scrolling past its right edge brings the newest chips
        // into view.
        selectedScroll.scrollTo(selectedScroll.getChildAt(0).getRight() + 105, 0);
        if (adapter != null){
        	adapter.notifyDataSetChanged();
        	listView.setSelection(position);
        }
        
        if(admins.size()>0){
        	getTitleBar().setRightText("完成("+admins.size()+"人)");
        }else{
        	getTitleBar().setRightText("完成");
        }
        // With nothing picked, the button is hidden so an empty submit cannot be started from it.
        if(admins.isEmpty()){
        	getTitleBar().hideRightButton();
        }else{
        	getTitleBar().showRightButton();
        }
    }

    /**
     * An empty or null list returns before any request is made. status 1 marks the accounts as
     * admins. On success the local member rows get status 1, GroupSetEvent(55) is posted and the
     * page closes.
     */
    private void submitAdmins(List<String> accountIds,String groupId) {
        if (accountIds==null||accountIds.isEmpty()) {
            return;
        }
        Map<String, Object> map=new HashMap<>();
        map.put("groupId",groupId);
        map.put("status",1);
        map.put("accountIds",accountIds);
        ApiRequests.editGroupAccount(map).subscribe(new ResultObserver<TDataBean<BaseResult>>(this, true) {
            @Override
            public void handleLoginExpired(TDataBean<BaseResult> baseResult) {
                super.handleLoginExpired(baseResult);
                ToastUtils.showToastNow(baseResult.getMsg());
            }

            @Override
            public void onSucceed(TDataBean<BaseResult> baseResult) {
                ToastUtils.showResToast(R.string.setting_success);
                GroupMemberHelper.updateMemberStatusByIds(accountIds,groupId,1);
                EventBus.getDefault().post(new GroupSetEvent(55));
                GroupEditAdminAddActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_select);
        // Registered here and unregistered in onDestroy, so socket events reach this page only
        // while it exists.
        EventBus.getDefault().register(this);
        // finish() only schedules closing, so the init calls below still run. initData skips
        // loading when groupId is empty.
        groupId=getIntent().getStringExtra("EXTRA_CONTACT_GROUP_ID");
        groupGrade=getIntent().getIntExtra("EXTRA_CONTACT_GROUP_GRADE",0);
        managerCount=getIntent().getIntExtra("managerCount",0);
        if(TextUtils.isEmpty(groupId)){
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
            case 10007://从本地数据库重新加载成员
                // Relies on groupInfo having been set by initData. groupId must also parse as an
                // int there, or Integer.parseInt throws.
                List<HGroupMember> list=GroupMemberHelper.getGroupMembers((int) groupInfo.getId());
                setMemberList(list);
                break;
            case 10010://关闭页面
                finish();
                break;
        }
    }

	protected void initViews() {
		listView = (ListView) findViewById(R.id.list);
        selectedScroll = (HorizontalScrollView) findViewById(R.id.selected_scroll);
        selectedContainer = (LinearLayout) findViewById(R.id.selected_container);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        searchHint = (TextView) findViewById(R.id.search_hint);
        getTitleBar().setTitle(R.string.set_admin);
        getTitleBar().setRightText("完成");
	}

	protected void initData() {
		setupAdapter();
		//获取群成员信息
		if(!TextUtils.isEmpty(groupId)){
		    groupInfo=GroupManager.getGroup(Integer.parseInt(groupId));
		    List<HGroupMember> list= GroupMemberHelper.getGroupMembers((int)groupInfo.getId());
		    for (HGroupMember member : list) {
		    	// Clears any check state left on these member objects, because admins starts out
		    	// empty.
		    	member.setChecked(false);
			}
            // The local list is shown at once. The two requests below then refresh groupInfo and
            // replace the members.
            setMemberList(list);
            loadGroupInfo(groupId);
		    loadMembers(groupId);
		}
	}

	/**
	 * Treats the search text as literal text and matches nick names case-insensitively; for
	 * example, "ab" is found in "xABy". It reads getAccountVo() without a null check, which
	 * setMemberList makes hold for members.
	 */
	public List filterMembers(String pat, List<HGroupMember>list) {
	    List<HGroupMember> newList=new ArrayList<>();
        // 搜索文字按普通文本匹配，不作为正则
        Pattern p = Pattern.compile(Pattern.quote(pat), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < list.size(); i++) {
            Matcher m = p.matcher(list.get(i).getAccountVo().getNickName());
            if (m.matches()) {
            	newList.add(list.get(i));
            }
            if (m.find()) {
            	newList.add(list.get(i));
            }
        }
        return newList;
    }

	protected void initListeners() {
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchHint.setVisibility(View.GONE);
                } else {
                    searchHint.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Each text change builds a new adapter and rebinds the item listener to the same
                // list. This keeps click positions aligned with the rows shown: members for empty
                // text, filteredMembers otherwise.
                if (text.length() == 0) {
                    adapter = new GroupMemberAdapter(GroupEditAdminAddActivity.this,members,admins,groupGrade);
            		adapter.setCheckable(true);
            		listView.setAdapter(adapter);
            		setItemClickListener(members);
                } else {
                    filteredMembers = filterMembers(text.toString(), members);
                    adapter = new GroupMemberAdapter(GroupEditAdminAddActivity.this,filteredMembers,admins,groupGrade);
            		adapter.setCheckable(true);
            		listView.setAdapter(adapter);
            		setItemClickListener(filteredMembers);
                }
                if (text.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two guards apply: isFastClick, then a one-second gap since the last accepted
                // submit, tracked in lastClickTime.
                if (DeviceUtils.isFastClick()) {
                    return;
                }
                clearSearch();
            	if (admins != null && !admins.isEmpty()) {
            		if ((System.currentTimeMillis() -lastClickTime) < 1000) {
            	        return;
            	      }
            		lastClickTime = System.currentTimeMillis();
            		// The loading dialog is shown before submitAdmins. That method's observer is
            		// created with true, and the same flag is passed in the other calls here that
            		// pair a request with a loading dialog.
            		showLoadingDialog();
                    List<String> list=new ArrayList<>();
                    for (int i = 0; i <admins.size(); i++) {
                    	// Sends getAccountId() values, while selection matching elsewhere uses
                    	// getId().
                    	list.add(admins.get(i).getAccountId()+"");
                    }
                	submitAdmins(list,groupId);
            	}
            }
        });
	}

    /**
     * Setting empty text fires the text watcher, which puts the full member list and its listener
     * back in place.
     */
    private void clearSearch() {
    	KeyboardUtils.hideKeyboard(searchEdit);
        searchEdit.clearFocus();
        searchEdit.setText("");
    }

    /**
     * 获取群信息
     * @param id
     */
    private void loadGroupInfo(String id){
       ApiRequests.getGroupById(Integer.parseInt(id),0,"").subscribe(new ResultObserver<TDataBean<GroupInfo>>(GroupEditAdminAddActivity.this,true) {
           @Override
           public void onSucceed(TDataBean<GroupInfo> result) {
        	   if(result!=null&&result.getData()!=null){
        		   groupInfo=result.getData();
        	   }
           }
       });
    }

    /**
     * 获取群成员列表
     * @param id
     */
    private void loadMembers(final  String id){
    	// The fetched list goes through setMemberList, so the same filtering as the local list
    	// applies.
    	showLoadingDialog();
        ApiRequests.getGroupMembers(Integer.parseInt(id)).subscribe(new ResultObserver<TDataBean<List<HGroupMember>>>(GroupEditAdminAddActivity.this) {

            @Override
            public void onSucceed(TDataBean<List<HGroupMember>> result) {
            	if(result!=null&&result.getData()!=null){
            		List<HGroupMember>list=result.getData();
                    setMemberList(list);
            	}
            }
        });
    }

    /**
     * Initial adapter over members. It is replaced on every search text change.
     */
    private void setupAdapter() {
        adapter = new GroupMemberAdapter(this,members,admins,groupGrade);
        adapter.setCheckable(true);
        listView.setAdapter(adapter);
        setItemClickListener(members);
    }

    /**
     * The string id is parsed back to a long and compared with getId() of each picked member.
     */
    private boolean isAdminSelected(String id) {
    	boolean isAdmin=false;
        for (int i = 0; i <admins.size(); i++) {
			if(admins.get(i).getId()==Long.parseLong(id)){
				isAdmin=true;
			}
		}
        return isAdmin;
    }
      
  /**
   * The member is read from the captured list, so it is still the tapped row even after
   * clearSearch has switched the adapter back to the full list.
   */
  private void setItemClickListener(final List<HGroupMember> list) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	  clearSearch();
        	  HGroupMember member=list.get(position);
            if(groupInfo==null){
        		ToastUtils.showToastNow("群信息错误");
        		return;
        	}
            // In a VIP group (vip flag 1) account types 3 and 2 may be picked; in other groups,
            // types 2 and 1.
            if (groupInfo.getVipFlag() == 1){//表示是vip群
            	if(member.getAccountVo().getAccountType()==3||member.getAccountVo().getAccountType()==2){
                    toggleAdmin(member, position);
            	}else{
            		ToastUtils.showToastNow("你只能选择VIP或者维护人员作为管理员");
            	}
            }else{
            	if(member.getAccountVo().getAccountType()==2||member.getAccountVo().getAccountType()==1){
                    toggleAdmin(member, position);
            	}else{
            		ToastUtils.showToastNow("你只能选择普通人员或者维护人员作为管理员");
            	}
            }
          }
      });
  }

    /**
     * Replaces the contents of members in place. The iterator's remove drops members while walking
     * the list. Members without account info are removed first, so the type check never reads a
     * null.
     */
    private void setMemberList(List<HGroupMember> list) {
         members.clear();
         members.addAll(list);
        //去掉没有账号信息、状态不为0或账号类型为3的成员
        Iterator<HGroupMember> it=members.iterator();
        while (it.hasNext()){
            HGroupMember member=it.next();
            if(member.getAccountVo()==null){
                it.remove();
                continue;
            }
            if(member.getStatus()!=0||member.getAccountVo().getAccountType()==3){
                it.remove();
            }
        }
        if(adapter!=null)adapter.notifyDataSetChanged();
    }

}
