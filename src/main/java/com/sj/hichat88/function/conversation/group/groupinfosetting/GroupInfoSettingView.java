/*
 * Callbacks GroupInfoSettingPresenter uses to report results: dismiss and quit success, the loaded
 * notice text, group details and member list, and the shield, top and note values just saved, each
 * echoing what was sent.
 */
package com.sj.hichat88.function.conversation.group.groupinfosetting;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;

import java.util.List;

interface GroupInfoSettingView extends BaseView {
  void onDismissSuccess();

  void onQuitSuccess();

  void showNotice(String content);

  void showGroupInfo(GroupInfo data);

  void showMembers(List<HGroupMember> data);

  void onShieldMarkSaved(int markFlag);

  void onTopMarkSaved(int markFlag);

  void onGroupNoteSaved(String groupNote);
}
