/*
 * Connects the notification screens to ApiRequests: each method starts a request and hands its
 * outcome back to the view. Page loads end in showNotifyList, given null on error so the view can
 * still settle its list and footer. Deletion reports through onDeleteResult only on success.
 */
package com.sj.hichat88.function.conversation.friends.friendnew;

import api.ApiRequests;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TPageList;
import com.sj.hichat88.bean.Notify;

import app.chat.network.ResultObserver;

import contract.NewFriendView;

public class NewFriendPresenter extends BasePresenterImpl<NewFriendView> {
    public void deleteNotify(String id) {
        // Only the success path reaches the view; errors are left to ResultObserver.
        ApiRequests.deleteMessage(id).subscribe(new ResultObserver<BaseResult>(mView) {
            @Override
            public void onSucceed(BaseResult result) {
                mView.onDeleteResult(result);
            }
        });
    }

    public void loadNotifies(int type, int page) {
        // Passes -1 as isMe.
        ApiRequests.getNotifyPage(type, page,-1)
                .distinct()
                .subscribe(new ResultObserver<TPageList<Notify>>(mView) {
                    @Override
                    public void onSucceed(TPageList<Notify> notifies) {
                        mView.showNotifyList(notifies);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base observer's error handling runs before the view is given null.
                        super.onError(throwable);
                        mView.showNotifyList(null);
                    }
                });
    }

    /**
     * Same as loadNotifies, but with the caller's isMe; NewFriendFragment passes 2 or 1. distinct
     * drops any emitted page equal to an earlier one.
     */
    public void loadNotifiesByType(int type, int page, int isMe) {
        ApiRequests.getNotifyPage(type, page,isMe)
                .distinct()
                .subscribe(new ResultObserver<TPageList<Notify>>(mView) {
                    @Override
                    public void onSucceed(TPageList<Notify> notifies) {
                        mView.showNotifyList(notifies);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.showNotifyList(null);
                    }
                });
    }
}
