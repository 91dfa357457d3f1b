/*
 * Callbacks the presenter invokes on the activity after a request is sent or accepted
 * successfully.
 */
package com.sj.hichat88.function.conversation.friends.addnew.newfdetails;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;

interface NewFriendDetailsView extends BaseView {

    void onAddFriendSuccess(BaseResult result);

    void onAcceptFriendSuccess(BaseResult result);

}
