/*
 * Presenter callback contract through which loaded contact subgroups reach the forward selection
 * screen.
 */
package com.sj.hichat88.function.chatroom.forward;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.SelectSubgroup;

import java.util.List;

interface ForwardView extends BaseView {
    void showSubgroups(List<SelectSubgroup> subgroupList);
}
