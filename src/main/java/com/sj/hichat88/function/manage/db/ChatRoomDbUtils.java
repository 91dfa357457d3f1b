/*
 * Keeps the local greenDAO chat-room table for the logged-in user in step with the server and
 * answers lookups on it. Each query built here filters by the current user's id, and a room is
 * matched on conversation id plus conversation type. syncRoomList is the main path: it deletes
 * local rooms the server no longer lists, rewrites assistant rooms, stores each room's latest
 * message through ChatMessageStore and writes all rooms back in one transaction. Assistant-type
 * rooms are kept only for accounts of type 3. Id -1 marks the 福利小助手 variant, and getAssistantRoom
 * and prependAssistantRoom make sure an assistant room exists and sits first in a list.
 */
package com.sj.hichat88.function.manage.db;

import android.text.TextUtils;
import android.util.Log;

import api.AppSession;

import app.util.LogUtils;

import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.SendInfo;
import com.sj.hichat88.db.HChatRoomDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatRoomDbUtils {

    /**
     * Rooms with conversation id 0 are dropped here, so they never reach saveChatRoom.
     */
    public static void save(HChatRoom room) {
        if (room == null || room.getConversationId() == 0) return;
        saveChatRoom(room);
    }

    /**
     * Does nothing when no one is logged in. The server list is the source of truth: rooms the
     * server omits are deleted, with assistant rows as the exception, and the rooms it sends are
     * rewritten and saved.
     */
    public static void syncRoomList(List<HChatRoom> rooms) {
        if (!AppSession.getInstance().isLogin()) return;
        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();
        // A null or empty server list wipes every row of this user, assistant rooms included. That
        // is wider than the stale-row step below.
        if (rooms == null || rooms.size() == 0) {
            Log.i("dbg", "服务器返回的会话列表数据为空，清空本地会话列表数据");
            daoSession.deleteInTx(daoSession.queryBuilder().where(
                    HChatRoomDao.Properties.UserId.eq(AppSession.getInstance().getUserInfo().getId())).list());
            return;
        }

        UserInfo user = AppSession.getInstance().getUserInfo();

        // 删除服务器列表中没有的本地会话
        QueryBuilder<HChatRoom> roomsQuery = daoSession.queryBuilder().where(
                HChatRoomDao.Properties.UserId.eq(user.getId()),
                HChatRoomDao.Properties.ConversationType.notEq("assistant")
        );
        // The query leaves out rows of type assistant, so those rows survive even when the server
        // no longer lists them. vipAssistant rows are not excluded.
        List<HChatRoom> oldAssistantRooms = roomsQuery.list();
        // Stale rows are looked for whatever the local and server counts are.
        // removeAll matches by HChatRoom.equals, so that method decides which local rows count as
        // still on the server.
        if (oldAssistantRooms != null) {
            oldAssistantRooms.removeAll(rooms);
            if (oldAssistantRooms.size() > 0) {
                daoSession.deleteInTx(oldAssistantRooms);
            }
        }

        FriendInfo assistant;
        List<HChatRoom> savedRooms = new ArrayList<>();
        // The loop fills savedRooms. Rooms skipped with continue are neither saved nor deleted by
        // the loop.
        for (HChatRoom room : rooms) {
            if (room == null) continue;
            // Id-0 rows skip the rest of the loop and are left out of the list written at the end.
            if (room.getConversationId() == 0) {
                // The delete goes by the incoming object, not by a row looked up for this user.
                daoSession.delete(room);
                continue;
            }

            // A room from the server without a user id is stamped with the current user's id, so
            // the per-user queries in this class can find it.
            if (TextUtils.isEmpty(room.getUserId())) {
                room.setUserId(user.getId());
            }

            ChatMessage msg = room.getLatestMessage();

            // 助手类会话只对 accountType 为 3 的用户保存
            if (Arrays.asList("assistant", "vipAssistant").contains(room.getConversationType())) {
                // For other account types the room is skipped without a delete. It stays in the
                // table only if it was already there.
                if (user.getAccountType() != 3) continue;
                if ("8".equals(user.getSourceFlag()) || "9".equals(user.getSourceFlag())) {//福利小助手
                    // For source flags 8 and 9 the conversation id is forced to -1, the id that
                    // getAssistantRoom looks up for this variant. Unread is reset to 0.
                    room.setConversationId(-1);
                    room.setUserId(user.getId());
                    room.setNickName("福利小助手");
                    room.setUnreadNum(0);
                } else {
                    if ("vipAssistant".equals(room.getConversationType())) {//vip小助手
                        assistant = user.getVipAssistant();
                        if (assistant != null) {
                            room.setAvatar(assistant.getAvatar());
                            room.setNickName(assistant.getNickName());
                        }
                    } else {
                        assistant = user.getAssistantAccountVo();
                    }

                    if (msg != null && assistant != null) {//修改消息的conversationId，使用助手账号的id
                        // The message is moved under the assistant account's id, so the message
                        // store files it under that conversation rather than the id the server
                        // sent.
                        msg.setConversationId(assistant.getId().intValue());
                        //修改消息发送人id和发送人信息，使用助手账号的信息
                        SendInfo sendInfo = msg.getSendInfo();
                        if (sendInfo == null) sendInfo = new SendInfo();
                        sendInfo.setAvatar(assistant.getAvatar());
                        sendInfo.setSenderId(assistant.getId().intValue());
                        sendInfo.setIsAssistant(0);
                        sendInfo.setNickname(assistant.getNickName());
                        msg.setSendInfo(sendInfo);
                    }
                }

            }

            if (msg != null) {
                // A server message is stored unless the room is not pushed (isPush 0) and its
                // content type is 17082.
                if (room.getIsPush() > 0 || msg.getContentType() != 17082) {
                    ChatMessageStore.saveMessage(msg);
                }
            } else {
                // With no server message, the newest stored message for the room is read and saved
                // again.
                msg = ChatMessageStore.findLatestMessage(room.getConversationId(), room.getConversationType());
                if (msg != null) {
                    ChatMessageStore.saveMessage(msg);
                }
            }


            // This lookup runs after the save above, so a message just stored can be the one it
            // finds.
            ChatMessage dbLatestMsg = ChatMessageStore.findLatestMessage(room.getConversationId(), room.getConversationType());
            if (dbLatestMsg == null) {
                if (msg != null) {
                    // The time only moves forward: with a stored time of 1000 and a message
                    // created at 1500, the room gets 1500. A message created at 800 leaves it at
                    // 1000.
                    room.setLastMsgTime(Math.max(msg.getCreateTimestamp(), room.getLastMsgTime()));
                    room.setLastMsgId(msg.getMsgId());

                    // Here nothing was found in the store, so the message is kept as latest only
                    // when it is a pushed 17082 message, the one case the save step skipped.
                    if(room.getIsPush() > 0 && msg.getContentType() == 17082) {
                        room.setLatestMessage(msg);
                    } else {
                        room.setLatestMessage(null);
                    }
                } else {
                    room.setLastMsgTime(room.getLastMsgTime());
                    room.setLatestMessage(null);
                }

                // Pushed and unread counts are added together: 2 pushed plus 3 unread gives 5.
                room.setUnreadNum(room.getPushNum() + room.getUnreadNum());
                room.setCreateSessionTime(room.getCreateSessionTime());
            } else {
                if (msg != null) {
                    room.setLastMsgId(msg.getMsgId());

                    // A message that was saved becomes the latest message. A non-pushed 17082
                    // message keeps its id as lastMsgId, but its time and content are not used.
                    if(room.getIsPush() > 0 || msg.getContentType() != 17082) {
                        room.setLastMsgTime(Math.max(msg.getCreateTimestamp(), room.getLastMsgTime()));
                        room.setLatestMessage(msg);
                    } else {
                        // Example: with a stored time of 1000 and a newest stored message at 1200,
                        // the room gets 1200 and no latest message.
                        room.setLastMsgTime(Math.max(dbLatestMsg.getCreateTimestamp(), room.getLastMsgTime()));
                        room.setLatestMessage(null);
                    }
                } else {
                    // With no server message, the time, id and content all come from the newest
                    // stored message.
                    room.setLastMsgTime(Math.max(dbLatestMsg.getCreateTimestamp(), room.getLastMsgTime()));
                    room.setLastMsgId(dbLatestMsg.getMsgId());
                    room.setLatestMessage(dbLatestMsg);
                }

                room.setUnreadNum(room.getPushNum() + room.getUnreadNum());
                room.setCreateSessionTime(room.getCreateSessionTime());
            }
            // Only rooms that reach this point are written. A room skipped earlier keeps whatever
            // row it already had.
            savedRooms.add(room);
        }

        // Receives only the rows that went through the whole loop.
        daoSession.insertOrReplaceInTx(savedRooms);
    }

    /**
     * A null room is ignored. The int id is turned into a string for the query.
     */
    public static void deleteRoom(HChatRoom room) {
        if (room != null) {
            deleteRoomById("" + room.getConversationId(), room.getConversationType());
        }
    }

    /**
     * Only the first matching row is deleted. Further rows with the same user, id and type, if
     * any, stay.
     */
    public static void deleteRoomById(String conversationId, String type) {
        if (!AppSession.getInstance().isLogin()) return;

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();

        String userId = loginedUser.getId();
        if (TextUtils.isEmpty(userId)) return;

        QueryBuilder<HChatRoom> query = daoSession.queryBuilder().where(
                HChatRoomDao.Properties.UserId.eq(userId),
                HChatRoomDao.Properties.ConversationId.eq(conversationId),
                HChatRoomDao.Properties.ConversationType.eq(type)
        );
        List<HChatRoom> rooms = query.list();
        if (rooms != null && rooms.size() > 0) {
            HChatRoom existRoom = rooms.get(0);
            daoSession.delete(existRoom);
        }
    }

    /**
     * Applies only to accounts of type 3; for anyone else the list comes back unchanged. The list
     * must be non-null and mutable, because it is changed in place and then returned.
     */
    public static List<HChatRoom> prependAssistantRoom(List<HChatRoom> rooms) {
        if (!AppSession.getInstance().isLogin()) return rooms;

        UserInfo me = AppSession.getInstance().getUserInfo();
        if (me.getAccountType() == 3) {
            // If an assistant room already leads the list, it is only refreshed. Refreshing is
            // skipped for the -1 room, which keeps its fixed nickname.
            if (rooms.size() > 0 && "assistant".equals(rooms.get(0).getConversationType())) {
                FriendInfo assistant = AppSession.getInstance().getUserInfo().getAssistantAccountVo();
                if (rooms.get(0).getConversationId() != -1 && assistant != null) {
                    rooms.get(0).setNickName(assistant.getNickName());
                    rooms.get(0).setAvatar(assistant.getAvatar());
                }
            } else {
                HChatRoom assistantRoom = getAssistantRoom();
                if (assistantRoom != null) {
                    // contains and indexOf rely on HChatRoom.equals.
                    if (rooms.size() > 0 && rooms.contains(assistantRoom)) {
                        if (rooms.indexOf(assistantRoom) != 0) {
                            // This is a swap, not a shift. For [A, B, X] with X the assistant
                            // room, the result is [X, B, A].
                            Collections.swap(rooms, rooms.indexOf(assistantRoom), 0);
                        }
                    } else {
                        rooms.add(0, assistantRoom);
                    }
                }
            }
        }

        return rooms;
    }

    /**
     * Returns null, not an empty list, when no one is logged in or the user has no id. Callers
     * must check for it, unlike with getRoomList.
     */
    public static List<HChatRoom> getAllRooms() {
        if (!AppSession.getInstance().isLogin()) return null;

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();

        String userId = loginedUser.getId();
        if (TextUtils.isEmpty(userId)) return null;

        QueryBuilder<HChatRoom> query = daoSession.queryBuilder().where(
                HChatRoomDao.Properties.UserId.eq(userId));
        List<HChatRoom> rooms = query.list();

        return rooms;
    }

    /**
     * Returns the first row that matches conversation id, type and current user, or null when
     * there is none or no one is logged in.
     */
    public static HChatRoom findRoom(int conversationId, String type) {
        if (!AppSession.getInstance().isLogin()) return null;
        UserInfo me = AppSession.getInstance().getUserInfo();

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();
        String userId = me.getId();
        if (TextUtils.isEmpty(userId)) return null;
        List<HChatRoom> rooms = daoSession.queryBuilder().where(
                HChatRoomDao.Properties.ConversationId.eq(conversationId),
                HChatRoomDao.Properties.ConversationType.eq(type),
                HChatRoomDao.Properties.UserId.eq(userId)
        ).build().list();
        return (rooms != null && rooms.size() > 0) ? rooms.get(0) : null;
    }

    /**
     * Like findRoom but ignores the type, so if two types share an id, whichever row the query
     * returns first wins.
     */
    public static HChatRoom findRoomByConversationId(int conversationId) {
        if (!AppSession.getInstance().isLogin()) return null;
        UserInfo me = AppSession.getInstance().getUserInfo();

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();
        String userId = me.getId();
        if (TextUtils.isEmpty(userId)) return null;
        List<HChatRoom> rooms = daoSession.queryBuilder().where(
                HChatRoomDao.Properties.ConversationId.eq(conversationId),
                HChatRoomDao.Properties.UserId.eq(userId)
        ).build().list();
        return (rooms != null && rooms.size() > 0) ? rooms.get(0) : null;
    }

    /**
     * Returns an empty list rather than null on early exit. Assistant-type rooms are dropped for
     * accounts other than type 3.
     */
    public static List<HChatRoom> getRoomList() {
        if (!AppSession.getInstance().isLogin()) return new ArrayList<>();
        UserInfo me = AppSession.getInstance().getUserInfo();

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();
        String userId = me.getId();
        if (TextUtils.isEmpty(userId)) return new ArrayList<>();
        QueryBuilder<HChatRoom> ql = daoSession.queryBuilder().where(
                HChatRoomDao.Properties.UserId.eq(userId)
        ).distinct();

        HashSet<HChatRoom> set = new HashSet<>();
        int accountType = me.getAccountType();
        List<HChatRoom> rooms = ql.list();
        for (HChatRoom room : rooms) {
            if (accountType != 3 && Arrays.asList("assistant", "vipAssistant").contains(room.getConversationType())) continue;
            // The message shown is taken from findEarliestMessage. findLatestMessage is used
            // instead only when the room is not pushed and that message has content type 17082.
            ChatMessage message = ChatMessageStore.findEarliestMessage(room.getConversationId(), room.getConversationType());
            if (message != null) {
                if(room.getIsPush() == 0 && message.getContentType() == 17082) {
                    ChatMessage latestMessage = ChatMessageStore.findLatestMessage(room.getConversationId(), room.getConversationType());

                    room.setLatestMessage(latestMessage);
                } else {
                    room.setLatestMessage(message);
                }
            }

            set.add(room);
        }

        // The HashSet merges rooms that HChatRoom.equals and hashCode treat as the same. It does
        // not keep query order, so callers needing an order must sort.
        return new ArrayList<>(set);
    }

    /**
     * Returns null unless a type-3 user is logged in. The non-8/9 branch also needs an assistant
     * account. A missing room is created and saved first.
     */
    public static HChatRoom getAssistantRoom() {
        UserInfo me = AppSession.getInstance().getUserInfo();
        if (AppSession.getInstance().isLogin()) {
            if (me.getAccountType() == 3) {
                String sourceFlag = me.getSourceFlag();
                if ("8".equals(sourceFlag) || "9".equals(sourceFlag)) {
                    HChatRoom room = findRoom(-1, "assistant");
                    if (room == null) {
                        room = new HChatRoom(-1, "assistant");
                        room.setUserId(me.getId());
                        room.setNickName("福利小助手");
                        // Only the -1 room gets a session creation time, and only when it is first
                        // created.
                        room.setCreateSessionTime(System.currentTimeMillis());
                        saveChatRoom(room);
                    }
                    return room;
                } else {
                    if (me.getAssistantAccountVo() != null) {
                        int assistantAccountId = me.getAssistantAccountVo().getId().intValue();
                        HChatRoom room = findRoom(assistantAccountId, "assistant");
                        if (room == null) {
                            room = new HChatRoom(assistantAccountId, "assistant");
                            room.setUserId(me.getId());
                            room.setAvatar(me.getAssistantAccountVo().getAvatar());
                            room.setNickName(me.getAssistantAccountVo().getNickName());
                            room.setLatestMessage(ChatMessageStore.findLatestMessage(assistantAccountId, "assistant"));
                            saveChatRoom(room);
                        }
                        // These fields are refreshed on the returned object only. No save follows,
                        // so for a room that already existed the stored row keeps its old values.
                        room.setAvatar(me.getAssistantAccountVo().getAvatar());
                        room.setNickName(me.getAssistantAccountVo().getNickName());
                        room.setLatestMessage(ChatMessageStore.findLatestMessage(assistantAccountId, "assistant"));
                        return room;
                    }
                }
            }
        }

        return null;
    }

    /**
     * A missing room counts as 0 unread.
     */
    public static int getUnreadCount(int conversationId, String type) {
        HChatRoom room = findRoom(conversationId, type);
        if (room != null) {
            return room.getUnreadNum();
        }

        return 0;
    }

    /**
     * Inserts when no row matches user, id and type, otherwise updates. For accounts other than
     * type 3, assistant-type rooms are ignored by the same test as syncRoomList.
     */
    public static void saveChatRoom(HChatRoom room) {
        // The user object is read before the login check, and its account type and id are used
        // only after that check passes.
        if (room == null) return;
        UserInfo user = AppSession.getInstance().getUserInfo();
        if (!AppSession.getInstance().isLogin()) return;
        if (user.getAccountType() != 3 && Arrays.asList("assistant", "vipAssistant").contains(room.getConversationType())) {
            return;
        }

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();
        HChatRoom existRoom = (HChatRoom) daoSession.queryBuilder().where(
                HChatRoomDao.Properties.UserId.eq(user.getId()),
                HChatRoomDao.Properties.ConversationId.eq(room.getConversationId()),
                HChatRoomDao.Properties.ConversationType.eq(room.getConversationType())
        ).build().unique();
        if (existRoom == null) {
            daoSession.insertOrReplace(room);
        } else {
            // The object passed in is written, not existRoom, so whatever it carries replaces the
            // stored fields.
            updateRoom(room);
        }
    }

    /**
     * Matches "assistant" only, so "vipAssistant" returns false here, unlike the checks in this
     * class.
     */
    public static boolean isAssistantType(String type) {
        return "assistant".equals(type);
    }

    /**
     * Resets unread count, ait type, at mark and push flag on every matching row. Each row is
     * updated in its own call.
     */
    public static void clearUnread(int id, String type) {
        if (!AppSession.getInstance().isLogin()) return;

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();

        String userId = loginedUser.getId();
        if (TextUtils.isEmpty(userId)) return;

        QueryBuilder<HChatRoom> query = daoSession.queryBuilder().where(
                HChatRoomDao.Properties.ConversationId.eq(id),
                HChatRoomDao.Properties.ConversationType.eq(type),
                HChatRoomDao.Properties.UserId.eq(userId)
        );
        List<HChatRoom> rooms = query.build().list();
        for (HChatRoom room : rooms) {
            if (room != null) {
                room.setUnreadNum(0);
                room.setAitType(0);
                room.setAtMark(0);
                room.setIsPush(0);

                daoSession.update(room);
            }
        }
    }

    /**
     * Exceptions are logged at verbose level and swallowed, so saveChatRoom and other callers get
     * no signal when the update fails.
     */
    public static void updateRoom(HChatRoom room) {
        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();
        try {
            daoSession.updateInTx(new HChatRoom[]{room});
        } catch (Exception e) {
            LogUtils.logVerbose("ChatRoomDbUtils-》updateMsg：" + e.getMessage());
        }
    }

    /**
     * unique throws if more than one row matches user, id and type.
     */
    public static void updateNickName(long conversationId, String conversationType, String nickName) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo me = AppSession.getInstance().getUserInfo();

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();
        HChatRoom room = (HChatRoom) daoSession.queryBuilder().where(
                HChatRoomDao.Properties.ConversationId.eq(conversationId),
                HChatRoomDao.Properties.UserId.eq(me.getId()),
                HChatRoomDao.Properties.ConversationType.eq(conversationType)
        ).build().unique();
        if (room != null) {
            room.setNickName(nickName);
            daoSession.updateInTx(new HChatRoom[]{room});
        }
    }

    /**
     * Sets the shield mark on the single row for this user, id and type. Nothing happens if no
     * such row exists.
     */
    public static void updateShieldMark(int conversationId, String conversationType, int shieldMark) {
        if (!AppSession.getInstance().isLogin()) return;

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();

        String userId = loginedUser.getId();
        if (TextUtils.isEmpty(userId)) return;

        QueryBuilder<HChatRoom> query = daoSession.queryBuilder().where(
                HChatRoomDao.Properties.UserId.eq(userId),
                HChatRoomDao.Properties.ConversationId.eq(conversationId),
                HChatRoomDao.Properties.ConversationType.eq(conversationType)
        );
        HChatRoom room = query.build().unique();
        if (room != null) {
            room.setShieldMark(shieldMark);
            daoSession.updateInTx(new HChatRoom[]{room});
        }
    }

    /**
     * Same lookup as updateShieldMark, but writes the top mark.
     */
    public static void updateTopMark(int conversationId, String conversationType, int topMark) {
        if (!AppSession.getInstance().isLogin()) return;

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();

        AbstractDao daoSession = DbManager.getInstance().getSession().getHChatRoomDao();

        String userId = loginedUser.getId();
        if (TextUtils.isEmpty(userId)) return;

        QueryBuilder<HChatRoom> query = daoSession.queryBuilder().where(
                HChatRoomDao.Properties.UserId.eq(userId),
                HChatRoomDao.Properties.ConversationId.eq(conversationId),
                HChatRoomDao.Properties.ConversationType.eq(conversationType)
        );
        HChatRoom room = query.build().unique();
        if (room != null) {
            room.setTopMark(topMark);
            daoSession.updateInTx(new HChatRoom[]{room});
        }
    }

}
