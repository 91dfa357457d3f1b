/*
 * Sends the edit screen's requests through ApiRequests and reports each success back to the
 * EditEmotionView; it keeps no state of its own. Each call subscribes a ResultObserver built with
 * the view and overrides only onSucceed.
 */
package com.sj.hichat88.function.chatroom.emotion.editemotion;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.msg.LocalFile;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;
import app.chat.network.ResultObserver;

public class EditEmotionPresenter extends BasePresenterImpl<EditEmotionView> {
    public void deleteEmotions(List<String> list) {
        // The ids are sent as the adapter gives them, in selection order.
        ApiRequests.deleteExpression(list).subscribe(new ResultObserver<TDataBean<Object>>(mView) {

            @Override
            public void onSucceed(TDataBean<Object> objectTDataBean) {
                mView.onDeleteSuccess();
            }
        });
    }

    public void loadEmotions() {
        ApiRequests.listExpressions().subscribe(new ResultObserver<TDataBean<List<LocalFile>>>(mView) {
            @Override
            public void onSucceed(TDataBean<List<LocalFile>> listTDataBean) {
                // A null payload becomes an empty list, so showEmotions always receives a non-null
                // list.
                if (listTDataBean.getData() == null)
                    listTDataBean.setData(new ArrayList<LocalFile>());
                mView.showEmotions(listTDataBean.getData());
            }
        });
    }

    public void moveEmotions(List<String> list) {
        // The selected ids go to moveExpression, and success is reported as onMoveSuccess.
        ApiRequests.moveExpression(list).subscribe(new ResultObserver<TDataBean<Object>>(mView) {

            @Override
            public void onSucceed(TDataBean<Object> objectTDataBean) {
                mView.onMoveSuccess();
            }
        });
    }
}
