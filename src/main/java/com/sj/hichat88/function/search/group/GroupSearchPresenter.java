/*
 * Sends the group search to the server and hands each successful response to the view.
 */
package com.sj.hichat88.function.search.group;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.GroupInfo;

import java.util.List;

import api.ApiRequests;
import app.chat.network.ResultObserver;

public class GroupSearchPresenter extends BasePresenterImpl<GroupSearchView> {

    public void searchGroups(String groupNum, String groupName) {
        ApiRequests.getGroupInfoList(0, groupNum, groupName)
                .subscribe(new ResultObserver<TDataBean<List<GroupInfo>>>(mView) {
                    @Override
                    public void onSucceed(TDataBean<List<GroupInfo>> result) {
                        // Only the success callback is overridden here. The whole TDataBean is
                        // forwarded, including one with a null or empty data list, and the view
                        // decides what that means.
                        mView.showSearchResult(result);
                    }
                });
    }
}
