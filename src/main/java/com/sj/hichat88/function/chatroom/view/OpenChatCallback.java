/*
 * Handles the reply to sendVipFriendNotice for ActivityLinksWebViewActivity. Each of the three
 * handled outcomes hides the activity's loading dialog. Only a reply marked successful opens a
 * chat: consultMethod 1 opens the assistant room, 2 opens the user's VIP assistant, and any other
 * value opens a private room for consultNo.
 */
package com.sj.hichat88.function.chatroom.view;

import api.AppSession;
import app.chat.network.ResultObserver;
import app.util.ToastUtils;

import android.text.TextUtils;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.function.chatroom.ChatAssistantDialog;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;

class OpenChatCallback extends ResultObserver<TDataBean<BaseResult>> {
    /**
     * Used to hide the dialog and to host the chat dialog. The BaseView given to super is a
     * separate argument.
     */
    final ActivityLinksWebViewActivity activity;

    final int consultMethod;
    final int consultNo;
    final String consultName;

    OpenChatCallback(ActivityLinksWebViewActivity activity, BaseView view, int consultMethod, int consultNo, String consultName) {
        super(view);
        this.activity = activity;
        this.consultMethod = consultMethod;
        this.consultNo = consultNo;
        this.consultName = consultName;
    }

    @Override
    public void handleLoginExpired(TDataBean<BaseResult> baseObjectData) {
        activity.hideLoadingDialog();
        // Shows the server's message instead of opening a chat.
        ToastUtils.postShowToast(baseObjectData.getMsg());
    }

    @Override
    public void onSucceed(TDataBean<BaseResult> baseObjectData) {
        activity.hideLoadingDialog();

        // A reply delivered to onSucceed but not marked successful only hides the dialog.
        if (baseObjectData.isSucceed()) {
            if (consultMethod == 1) {//助理客服
                ChatAssistantDialog.start(activity, ChatRoomDbUtils.getAssistantRoom());
            } else if (consultMethod == 2) {//贵宾咨询
                FriendInfo vipAssistant = AppSession.getInstance().getUserInfo().getVipAssistant();
                // Nothing opens when the user has no VIP assistant.
                if (vipAssistant != null) {
                    // Math.toIntExact throws ArithmeticException if the id does not fit in an int.
                    HChatRoom data = new HChatRoom(Math.toIntExact(vipAssistant.getId()),"vipAssistant");
                    data.setNickName(vipAssistant.getNickName());
                    data.setAvatar(vipAssistant.getAvatar());
                    data.setUserId(AppSession.getInstance().getUserInfo().getId());
                    ChatAssistantDialog.start(activity, data);
                }
            } else {
                // 优惠咨询
                HChatRoom data = new HChatRoom(consultNo,"private");
                // consultNo is 0 when the page JSON lacked consultNo. The nickname is set only
                // when one was given.
                if (!TextUtils.isEmpty(consultName)) data.setNickName(consultName);
                data.setUserId(AppSession.getInstance().getUserInfo().getId());
                ChatAssistantDialog.start(activity, data);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Failures only hide the dialog. No message is shown.
        activity.hideLoadingDialog();
    }
}
