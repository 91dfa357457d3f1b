/*
 * Sends subgroup delete and rename requests through ApiRequests and reports success to the
 * attached GroupView. A login-expired result only shows the server's message as a toast, and the
 * view is not called back. Neither method touches local storage; the view does that on success.
 */
package com.sj.hichat88.function.conversation.group.group;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.Subgroup;

import api.ApiRequests;

import app.chat.network.ResultObserver;

import app.util.ToastUtils;

public class GroupPresenter extends BasePresenterImpl<GroupView> {
  public void deleteSubgroup(String classificationId) {
    // The response payload is ignored, and success alone triggers onDeleteSuccess.
    ApiRequests.deleteGroupClassification(classificationId).subscribe(new ResultObserver<BaseResult>(mView) {

      @Override
      public void handleLoginExpired(BaseResult baseResult) {
        ToastUtils.postShowToast(baseResult.getMsg());
      }

      @Override
      public void onSucceed(BaseResult baseResult) {
        mView.onDeleteSuccess();
      }
    });
  }

  public void renameSubgroup(String classificationId, String classificationName) {
    // The returned Subgroup is not used. The view relies on the id and name it stored before
    // making the call.
    ApiRequests.editGroupClassification(classificationId, classificationName).subscribe(new ResultObserver<TDataBean<Subgroup>>(mView) {
      @Override
      public void handleLoginExpired(TDataBean<Subgroup> baseResultTDataBean) {
        ToastUtils.postShowToast(baseResultTDataBean.getMsg());
      }

      @Override
      public void onSucceed(TDataBean<Subgroup> subgroupTDataBean) {
        mView.onRenameSuccess();
      }
    });
  }
}
