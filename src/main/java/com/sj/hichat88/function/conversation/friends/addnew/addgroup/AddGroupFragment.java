/*
 * Offers two group entry points: creating a group, whose target screen depends on the session
 * user's account type, and searching for groups. initView hides the create entry for account type
 * 3 and then wires both click handlers.
 */
package com.sj.hichat88.function.conversation.friends.addnew.addgroup;

import api.AppSession;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.conversation.group.selecttype.SelectGroupTypeActivity;
import com.sj.hichat88.function.conversation.group.selectuser.SelectGroupUserActivity;
import com.sj.hichat88.function.search.group.GroupSearchActivity;

/**
 * 添加群组
 */
public class AddGroupFragment extends LazyBaseFragment {
    private FrameLayout createGroupLayout;
    private ConstraintLayout searchGroupLayout;


    /**
     * Type 2 goes to the group-type picker. Every other type goes to the member picker with an
     * is_vip extra: type 1 sends 0, and any other type, for example 4, sends 1.
     */
    private void onCreateGroupClick(View view) {
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        if (userInfo.getAccountType() == 2) {
            startActivity(new Intent(getActivity(), SelectGroupTypeActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), SelectGroupUserActivity.class);
            if (userInfo.getAccountType() == 1)
                intent.putExtra("is_vip", 0);
            else
                intent.putExtra("is_vip", 1);
            startActivity(intent);
        }
    }

    private void onSearchGroupClick(View view) {
        startActivity(new Intent(getActivity(), GroupSearchActivity.class));
    }


    protected void initListeners() {
        createGroupLayout.setOnClickListener(this::onCreateGroupClick);
        searchGroupLayout.setOnClickListener(this::onSearchGroupClick);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_add_group, null);
        createGroupLayout = view.findViewById(R.id.button_create);
        searchGroupLayout = view.findViewById(R.id.search_group_layout);
        // 账号类型为 3 时不显示创建群组入口
        if (AppSession.getInstance().getUserInfo().getAccountType() == 3) {
            createGroupLayout.setVisibility(View.GONE);
        } else {
            createGroupLayout.setVisibility(View.VISIBLE);
        }
        initListeners();
        return view;
    }
}
