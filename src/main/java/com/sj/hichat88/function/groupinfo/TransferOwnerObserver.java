/*
 * Handles a successful owner-transfer reply: the base ResultObserver gets the BaseView, and
 * onSucceed shows a toast, opens MainActivity and finishes the selection screen.
 */
package com.sj.hichat88.function.groupinfo;

import android.content.Intent;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.function.main.MainActivity;

import app.chat.network.ResultObserver;

import app.util.ToastUtils;

/**
 * 转让群主成功后的提示与跳转
 */
class TransferOwnerObserver extends ResultObserver<TDataBean<BaseResult>> {
    final SelectNewGroupManageActivity activity;

    /**
     * transferOwner passes the same activity as both arguments. pActivity is kept for starting and
     * finishing screens, and baseView goes to the superclass.
     */
    TransferOwnerObserver(SelectNewGroupManageActivity pActivity, BaseView baseView) {
        super(baseView);
        this.activity = pActivity;
    }

    @Override
    public void onSucceed(TDataBean<BaseResult> result) {
        ToastUtils.postShowToast("转让群主成功");
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
