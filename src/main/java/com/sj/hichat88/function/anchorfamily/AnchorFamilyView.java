/*
 * Callbacks the presenter uses to deliver a loaded group list and the result of a batch join
 * request.
 */
package com.sj.hichat88.function.anchorfamily;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.AnchorFamilyInfo;
import com.sj.hichat88.bean.GroupInfo;

import java.util.List;

interface AnchorFamilyView extends BaseView {

    void showGroups(List<GroupInfo> groupList);


    void showMemberStatus(TDataBean<AnchorFamilyInfo> t);
}
