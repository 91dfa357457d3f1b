/*
 * Declares the callbacks MainPresenter uses to push results to the main screen; only
 * showFriendInfo accepts null, which the presenter sends after a login expiry.
 */
package com.sj.hichat88.function.main

import com.evnetor.baseframe.base.BaseView
import com.sj.hichat88.bean.BannersBean
import com.sj.hichat88.bean.FriendInfo
import com.sj.hichat88.bean.GroupInfo
import com.sj.hichat88.bean.Subgroup
import com.sj.hichat88.bean.VersionBean

interface MainView : BaseView {
    fun showVersion(version: VersionBean)
    fun showGroupInfo(info: GroupInfo)
    fun showSubgroups(subgroups: List<Subgroup>)
    fun showNewFriendCount(count: Int)
    fun showNewGroupCount(count: Int)
    fun showFriendInfo(info: FriendInfo?)
    fun showSubgroupList(subgroups: List<Subgroup>)
    fun showBanners(banners: List<BannersBean>)
}
