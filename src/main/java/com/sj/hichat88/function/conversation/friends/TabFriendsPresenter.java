/*
 * Sends friend-classification requests through ApiRequests and passes results to the bound
 * FriendGroupView. A successful delete or rename posts event 2002. TabFriendsFragment answers that
 * event with loadSubgroups, so the changed groups come back through showSubgroups.
 */
package com.sj.hichat88.function.conversation.friends;

import api.ApiRequests;

import app.chat.network.ResultObserver;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.Subgroup;

import contract.FriendGroupView;

import app.event.EventMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabFriendsPresenter extends BasePresenterImpl<FriendGroupView> {

    public void deleteSubgroup(String classificationId) {
        ApiRequests.deleteFriendClassification(classificationId).subscribe(new ResultObserver<BaseResult>(mView) {
            @Override
            public void onSucceed(BaseResult bean) {
                // The view is told about the deleted id before the broadcast, and the reload
                // triggered by 2002 then brings the updated list.
                mView.onSubgroupDeleted(classificationId);
                EventBus.getDefault().post(new EventMessage(2002));
            }
        });
    }

    public void renameSubgroup(String classificationId, String classificationName) {
        ApiRequests.editFriendClassification(classificationId, classificationName).subscribe(new ResultObserver<BaseResult>(mView) {
            @Override
            public void onSucceed(BaseResult response) {
                // No view callback here, so the new name reaches the screen only through the
                // reload that event 2002 triggers.
                EventBus.getDefault().post(new EventMessage(2002));
            }
        });
    }

    public void loadSubgroups() {
        // distinct() passes on only responses that are not equal to one already emitted by this
        // request. Each distinct response replaces the shown list.
        ApiRequests.listFriendPage().distinct().subscribe(new ResultObserver<TDataBean<List<Subgroup>>>(mView) {
            @Override
            public void onSucceed(TDataBean<List<Subgroup>> response) {
                mView.showSubgroups(response.getData());
            }
        });
    }
}
