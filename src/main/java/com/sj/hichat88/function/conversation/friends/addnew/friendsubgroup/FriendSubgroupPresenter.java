/*
 * Sends friend and group classification requests and passes the results back to the view. Each
 * public method makes one ApiRequests call, applies distinct(), and subscribes with a
 * ResultObserver tied to mView. The view callbacks shown run only from onSucceed. No state is kept
 * between calls, so the methods may be called in any order.
 */
package com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.Subgroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiRequests;
import app.chat.network.ResultObserver;

public class FriendSubgroupPresenter extends BasePresenterImpl<FriendSubgroupView> {

    public void loadSubgroupList() {
        // distinct() drops repeated equal emissions, so the view receives each distinct result
        // once. The full wrapper is passed on here, while createGroupSubgroup passes on only its
        // data.
        ApiRequests.listFriendClassificationPage()
                .distinct().subscribe(new ResultObserver<TDataBean<List<Subgroup>>>(mView) {
            @Override
            public void onSucceed(TDataBean<List<Subgroup>> result) {
                mView.onSubgroupList(result);
            }
        });
    }


    /**
     * Only the created Subgroup reaches the view. By contrast, createFriendSubgroup forwards its
     * whole BaseResult.
     */
    public void createGroupSubgroup(String subgroupName) {
        ApiRequests.saveGroupClassification(subgroupName)
                .distinct().subscribe(new ResultObserver<TDataBean<Subgroup>>(mView) {
            @Override
            public void onSucceed(TDataBean<Subgroup> result) {
                mView.onGroupSubgroupCreated(result.getData());
            }
        });
    }

    public void moveFriendToSubgroup(Long friendId, String classificationId) {
        // Only the classification id and the friend id carry values. Every other field is sent as an
        // empty string.
        ApiRequests.updateFriendSettings("", "", "", classificationId, "", "", friendId).distinct()
                .subscribe(new ResultObserver<BaseResult>(mView) {
                    @Override
                    public void onSucceed(BaseResult result) {
                        mView.onFriendMoved(result);
                    }
                });
    }

    public void createFriendSubgroup(String subgroupName) {
        ApiRequests.saveFriendClassification(subgroupName).distinct().subscribe(new ResultObserver<BaseResult>(mView) {
            @Override
            public void onSucceed(BaseResult result) {
                mView.onFriendSubgroupCreated(result);
            }
        });
    }

    /**
     * The request body is a map with the keys groupId and groupClassificationId. Unlike the other
     * requests, this observer also gets Boolean.TRUE as a second constructor argument.
     */
    public void moveGroupToSubgroup(Long groupId, String classificationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupClassificationId", classificationId);
        ApiRequests.editGroupAccount(map).distinct().subscribe(new ResultObserver<TDataBean<BaseResult>>(mView, Boolean.TRUE) {
            @Override
            public void onSucceed(TDataBean<BaseResult> result) {
                mView.onGroupMoved(result);
            }
        });
    }
}
