/*
 * Looks up a user by keyword through the API and, on success, passes the returned friend, which
 * may be null, to the view's showFriendResult.
 */
package com.sj.hichat88.function.search.user;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.FriendInfo;

import api.ApiRequests;
import app.chat.network.ResultObserver;

public class UserSearchPresenter extends BasePresenterImpl<UserSearchView> {

    public void requestFriendSearch(String content) {
        ApiRequests.getFriendBySosoNo(content).subscribe(new ResultObserver<TDataBean<FriendInfo>>(mView) {
            @Override
            public void onSucceed(TDataBean<FriendInfo> bean) {
                mView.showFriendResult(bean.getData());
            }
        });
    }
}
