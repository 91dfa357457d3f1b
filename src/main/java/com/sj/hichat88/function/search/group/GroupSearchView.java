/*
 * Contract through which the group search presenter passes server results to its activity.
 */
package com.sj.hichat88.function.search.group;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.GroupInfo;

import java.util.List;

interface GroupSearchView extends BaseView {

    void showSearchResult(TDataBean<List<GroupInfo>> result);
}
