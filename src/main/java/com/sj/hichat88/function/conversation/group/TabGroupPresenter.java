/*
 * Fetches the group page from ApiRequests and passes its data list to the view's showSubgroups.
 * distinct drops repeated equal emissions, and ResultObserver, built with mView, calls onSucceed
 * with each successful response.
 */
package com.sj.hichat88.function.conversation.group;

import contract.TabGroupView;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.Subgroup;

import java.util.List;

import api.ApiRequests;
import app.chat.network.ResultObserver;

public class TabGroupPresenter extends BasePresenterImpl<TabGroupView> {

    public void loadSubgroups(){
        ApiRequests.listGroupPage()
                .distinct()
                .subscribe(new ResultObserver<TDataBean<List<Subgroup>>>(mView) {
                    @Override
                    public void onSucceed(TDataBean<List<Subgroup>> data) {
                        mView.showSubgroups(data.getData());
                    }
                });
    }
}
