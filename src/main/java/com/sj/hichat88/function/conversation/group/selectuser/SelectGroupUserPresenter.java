/*
 * Sends a create-group request with the group type and member ids, and reports the outcome to the
 * bound view through onGroupCreated. The activity shown issues its own request instead, and that
 * request also carries the selected VIP id.
 */
package com.sj.hichat88.function.conversation.group.selectuser;

import api.ApiRequests;
import app.chat.network.ResultObserver;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.GroupInfo;

public class SelectGroupUserPresenter extends BasePresenterImpl<SelectGroupUserView> {

    public void createGroup(int groupType, long[] selectedIds) {
        // Success forwards the created GroupInfo; errors and an expired login forward null.
        ApiRequests.saveGroup(groupType, selectedIds)
                .subscribe(new ResultObserver<TDataBean<GroupInfo>>(mView) {
                    @Override
                    public void handleLoginExpired(TDataBean<GroupInfo> bean) {
                        super.handleLoginExpired(bean);
                        mView.onGroupCreated(null);
                    }

                    @Override
                    public void onSucceed(TDataBean<GroupInfo> bean) {
                        mView.onGroupCreated(bean.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onGroupCreated(null);
                    }
                });
    }
}
