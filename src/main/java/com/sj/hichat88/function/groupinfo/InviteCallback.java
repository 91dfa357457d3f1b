/*
 * Handles the server reply to an invitation. On success it waits 500 ms on the activity's main
 * looper and then, through InviteDelayTask, calls onInviteSuccess with the stored group id. That
 * task reads the activity and group id fields.
 */
package com.sj.hichat88.function.groupinfo;

import android.os.Handler;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;

import app.chat.network.ResultObserver;

class InviteCallback extends ResultObserver<TDataBean<BaseResult>> {
    final GroupInviteMemberActivity activity;
    final String groupId;

    InviteCallback(GroupInviteMemberActivity activity, BaseView baseView,
            String groupId) {
        super(baseView);
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public  void onSucceed(TDataBean<BaseResult> data) {
        new Handler(activity.getMainLooper()).postDelayed(new InviteDelayTask(
                this), 500);
    }
}
