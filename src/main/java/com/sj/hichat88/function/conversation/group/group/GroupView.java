/*
 * Success callbacks that GroupPresenter invokes once the server accepts a subgroup rename or
 * delete.
 */
package com.sj.hichat88.function.conversation.group.group;

import com.evnetor.baseframe.base.BaseView;

interface GroupView extends BaseView {
  void onRenameSuccess();

  void onDeleteSuccess();
}
