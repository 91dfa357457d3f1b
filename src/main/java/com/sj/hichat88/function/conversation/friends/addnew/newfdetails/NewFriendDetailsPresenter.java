/*
 * Sends the two friend-request calls for the detail screen: accepting a notification through
 * editMessage and creating a request through saveMessage. Each call subscribes a ResultObserver
 * bound to the view and forwards success to the matching view callback.
 */
package com.sj.hichat88.function.conversation.friends.addnew.newfdetails;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.BaseResult;

import app.chat.network.ResultObserver;

import app.util.ToastUtils;

import api.ApiRequests;

public class NewFriendDetailsPresenter extends BasePresenterImpl<NewFriendDetailsView> {

    /**
     * Login expiry here only toasts the server message; the base handleLoginExpired is not
     * invoked.
     */
    public void verifyFriend(String notifyId, int verifyType, String classificationId) {
        ApiRequests.editMessage(notifyId, verifyType, classificationId)
            .subscribe(new ResultObserver<BaseResult>(mView) {
                @Override
                public void handleLoginExpired(BaseResult result) {
                    ToastUtils.postShowToast(result.getMsg());
                }

                @Override
                public void onSucceed(BaseResult result) {
                    mView.onAcceptFriendSuccess(result);
                }
            });
    }

    /**
     * Arguments are forwarded to saveMessage in the same order they are received.
     */
    public void addFriend(String friendId, String classificationId, String type, String isSystem,
                          String source, String sourceGroupId, String remark, String groupId) {
        ApiRequests.saveMessage(friendId, classificationId, type, isSystem, source, sourceGroupId, remark, groupId)
            .subscribe(new ResultObserver<BaseResult>(mView) {
                @Override
                public void handleLoginExpired(BaseResult result) {
                    // Runs the base login-expiry handling first, then toasts the server message.
                    super.handleLoginExpired(result);
                    ToastUtils.postShowToast(result.getMsg());
                }

                @Override
                public void onSucceed(BaseResult result) {
                    mView.onAddFriendSuccess(result);
                }
            });
    }


}
