/*
 * Runs the two network calls for the screen and passes the results back to the view. loadGroups
 * fetches the groups of one type and hands the list to showGroups. joinGroups posts the selected
 * ids with a message and hands the response to showMemberStatus.
 */
package com.sj.hichat88.function.anchorfamily;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.AnchorFamilyInfo;
import com.sj.hichat88.bean.GroupInfo;

import java.util.List;

import api.ApiRequests;
import app.chat.network.ResultObserver;
import app.util.ToastUtils;

public class AnchorFamilyPresenter extends BasePresenterImpl<AnchorFamilyView> {


    public void loadGroups(int typeId) {
        // distinct() drops any emission equal to an earlier one.
        ApiRequests.getGroupsByType(typeId).distinct().subscribe(new ResultObserver<TDataBean<List<GroupInfo>>>(mView) {
            @Override
            public void onSucceed(TDataBean<List<GroupInfo>> tDataBean) {
                mView.showGroups(tDataBean.getData());
            }

        });
    }

    public void joinGroups(List<String> groupIds, String content) {
        ApiRequests.saveMessageBatch(groupIds, content).distinct().subscribe(new ResultObserver<TDataBean<AnchorFamilyInfo>>(mView) {

            @Override
            public void handleLoginExpired(TDataBean<AnchorFamilyInfo> bean) {
                // After the base handling runs, shows the server's message, or a generic failure
                // toast when msg is null.
                super.handleLoginExpired(bean);
                if (bean.getMsg() == null) {
                    ToastUtils.postShowToast("加入群聊失败，请稍后重试");
                } else {
                    ToastUtils.postShowToast(bean.getMsg());
                }
            }

            @Override
            public void onSucceed(TDataBean<AnchorFamilyInfo> t) {
                mView.showMemberStatus(t);
            }
        });
    }
}
