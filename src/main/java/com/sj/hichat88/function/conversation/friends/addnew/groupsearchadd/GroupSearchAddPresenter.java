/*
 * Sends a join request for a group together with the user's verify text or answer, then routes the
 * outcome. A successful response goes unchanged to the view's onJoinResult, including rejections
 * carried in its data. A response handled by handleLoginExpired only shows a toast with the server
 * message, or a fixed fallback when the message is null.
 */
package com.sj.hichat88.function.conversation.friends.addnew.groupsearchadd;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.AnchorFamilyInfo;

import api.ApiRequests;
import app.chat.network.ResultObserver;

import app.util.ToastUtils;

public class GroupSearchAddPresenter extends BasePresenterImpl<GroupSearchAddView> {

    public void requestJoinGroup(String groupId, String content) {
        ApiRequests.saveMessageForFamily(groupId,content)
                .subscribe(new ResultObserver<TDataBean<AnchorFamilyInfo>>(mView) {
                    @Override
                    public void handleLoginExpired(TDataBean<AnchorFamilyInfo> h) {
                        if (h.getMsg() == null) {
                            ToastUtils.postShowToast("加入群聊失败，请稍后重试");
                        } else {
                            ToastUtils.postShowToast(h.getMsg());
                        }
                    }

                    @Override
                    public void onSucceed(TDataBean<AnchorFamilyInfo> h) {
                        mView.onJoinResult(h);
                    }
                });
    }
}
