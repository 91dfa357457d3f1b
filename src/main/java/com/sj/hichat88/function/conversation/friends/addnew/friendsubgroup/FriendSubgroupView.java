/*
 * Callbacks that FriendSubgroupPresenter invokes on success, one for each request.
 * onGroupSubgroupCreated receives the unwrapped Subgroup, and the others receive the full response
 * wrappers.
 */
package com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.Subgroup;

import java.util.List;

interface FriendSubgroupView extends BaseView {


    void onSubgroupList(TDataBean<List<Subgroup>> data);


    void onGroupSubgroupCreated(Subgroup data);

    void onFriendMoved(BaseResult data);

    void onFriendSubgroupCreated(BaseResult data);

    void onGroupMoved(TDataBean<BaseResult> data);

}
