/*
 * Drives the group settings screen: dismissing or leaving a group, loading its notice, details and
 * members, and saving the per-user shield, top and note settings. Each call sends one ApiRequests
 * request and, on success, hands the result or the sent value to GroupInfoSettingView. Dismiss and
 * quit also purge the group's stored messages, room, group record and member rows, then post event
 * 213 carrying the group id and type "group". Dismiss does this inline in the callback, while quit
 * hands it to TaskExecutor2. Group ids given as strings must be decimal integers, since they are
 * parsed.
 */
package com.sj.hichat88.function.conversation.group.groupinfosetting;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.NoticeBean;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;

import api.ApiRequests;
import api.AppSession;

import app.chat.network.ResultObserver;

import app.util.ToastUtils;

import app.chat.util.TaskExecutor2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class GroupInfoSettingPresenter extends BasePresenterImpl<GroupInfoSettingView> {
  public void dismissGroup(String groupId) {
    Map<String, Object> params = new HashMap<>();
    params.put("id", groupId);
    // The edit sets status 0 for this id, and the response body is not read.
    params.put("status", 0);
    ApiRequests.editGroup(params)
            .subscribe(
                    new ResultObserver<TDataBean<BaseResult>>(mView) {
                      @Override
                      public void onSucceed(TDataBean<BaseResult> bean) {
                        mView.onDismissSuccess();
                        ToastUtils.showResToast(R.string.deposit_success);
                        // Cleanup runs after the view callback and toast, on the callback's own
                        // thread. It removes all member rows of the group, unlike quitGroup, which
                        // removes only the current user's row.
                        ChatMessageStore.deleteConversationMessages(groupId, "group");
                        ChatRoomDbUtils.deleteRoomById(groupId, "group");
                        GroupManager.removeGroup(groupId);
                        GroupMemberHelper.deleteByGroupId(Integer.parseInt(groupId));

                        // GroupFragment reloads its list on code 213. The conversation id and type
                        // are attached for other receivers.
                        final EventMessage message = new EventMessage(213);
                        message.setConversationId(Integer.parseInt(groupId));
                        message.setConversationType("group");
                        EventBus.getDefault().post(message);
                      }
                    });
  }

  public void quitGroup(String groupId) {
    ApiRequests.deleteGroupAccount(groupId)
            .subscribe(
                    new ResultObserver<TDataBean<BaseResult>>(mView) {
                      @Override
                      public void onSucceed(TDataBean<BaseResult> bean) {
                        mView.onQuitSuccess();
                        ToastUtils.showResToast(R.string.deposit_success);
                        // Local cleanup moves onto the executor, and the event is posted from
                        // there, so each receiver's subscription decides which thread handles it.
                        TaskExecutor2.getInstance().execute(new Runnable() {
                          @Override
                          public void run() {
                            ChatMessageStore.deleteConversationMessages(groupId, "group");
                            ChatRoomDbUtils.deleteRoomById(groupId, "group");
                            GroupManager.removeGroup(groupId);
                            // Only the current user's member row is deleted. The user id comes
                            // from the session and must parse as an int, while the group id is
                            // parsed as a long here.
                            String mineId = AppSession.getInstance().getUserInfo().getId();
                            GroupMemberHelper.deleteMember(Long.parseLong(groupId), Integer.parseInt(mineId));
                            final EventMessage message = new EventMessage(213);
                            message.setConversationId(Integer.parseInt(groupId));
                            message.setConversationType("group");
                            EventBus.getDefault().post(message);
                          }
                        });

                      }
                    });
  }

  public void loadNotice(String groupId) {
    ApiRequests.getNoticeByGroup(groupId)
            .subscribe(
                    new ResultObserver<TDataBean<NoticeBean>>(mView) {
                      @Override
                      public void onSucceed(TDataBean<NoticeBean> noticeBean) {
                        // A missing body or missing data leaves the view unchanged, so no notice
                        // text is shown.
                        if (noticeBean != null && noticeBean.getData() != null) {
                          mView.showNotice(noticeBean.getData().getContent());
                        }
                      }
                    });
  }

  public void loadGroupInfo(int groupId) {
    // The extra arguments 0 and "" are passed as fixed values.
    ApiRequests.getGroupById(groupId, 0, "")
            .subscribe(
                    new ResultObserver<TDataBean<GroupInfo>>(mView) {
                      @Override
                      public void onSucceed(TDataBean<GroupInfo> bean) {
                        mView.showGroupInfo(bean.getData());
                      }
                    });
  }

  public void loadMembers(int groupId) {
    ApiRequests.getGroupMembers(groupId)
            .subscribe(
                    new ResultObserver<TDataBean<List<HGroupMember>>>(mView) {
                      @Override
                      public void onSucceed(TDataBean<List<HGroupMember>> members) {

                        mView.showMembers(members.getData());
                      }
                    });
  }

  /**
   * Builds a join-rule label from nested switches. searchFlag 0 gives the not-searchable text.
   * searchFlag 1 with enterType 1 gives the open-join text. searchFlag 1 with enterType 0 picks
   * one of three texts by questionType 1 to 3. For example, searchFlag 1, enterType 0 and
   * questionType 2 return the questionType 2 text. Any other combination returns the empty string.
   */
  public String getSearchRuleText(GroupInfo group) {
    String str = "";
    switch (group.getSearchFlag()) {
      case 1:
        switch (group.getEnterType()) {
          case 0:
            switch (group.getQuestionType()) {
              case 1:
                str = "需要发送验证消息";
                break;
              case 2:
                str = "需要回答问题并由管理员审核";
                break;
              case 3:
                str = "需要正确回答问题";
                break;
            }
            break;
          case 1:
            str = "允许任何人加群";
            break;

        }
        break;
      case 0:
        str = "不允许被搜索";
        break;
    }
    return str;
  }

  /**
   * The shield, top and note edits share editGroupAccount, sending groupId plus one field. On
   * success each echoes the sent value to the view instead of reading it from the response. For
   * example, setTopMark(id, 1) leads to onTopMarkSaved(1).
   */
  public void setShieldMark(String groupId, int markFlag) {
    Map<String, Object> params = new HashMap<>();
    params.put("groupId", groupId);
    params.put("shieldMark", markFlag);
    ApiRequests.editGroupAccount(params)
            .subscribe(
                    new ResultObserver<TDataBean<BaseResult>>(mView) {
                      @Override
                      public void onSucceed(TDataBean<BaseResult> bean) {
                        mView.onShieldMarkSaved(markFlag);
                      }
                    });
  }

  public void setTopMark(String groupId, int markFlag) {
    Map<String, Object> params = new HashMap<>();
    params.put("groupId", groupId);
    params.put("topMark", markFlag);
    ApiRequests.editGroupAccount(params)
            .subscribe(
                    new ResultObserver<TDataBean<BaseResult>>(mView) {
                      @Override
                      public void onSucceed(TDataBean<BaseResult> bean) {
                        mView.onTopMarkSaved(markFlag);
                      }
                    });
  }

  public void setGroupNote(String id, String groupNote) {
    Map<String, Object> params = new HashMap<>();
    params.put("groupId", id);
    params.put("groupNote", groupNote);
    ApiRequests.editGroupAccount(params)
            .subscribe(
                    new ResultObserver<TDataBean<BaseResult>>(mView) {
                      @Override
                      public void onSucceed(TDataBean<BaseResult> bean) {
                        mView.onGroupNoteSaved(groupNote);
                      }
                    });
  }
}
