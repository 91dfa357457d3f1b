/*
 * Callback through which the presenter passes the join response to the screen.
 */
package com.sj.hichat88.function.conversation.friends.addnew.groupsearchadd;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.AnchorFamilyInfo;

interface GroupSearchAddView extends BaseView {

    void onJoinResult(TDataBean<AnchorFamilyInfo> response);
}
