/*
 * Callback contract for group creation; a null GroupInfo signals failure.
 */
package com.sj.hichat88.function.conversation.group.selectuser;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.GroupInfo;

interface SelectGroupUserView extends BaseView {

    void onGroupCreated(GroupInfo groupInfo);
}
