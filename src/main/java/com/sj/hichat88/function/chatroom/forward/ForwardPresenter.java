/*
 * Builds the lists of forward targets shown by a ForwardView. Each SelectSubgroup is a titled
 * section whose DataBean entries carry a room id, a room type, a display name, an avatar and a
 * sendMark, which is 1 when sending is blocked and 0 when it is allowed. Friend sections are
 * fetched from the server and pushed to the view. Recent chats, group classifications and the flat
 * group list are read from local stores and appended to lists the caller owns. addRecentChats
 * fills only an empty list, so it has to run before anything else is added to that list.
 */
package com.sj.hichat88.function.chatroom.forward;

import api.ApiRequests;
import api.AppSession;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.SelectSubgroup;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.function.manage.db.SubgroupHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.util.DisplayNames;

import app.chat.network.ResultObserver;

import app.util.DeviceUtils;

public class ForwardPresenter extends BasePresenterImpl<ForwardView>{


    public void loadSubgroups() {
        // distinct drops any emission equal to one already seen, so an identical page result is
        // not rendered a second time.
        ApiRequests.listFriendPage()
                .distinct()
                .subscribe(new ResultObserver<TDataBean<List<Subgroup>>>(mView) {
                    @Override
                    public void onSucceed(TDataBean<List<Subgroup>> result) {
                        // When the result or its data is null, showSubgroups is not called at all.
                        if (result != null && result.getData() != null) {
                            List<SelectSubgroup> subgroupBeanList = new ArrayList<>();
                            for (Subgroup s : result.getData()) {
                                // Classifications whose isDefault is 4 or 2 are left out along
                                // with their friends. Every other classification becomes a
                                // section, even when it holds no friends.
                                if (s.getIsDefault() ==4 || s.getIsDefault()==2) {
                                    continue;
                                }
                                SelectSubgroup subgroupBean = new SelectSubgroup();
                                subgroupBean.setGroupName(s.getClassificationName());

                                subgroupBean.setData(new ArrayList<>());
                                subgroupBean.setBuildTime(s.getBuildTime());
                                subgroupBean.setIsDefault(s.getIsDefault());
                                // Each friend becomes a private-room entry keyed by the friend id.
                                // A friend listed under two classifications therefore appears in
                                // both sections.
                                for (FriendInfo fi : s.getFriendVOList()) {

                                    SelectSubgroup.DataBean dataBean = new SelectSubgroup.DataBean();

                                    dataBean.setAvatar(fi.getAvatar());
                                    dataBean.setRoomType("private");
                                    dataBean.setRoomId(fi.getFriendId());
                                    dataBean.setUsername(DisplayNames.getFriendDisplayName(fi));
                                    if (fi.getBlackMark() == 1) {
                                        dataBean.setSendMark(1);//黑名单的不可发送
                                    } else {
                                        dataBean.setSendMark(0);
                                    }

                                    subgroupBean.getData().add(dataBean);

                                }
                                subgroupBeanList.add(subgroupBean);
                            }
                            mView.showSubgroups(subgroupBeanList);
                        }
                    }

                });
    }

    public void addRecentChats(List<SelectSubgroup> subgroupBeanList) {
        // Acts only on an empty list. Called after other sections were appended, it adds nothing.
        if (subgroupBeanList.size() <= 0) {
            // These two leading sections carry only a title; no data list is set on them here.
            SelectSubgroup all = new SelectSubgroup();
            all.setGroupName(DeviceUtils.getString(R.string.ft_all_group));
            subgroupBeanList.add(all);

            SelectSubgroup p = new SelectSubgroup();
            p.setGroupName(DeviceUtils.getString(R.string.ft_all_personal));
            subgroupBeanList.add(p);


            SelectSubgroup setted_top = new SelectSubgroup();
            setted_top.setGroupName(DeviceUtils.getString(R.string.recent_chats));
            setted_top.setData(new ArrayList<>());
            List<HChatRoom> chatRoomList = ChatRoomDbUtils.getRoomList();
            // The list returned by getRoomList is sorted in place with HChatRoom.TopComparator
            // before entries are built.
            Collections.sort(chatRoomList, new HChatRoom.TopComparator());
            for (HChatRoom chatRoom : chatRoomList) {
                // Conversations of type assistant are not offered as targets.
                if ("assistant".equals(chatRoom.getConversationType())) {
                    continue;
                }
                SelectSubgroup.DataBean room = new SelectSubgroup.DataBean();
                // Concatenating with an empty string turns the numeric conversation id into the
                // string room id.
                room.setRoomId(chatRoom.getConversationId() + "");
                room.setRoomType(chatRoom.getConversationType());
                if ("group".equals(chatRoom.getConversationType())) {
                     GroupInfo groupInfo = GroupManager.getGroup(chatRoom.getConversationId());
                     if (groupInfo != null) {//有群信息时用群信息里的
                         room.setUsername(groupInfo.getGroupName());
                         room.setAvatar(groupInfo.getAvatar());
                         // A group is blocked outright when the user is not an admin and
                         // groupSpeak is 0; otherwise the user's own member record decides. For
                         // example, isAdmin 0 with groupSpeak 0 gives 1 without any lookup, while
                         // isAdmin 1 with accountSpeak "0" still gives 1.
                         if (groupInfo.getIsAdmin()==0 && groupInfo.getGroupSpeak() ==0) {//不是管理员并且群禁言的
                             room.setSendMark(1);
                         } else {
                             // The group id is cast to int and the session user id is parsed. That
                             // id must be numeric, or parseInt throws NumberFormatException.
                             HGroupMember me = GroupMemberHelper.getGroupMember((int) groupInfo.getId(), Integer.parseInt(AppSession.getInstance().getUserInfo().getId()));
                             if (me != null) {
                                 if ("0".equalsIgnoreCase(me.getAccountSpeak())) {//不可发言
                                     room.setSendMark(1);//不可以发送
                                 } else {
                                     room.setSendMark(0);//可以发送
                                 }
                             } else {
                                 // With no member record for the user, the group counts as
                                 // sendable.
                                 room.setSendMark(0);//可以发送
                             }
                         }
                     } else {
                         // Without local group info, only the name and avatar come from the
                         // conversation. sendMark is not set and keeps the DataBean's default.
                         room.setUsername(chatRoom.getNickName());
                         room.setAvatar(chatRoom.getAvatar());
                     }
                } else {
                    // Any non-group type is looked up as a friend by conversation id, and the room
                    // type stays as the conversation reported it.
                    FriendInfo friendInfo = FriendManager.getFriendInfo(chatRoom.getConversationId());
                    if (friendInfo != null) {
                        room.setUsername(DisplayNames.getFriendDisplayName(friendInfo));
                        room.setAvatar(friendInfo.getAvatar());
                        if (friendInfo.getBlackMark() == 1) {//黑名单标记
                            room.setSendMark(1);//黑名单的不可发送
                        } else {
                            room.setSendMark(0);
                        }
                    } else {
                        // An unknown friend falls back to the conversation's name and avatar, and
                        // sendMark is left unset.
                        room.setUsername(chatRoom.getNickName());
                        room.setAvatar(chatRoom.getAvatar());
                    }
                }

                setted_top.getData().add(room);
            }
            // The recent-chats section goes last, after the two title-only sections.
            subgroupBeanList.add(setted_top);
        }
    }

    public void addGroupSubgroups(List<SelectSubgroup> subgroupBeanList) {
        //分组

        List<Subgroup> subgroupGroupList = SubgroupHelper.getSubgroups(1);
        // Unlike the other add methods, this one appends whatever the list already holds. It adds
        // one section per classification returned by getSubgroups(1), empty classifications
        // included.
        for (int s = 0; s < subgroupGroupList.size(); s++) {
            Subgroup subgroup = subgroupGroupList.get(s);
            List<GroupInfo> groupInfoList = GroupManager.getGroupsByClassification(subgroup.getId());

            SelectSubgroup subgroupBean = new SelectSubgroup();
            subgroupBean.setGroupName(subgroup.getClassificationName());
            // The classification id is kept on the section as a string, while the friend sections
            // from loadSubgroups get no id.
            subgroupBean.setId(subgroup.getId() + "");
            subgroupBean.setBuildTime(subgroup.getBuildTime());
            subgroupBean.setData(new ArrayList<>());
            for (int f = 0; f < groupInfoList.size(); f++) {
                GroupInfo g = groupInfoList.get(f);
                SelectSubgroup.DataBean dataBean = new SelectSubgroup.DataBean();

                dataBean.setRoomId(g.getId() + "");
                dataBean.setUsername(g.getGroupName());
                dataBean.setRoomType("group");
                dataBean.setAvatar(g.getAvatar());

                // Same send rule as the recent-chat groups: a non-admin in a group with groupSpeak
                // 0 is blocked, and otherwise the member record's accountSpeak decides.
                if (g.getIsAdmin()==0 && g.getGroupSpeak() ==0) {//不是管理员并且群禁言的
                    dataBean.setSendMark(1);
                } else {
                    // The user id must parse as an integer here as well.
                    HGroupMember me = GroupMemberHelper.getGroupMember((int) g.getId(), Integer.parseInt(AppSession.getInstance().getUserInfo().getId()));
                    if (me != null) {
                        if ("0".equalsIgnoreCase(me.getAccountSpeak())) {//不可发言
                            dataBean.setSendMark(1);//不可以发送
                        } else {
                            dataBean.setSendMark(0);//可发送
                        }
                    } else {
                        dataBean.setSendMark(0);//可发送
                    }
                }

                subgroupBean.getData().add(dataBean);

            }
            subgroupBeanList.add(subgroupBean);
        }


    }

    public void addAllGroups(List<SelectSubgroup.DataBean> rooms) {
        // Fills only an empty list, adding every locally stored group. A list that already has
        // entries is left as it is.
        if (rooms.size() <= 0) {
            List<GroupInfo> groups = GroupManager.getGroups();

            for (GroupInfo groupInfo : groups) {
                SelectSubgroup.DataBean room = new SelectSubgroup.DataBean();

                room.setRoomId(groupInfo.getId() + "");
                room.setRoomType("group");
                room.setUsername(groupInfo.getGroupName());
                room.setAvatar(groupInfo.getAvatar());

                // This applies the send rule shared by all group entries. For example, isAdmin 0
                // with groupSpeak 1 and no member record gives 0.
                if (groupInfo.getIsAdmin()==0 && groupInfo.getGroupSpeak() ==0) {//不是管理员并且群禁言的
                    room.setSendMark(1);//不可以发送
                } else {
                    HGroupMember me = GroupMemberHelper.getGroupMember((int) groupInfo.getId(), Integer.parseInt(AppSession.getInstance().getUserInfo().getId()));
                    if (me != null) {
                        if ("0".equalsIgnoreCase(me.getAccountSpeak())) {//不可发言
                            room.setSendMark(1);//不可以发送
                        } else {
                            room.setSendMark(0);//可以发送
                        }
                    } else {
                        room.setSendMark(0);//可以发送
                    }
                }

                // Entries keep the order returned by GroupManager.getGroups, and no sort is
                // applied.
                rooms.add(room);
            }
        }
    }
}
