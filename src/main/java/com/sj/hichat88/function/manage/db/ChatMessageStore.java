/*
 * Reads and writes ChatMessage rows through the greenDAO ChatMessageDao from DbManager's session,
 * as static methods that keep no state of their own. Most methods first check AppSession for a
 * login and then filter on the session user's id, so rows of different accounts in the same table
 * stay apart. Removal takes two forms: a soft delete sets IslocalDelete to 1 and writes back with
 * updateInTx, and most read queries then skip those rows with IslocalDelete = 0; a hard delete
 * removes rows with deleteInTx. A message is found by its LocalMsgId while its MsgId is 0 and by
 * MsgId once a server id is written in. Several deletions also set ReplyMsgDelete on rows whose
 * ReplyMsgId points at a removed message.
 */
package com.sj.hichat88.function.manage.db;

import android.text.TextUtils;
import android.util.Log;

import api.AppSession;
import app.chat.util.DateUtils;
import app.util.LogUtils;
import com.googlecode.protobuf.format.JsonFormat;
import com.lk.chat.comm.model.im.proto.BusinessBody;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.SynchronizeDeleteMsgBean;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.DBSearchDataAndPosition;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.db.ChatMessageDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Service for storing and retrieving chat messages from the local database
 */
public class ChatMessageStore {

    /**
     * Find message by server-assigned message ID
     */
    public static ChatMessage getMessage(Long msgId) {
        // With no login there is no user id to filter on, so null is returned before the database
        // session is fetched.
        if (!AppSession.getInstance().isLogin()) return null;

        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<ChatMessage> queryBuilder = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder();

        // Every match has the same MsgId, so orderAsc does not decide which row comes first when
        // one user holds duplicates of an id. The first row returned is used.
        queryBuilder.where(ChatMessageDao.Properties.MsgId.eq(msgId), ChatMessageDao.Properties.UserId.eq(userInfo.getId())).orderAsc(ChatMessageDao.Properties.MsgId);
        List<ChatMessage> messages = queryBuilder.list();

        // An empty result, meaning no stored message with this id for the current user, gives
        // null, the same as having no login.
        if (messages != null && messages.size() != 0) {
            return messages.get(0);
        }
        return null;
    }

    /**
     * Find message by local message ID (for unsent messages)
     */
    public static ChatMessage findByLocalMsgId(String localMsgId) {
        // A null or empty localMsgId returns null at once. markSendFailed, updateSentMessage and
        // markSendSuccess all rely on this lookup, so they do nothing for such ids.
        if (!AppSession.getInstance().isLogin() || TextUtils.isEmpty(localMsgId)) return null;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<ChatMessage> queryBuilder = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder();
        // ConversationType is not part of the match, unlike saveMessage's lookup, so a row with
        // this local id in any conversation of the user is returned.
        queryBuilder.where(ChatMessageDao.Properties.LocalMsgId.eq(localMsgId), ChatMessageDao.Properties.UserId.eq(userInfo.getId())).orderAsc(ChatMessageDao.Properties.LocalMsgId);
        List<ChatMessage> messages = queryBuilder.list();

        if (messages == null || messages.size() == 0) return null;
        return messages.get(0);
    }

    /**
     * 本地删除
     */
    public static void markLocalDeleteByConversation(int conversationId, String convsersationType) {
        // Soft-deletes a whole conversation. Its rows stay in the table but get IslocalDelete = 1,
        // which the reading queries filter out. deleteConversationMessages and
        // clearConversationMessages remove the rows instead.
        if (!AppSession.getInstance().isLogin()) return;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        List<ChatMessage> data = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.ConversationType.eq(convsersationType)
        ).list();
        // When nothing matches, no write transaction is opened.
        if (data == null||data.isEmpty()){
            return;
        }
        for (ChatMessage datum : data) {
            datum.setIslocalDelete(1);
        }
        // All flagged rows are written in one transaction instead of one update per row.
        session.updateInTx(data);
    }

    /**
     * Reset all pinned/top messages for a group
     */
    public static void resetAllTopMessages(int groupId) {
        if (!AppSession.getInstance().isLogin()) return;

        // There are two passes, in this order. First, rows of content type 17050 in the group are
        // handed to deleteInTx. Then every row with IsTop = 1 has the flag cleared. The conversation type
        // is always "group" here.
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        List<ChatMessage> groupMessages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(AppSession.getInstance().getUserInfo().getId()),
                ChatMessageDao.Properties.ConversationId.eq(groupId),
                ChatMessageDao.Properties.ConversationType.eq("group"),
                ChatMessageDao.Properties.ContentType.eq(17050)
        ).list();

        // The content type 17050 rows are removed outright, not flagged. Because this happens
        // first, the pinned query below no longer finds them and does not write to them.
        if (groupMessages != null && groupMessages.size() > 0) {
            session.deleteInTx(groupMessages);
        }

        // The pinned rows that remain, of any content type, get IsTop reset to 0 and are written
        // back together in one transaction.
        List<ChatMessage> pinnedMessages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(AppSession.getInstance().getUserInfo().getId()),
                ChatMessageDao.Properties.ConversationId.eq(groupId),
                ChatMessageDao.Properties.ConversationType.eq("group"),
                ChatMessageDao.Properties.IsTop.eq(1)
        ).list();

        if (pinnedMessages != null && pinnedMessages.size() > 0) {
            for (ChatMessage message : pinnedMessages) {
                message.setIsTop(0);
            }
            session.updateInTx(pinnedMessages);
        }

        LogUtils.d("重置所有置顶消息数据");
    }

    /**
     * Search messages by content
     */
    public static List<ChatMessage> searchByContent(String content) {
        // An empty search string returns null, not an empty list, so callers must handle null for
        // both this case and the no-login case.
        if (TextUtils.isEmpty(content) || !AppSession.getInstance().isLogin()) return null;

        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<ChatMessage> queryBuilder = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder();

        // content is wrapped in % for a LIKE substring match; for "hi" the pattern is "%hi%", and
        // any % or _ inside content acts as a wildcard too. Results come grouped by ascending
        // ConversationId across all conversations.
        queryBuilder.where(
                ChatMessageDao.Properties.Content.like("%" + content + "%"),
                ChatMessageDao.Properties.ContentType.notIn(17011, 17082, 17089, 17090, 17091, 17092),
                ChatMessageDao.Properties.IslocalDelete.eq(0),
                ChatMessageDao.Properties.UserId.eq(userInfo.getId())
        ).orderAsc(ChatMessageDao.Properties.ConversationId);

        return queryBuilder.list();
    }

    /**
     * Query messages around a specific position (for scrolling to old message)
     */
    public static DBSearchDataAndPosition queryAroundPosition(int conversationId, String convsersationType, ChatMessage targetMessage) {
        // Builds a window around targetMessage: up to 10 rows older than it, plus the target and
        // every row at or after its timestamp. It also records the index where that newer block
        // starts in the merged list.
        DBSearchDataAndPosition result = new DBSearchDataAndPosition();
        result.setPosition(0);
        List<ChatMessage> allMessages = new ArrayList<>();

        // Without a login the result is null. A logged-in caller with no matching rows gets a
        // result with position 0, an empty list and afterCount never set.
        if (!AppSession.getInstance().isLogin()) return null;
        String currentUserId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        // Query up to 10 messages before target
        List<ChatMessage> afterMessages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(currentUserId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.IslocalDelete.eq(0),
                ChatMessageDao.Properties.CreateTimestamp.lt(targetMessage.getCreateTimestamp()),
                ChatMessageDao.Properties.ConversationType.eq(convsersationType)
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp).limit(10).list();

        // Query target and the messages after it
        List<ChatMessage> beforeMessages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(currentUserId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.IslocalDelete.eq(0),
                ChatMessageDao.Properties.CreateTimestamp.ge(targetMessage.getCreateTimestamp()),
                ChatMessageDao.Properties.ConversationType.eq(convsersationType)
        ).orderAsc(ChatMessageDao.Properties.CreateTimestamp).list();

        // The older rows are fetched newest first and capped at 10, so their count is the index
        // that the first at-or-after row takes once sorted. For example, 4 older rows give
        // position 4, so that row is at index 4.
        if (afterMessages != null && afterMessages.size() > 0) {
            result.setPosition(afterMessages.size());
            allMessages.addAll(afterMessages);
        }

        // afterCount counts the fetched rows beyond the first at-or-after one. The target plus 5
        // newer rows gives 6 fetched and afterCount 5. This query has no limit, so a target deep
        // in a long history loads every newer row.
        if (beforeMessages != null && beforeMessages.size() > 0) {
            allMessages.addAll(beforeMessages);
            if (beforeMessages.size() > 1) {
                result.setAfterCount(beforeMessages.size() - 1);
            } else {
                result.setAfterCount(0);
            }
        }

        // The lists are appended as older-descending then newer-ascending, so the full list must
        // be sorted ascending before position holds. Every older row is strictly earlier than
        // every newer one, so the older block ends just before index position.
        Collections.sort(allMessages, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage o1, ChatMessage o2) {
                if (o1.getCreateTimestamp() > o2.getCreateTimestamp()) {
                    return 1;
                } else if (o1.getCreateTimestamp() < o2.getCreateTimestamp()) {
                    return -1;
                }
                return 0;
            }
        });

        result.setLocalData(allMessages);
        return result;
    }

    /**
     * 清除群公告
     */
    public static void clearGroupNotices(int groupId) {
        // Removes, rather than flags, this user's content type 17082 rows in the group
        // conversation.
        if (!AppSession.getInstance().isLogin()) return;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        List<ChatMessage> noticeMessages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationType.eq("group"),
                ChatMessageDao.Properties.ConversationId.eq(groupId),
                ChatMessageDao.Properties.ContentType.eq(17082)
        ).list();

        // deleteInTx runs only when at least one row matched.
        if (noticeMessages != null && noticeMessages.size() > 0) {
            session.deleteInTx(noticeMessages);
        }
    }

    /**
     * Mark message as read and get its ID
     */
    public static long getLastMessageId(long conversationId, String type) {
        // Besides returning an id, this writes to the database. Every candidate row with a nonzero
        // MsgId gets ReadMark 1.
        if (!AppSession.getInstance().isLogin()) return 0L;

        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        List<ChatMessage> unreadMessages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userInfo.getId()),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.ConversationType.eq(type),
                ChatMessageDao.Properties.MsgSendStatus.eq(1),
                ChatMessageDao.Properties.ReadMark.notEq(1)
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp).list();

        // The candidates are rows with send status 1 and ReadMark other than 1, newest first. Rows
        // with MsgId 0 stay unread but still pass through updateInTx unchanged.
        if (unreadMessages != null && unreadMessages.size() > 0) {
            for (ChatMessage message : unreadMessages) {
                if (message.getMsgId() != 0) {
                    message.setReadMark(1);
                }
            }
            session.updateInTx(unreadMessages);
            // The newest candidate's MsgId is returned even when it is 0. For example, rows at
            // time 300 with MsgId 0 and time 200 with MsgId 88 return 0, and only row 88 is marked
            // read.
            return unreadMessages.get(0).getMsgId();
        }
        // 0 also stands for no login or no unread sent row.
        return 0L;
    }

    /**
     * Mark message send as failed
     */
    public static void markSendFailed(String localMsgId) {
        // There is no login check here. findByLocalMsgId returns null without a login, so nothing
        // is written in that case.
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        ChatMessage message = findByLocalMsgId(localMsgId);

        if (message != null) {
            message.setMsgSendStatus(-1); // -1 means failed
            // Only MsgSendStatus changes. getPendingMessages later returns rows with status -1 and
            // RepeatCount 0.
            session.update(message);
        }
    }

    /**
     * Update message after sending to server (the real msgId)
     */
    public static void updateSentMessage(String localMsgId, long msgId, long time) {
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        ChatMessage message = findByLocalMsgId(localMsgId);

        if (message != null) {
            // The server id, status 1 and time are copied onto the local row. time overwrites
            // CreateTimestamp even when it is 0, whereas markSendSuccess keeps the stored time for
            // 0.
            message.setMsgId(msgId);
            message.setMsgSendStatus(1);
            message.setCreateTimestamp(time);
            session.update(message);
        }
    }

    /**
     * Mark message as sent successfully
     */
    public static void markSendSuccess(long msgId, String localMsgId, long createTimestamp) {
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        ChatMessage message = findByLocalMsgId(localMsgId);

        if (message != null) {
            message.setMsgId(msgId);
            message.setMsgSendStatus(1); // 1 means sent successfully
            // A createTimestamp of 0 keeps the stored send time, so ordering by CreateTimestamp
            // still has a value for this row.
            if (createTimestamp != 0) {
                message.setCreateTimestamp(createTimestamp);
            }
            session.update(message);
        }
    }

    /**
     * 删除同步差量消息
     *  <p>
     *  可能会超过990条之多那个群组批量删除消息，
     */
    public static void deleteSynchronizedMessages(List<SynchronizeDeleteMsgBean> msgIds) {
        // Each entry describes one conversation and can trigger two independent steps: flag the
        // listed MsgIds, and flag every row at or before a cutoff time.
        if (!AppSession.getInstance().isLogin()) return;
        String userId = AppSession.getInstance().getUserInfo().getId();
        ChatMessageDao messageDao = DbManager.getInstance().getSession().getChatMessageDao();

        for (SynchronizeDeleteMsgBean delMsg : msgIds) {

            // Entries with conversation id 0 are skipped completely, including their time cutoff.
            if (delMsg.getConversationId() == 0) continue;

            if (delMsg.getMsgIds() != null && delMsg.getMsgIds().size() > 0) {
                List<Long> msgIdList = delMsg.getMsgIds();
                List<ChatMessage> messagesToUpdate = new ArrayList<>();
                // 990 bounds the ids bound into one IN clause. SQLite caps the host parameters per
                // statement, at 999 by default in older releases, and the other conditions need
                // parameters too.
                int maxSQLVariables = 990;

                // Only the first 990 ids are used in this call. With 1200 ids, ids 0 to 989 are
                // flagged and the remaining 210 are not.
                if (msgIdList.size() > maxSQLVariables) {
                    msgIdList = msgIdList.subList(0, maxSQLVariables); // 截取前990条
                }
                // 标记消息为已删除
                List<ChatMessage> deletedMessages = messageDao.queryBuilder().where(
                        ChatMessageDao.Properties.UserId.eq(userId),
                        ChatMessageDao.Properties.IslocalDelete.eq(0),
                        ChatMessageDao.Properties.MsgId.in(msgIdList)
                ).list();
                // Only rows not yet flagged are matched, so a repeated sync does not rewrite them.
                // The MsgId match is not limited to this entry's conversation.
                if (deletedMessages != null && deletedMessages.size() > 0) {
                    for (ChatMessage msg : deletedMessages) {
                        msg.setIslocalDelete(1);
                    }
                    messagesToUpdate.addAll(deletedMessages);
                }
                // 标记相关回复消息
                List<ChatMessage> replyMessages = messageDao.queryBuilder().where(
                        ChatMessageDao.Properties.UserId.eq(AppSession.getInstance().getUserInfo().getId()),
                        ChatMessageDao.Properties.ReplyMsgId.in(msgIdList)
                ).list();
                // Replies are matched against the same truncated id list, without an IslocalDelete
                // filter, so replies that are already soft-deleted also get ReplyMsgDelete = 1.
                if (replyMessages != null && replyMessages.size() > 0) {
                    for (ChatMessage msg : replyMessages) {
                        msg.setReplyMsgDelete(1);
                    }
                    messagesToUpdate.addAll(replyMessages);
                }
                // Flagged messages and flagged replies are written in a single transaction, and
                // only when at least one was found.
                if (messagesToUpdate.size() > 0) {
                    messageDao.updateInTx(messagesToUpdate);
                }
            }

            // The cutoff arrives as a string, and both empty and "0" mean no cutoff. It goes
            // unchanged to queryMessagesSince, which compares it to CreateTimestamp with le.
            if (!TextUtils.isEmpty(delMsg.getNewDelMsgTimeForGroup()) && !"0".equals(delMsg.getNewDelMsgTimeForGroup())) {
                List<ChatMessage> messagesToUpdate = new ArrayList<>();
                // Every not-yet-deleted row of this conversation and type at or before the cutoff
                // is flagged. Unlike the id step, this step is limited to the entry's
                // conversation.
                List<ChatMessage> groupMessages = queryMessagesSince(
                        delMsg.getConversationId(), delMsg.getConversationType(),
                        delMsg.getNewDelMsgTimeForGroup(), userId, messageDao
                );
                if (groupMessages != null && groupMessages.size() > 0) {
                    for (ChatMessage msg : groupMessages) {
                        msg.setIslocalDelete(1);
                    }
                    messagesToUpdate.addAll(groupMessages);

                    // extractMsgIds drops MsgId 0, so unsent local rows cannot match a ReplyMsgId.
                    // The rows come newest first, so after the cut to 990, replies to the older
                    // rows beyond the first 990 stay unflagged.
                    List<Long> deletedMsgIds = extractMsgIds(groupMessages);
                    int maxSQLVariables = 990;

                    if (deletedMsgIds.size() > maxSQLVariables) {
                        deletedMsgIds = deletedMsgIds.subList(0, maxSQLVariables); // 截取前990条
                    }

                    // 标记相关回复
                    List<ChatMessage> replyMessages = messageDao.queryBuilder().where(
                            ChatMessageDao.Properties.UserId.eq(AppSession.getInstance().getUserInfo().getId()),
                            ChatMessageDao.Properties.ReplyMsgId.in(deletedMsgIds)
                    ).list();
                    if (replyMessages != null && replyMessages.size() > 0) {
                        for (ChatMessage msg : replyMessages) {
                            msg.setReplyMsgDelete(1);
                        }
                        messagesToUpdate.addAll(replyMessages);
                    }
                }
                if (messagesToUpdate.size() > 0) {
                    messageDao.updateInTx(messagesToUpdate);
                }
            }
        }
    }

    /**
     * 更新消息文件信息
     */
    public static void updateFileInfo(String msgId,
                                                 List<LocalFile> fileList,
                                                 BusinessBody.LKBusinessBody businessBody) {
        // There is no login check and no UserId filter, so every row whose LocalMsgId equals msgId
        // is updated, in any account. The parameter named msgId is matched against LocalMsgId.
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.LocalMsgId.eq(msgId)
        ).list();

        if (messages != null && messages.size() > 0) {
            for (ChatMessage message : messages) {
                message.setFileInfo(fileList);
                // businessBody is stored as JSON text printed by protobuf's JsonFormat.
                // saveMessage and cacheMessages treat "{}" as an empty body.
                message.setBusinessBody(new JsonFormat().printToString(businessBody));
            }
            session.updateInTx(messages);
        }
    }

    /**
     * Update the file info of the messages matching the file's msgId
     */
    public static void updateLocalFileInfo(LocalFile fileBean, File file) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        // Rows are matched by the server MsgId held in fileBean, for the current user only.
        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.MsgId.eq(fileBean.getMsgId()),
                ChatMessageDao.Properties.UserId.eq(userInfo.getId())
        ).list();

        if (messages != null && messages.size() > 0) {
            for (ChatMessage message : messages) {
                List<LocalFile> files = new ArrayList<>();
                // fileBean is changed in place on each pass and the same object goes into every
                // row's list, so after the call the caller's fileBean also holds the name, length
                // and path from file.
                fileBean.setFileName(file.getName());
                fileBean.setFileLength(file.length());
                fileBean.setOriginPath(file.getPath());
                files.add(fileBean);
                message.setFileInfo(files);
            }
            session.updateInTx(messages);
        }
    }

    /**
     * Update or insert message
     */
    public static void saveMessage(ChatMessage message) {
        // Merges into an existing row when one is found and inserts otherwise. The message's user
        // id is overwritten with the session user's id first.
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        message.setUserId(userInfo.getId());
        // A message that already has a server id is treated as sent and gets status 1.
        if (message.getMsgId() != 0) {
            message.setMsgSendStatus(1);
            message.setReadMark(message.getReadMark());
        }

        WhereCondition whereCondition;
        // A local id with MsgId 0 is looked up by LocalMsgId, and anything else by MsgId. For
        // example, LocalMsgId "a1" with MsgId 0 searches LocalMsgId, while MsgId 77 searches MsgId
        // whatever the local id is.
        if (TextUtils.isEmpty(message.getLocalMsgId()) == false && message.getMsgId() == 0) {
            whereCondition = ChatMessageDao.Properties.LocalMsgId.eq(message.getLocalMsgId());
        } else {
            whereCondition = ChatMessageDao.Properties.MsgId.eq(message.getMsgId());
        }

        List<ChatMessage> existingMessages = session.queryBuilder().where(
                whereCondition,
                ChatMessageDao.Properties.UserId.eq(userInfo.getId()),
                ChatMessageDao.Properties.ConversationType.eq(message.getConversationType())
        ).list();

        if (existingMessages != null && !existingMessages.isEmpty()) {
            // The first match's primary key is copied so that update targets that row. A message
            // that already carries its own id keeps it.
            if (message.getId() == null && existingMessages.get(0) != null) {
                message.setId(existingMessages.get(0).getId());
            }

            // If the stored row also has no primary key, update has nothing to target and the
            // method returns without writing.
            if (message.getId() == null) {
                return;
            }

            // An incoming body that is null or "{}" does not overwrite a stored non-empty body,
            // which is carried over instead.
            if ((message.getBusinessBody() == null || "{}".equals(message.getBusinessBody()))
                    && existingMessages.get(0).getBusinessBody() != null
                    && !"{}".equals(existingMessages.get(0).getBusinessBody())) {
                message.setBusinessBody(existingMessages.get(0).getBusinessBody());
            }

            // Empty incoming content likewise keeps the stored text. Every other column comes from
            // message, because update writes the whole row.
            if (TextUtils.isEmpty(message.getContent()) && !TextUtils.isEmpty(existingMessages.get(0).getContent())) {
                message.setContent(existingMessages.get(0).getContent());
            }

            session.update(message);
        } else {
            // When nothing matches, the message is inserted as a new row.
            session.insert(message);
            LogUtils.d("Message:updateMessage:" + message.getMsgId());
        }
    }


    /**
     * Update top status for multiple messages
     */
    public static void updateTopStatusByMsgIds(List<Long> msgIds, int status) {
        if (!AppSession.getInstance().isLogin()) return;
        // A null or empty id list returns early, so no empty IN clause is built.
        if (msgIds == null || msgIds.size() == 0) return;

        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        // All ids are bound into one IN clause, across all conversations of the current user.
        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.MsgId.in(msgIds)
        ).list();

        if (messages != null && messages.size() > 0) {
            for (ChatMessage message : messages) {
                // status is written as given. resetAllTopMessages treats IsTop 1 as pinned and
                // resets it to 0.
                message.setIsTop(status);
            }
            session.updateInTx(messages);
        }
    }

    /**
     * 设置其他人置顶
     *
     * @param groupId      群组id
     * @param msgId        为0时置顶公告，不为0时为置顶普通消息
     */
    public static void setTopStatus(int groupId, String convsersationType, long msgId, int isTopMessage) {
        if (!AppSession.getInstance().isLogin()) return;
        WhereCondition whereCond;
        // msgId 0 switches the filter from MsgId to content type 17050, so every such row in the
        // conversation matches at once.
        if (msgId == 0) {
            whereCond = ChatMessageDao.Properties.ContentType.eq(17050);
        } else {
            whereCond = ChatMessageDao.Properties.MsgId.eq(msgId);
        }
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        List<ChatMessage> topMessages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationId.eq(groupId),
                ChatMessageDao.Properties.ConversationType.eq(convsersationType),
                whereCond
        ).list();

        // isTopMessage is set on each matched row and the rows are saved in one transaction.
        if (topMessages != null && topMessages.size() > 0) {
            for (ChatMessage message : topMessages) {
                message.setIsTop(isTopMessage);
            }

            session.updateInTx(topMessages);
            // In the msgId 0 case, the same rows are also passed to deleteInTx after the flag has been
            // written.
            if (msgId == 0) {
                session.deleteInTx(topMessages);
            }
        }
    }

    /**
     * Cache messages received from network (not overwrite local edits)
     */
    public static void cacheMessages(List<ChatMessage> messages) {
        // Null or empty input returns before the login check.
        if (messages == null || messages.isEmpty()) return;
        if (!AppSession.getInstance().isLogin()) return;

        UserInfo userInfo = AppSession.getInstance().getUserInfo();

        String userId = userInfo.getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        // One query runs per incoming message. A stored row of the same MsgId and user is merged,
        // and otherwise the message is inserted. ConversationType is not part of this match,
        // unlike saveMessage.
        for (ChatMessage msg : messages) {
            List<ChatMessage> existingMessages = session.queryBuilder().where(
                    ChatMessageDao.Properties.MsgId.eq(msg.getMsgId()),
                    ChatMessageDao.Properties.UserId.eq(userInfo.getId())
            ).list();

            if (existingMessages != null && existingMessages.size() != 0) {
                for (ChatMessage existingMsg : existingMessages) {
                    // ReadMark and IsTop always take the incoming values. Body and content are
                    // filled only when the stored ones are empty, so stored text is not replaced.
                    existingMsg.setReadMark(msg.getReadMark());
                    existingMsg.setIsTop(msg.getIsTop());

                    // A stored body counts as empty when it is null, "" or "{}". The incoming body
                    // is copied only if it is non-empty.
                    if ((TextUtils.isEmpty(existingMsg.getBusinessBody())
                            || "{}".equals(existingMsg.getBusinessBody()))
                            && !TextUtils.isEmpty(msg.getBusinessBody())) {
                        existingMsg.setBusinessBody(msg.getBusinessBody());
                    }

                    if (TextUtils.isEmpty(existingMsg.getContent())
                            && !TextUtils.isEmpty(msg.getContent())) {
                        existingMsg.setContent(msg.getContent());
                    }

                    // In assistant conversations, a message not sent by the current user is moved
                    // to the conversation id of the user's assistant account. The sender id is
                    // compared as text, so sender 42 matches user id "42".
                    if ("assistant".equals(msg.getConversationType())
                            && !String.valueOf(msg.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId())) {
                        if (userInfo.getAssistantAccountVo() != null && userInfo.getAssistantAccountVo().getId() != null) {
                            existingMsg.setConversationId(userInfo.getAssistantAccountVo().getId().intValue());
                        }
                    } else if ("vipAssistant".equals(msg.getConversationType())
                            && !String.valueOf(msg.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId())) {
                        // The vipAssistant case works the same way with the user's VIP assistant
                        // id. If that account or its id is missing, the conversation id stays as
                        // received.
                        if (userInfo.getVipAssistant() != null && userInfo.getVipAssistant().getId() != null) {
                            existingMsg.setConversationId(userInfo.getVipAssistant().getId().intValue());
                        }
                    }
                }

                // A failed update is logged and swallowed, so the loop goes on with the remaining
                // messages.
                try {
                    session.updateInTx(existingMessages);
                } catch (Exception e) {
                    LogUtils.d("cacheHttpMessage:出错");
                }
            } else {
                // New rows are stored as sent with status 1 and stamped with the session user id
                // before the insert.
                msg.setMsgSendStatus(1);
                msg.setUserId(userId);
                if ("assistant".equals(msg.getConversationType())
                        && !String.valueOf(msg.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId())) {
                    if (userInfo.getAssistantAccountVo() != null && userInfo.getAssistantAccountVo().getId() != null) {
                        msg.setConversationId(userInfo.getAssistantAccountVo().getId().intValue());
                    }
                } else if ("vipAssistant".equals(msg.getConversationType())
                        && !String.valueOf(msg.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId())) {
                    if (userInfo.getVipAssistant() != null && userInfo.getVipAssistant().getId() != null) {
                        msg.setConversationId(userInfo.getVipAssistant().getId().intValue());
                    }
                }
                session.insert(msg);
                LogUtils.d("Message:cacheHttpMessage:" + msg.getMsgId());
            }
        }
    }

    /**
     * Attach uploaded file to message
     */
    public static void attachFileToMessage(ChatMessage message, File file, long duration) {
        if (!AppSession.getInstance().isLogin()) return;

        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.MsgId.eq(message.getMsgId()),
                ChatMessageDao.Properties.UserId.eq(userInfo.getId())
        ).list();

        // Each matching row gets a new one-element file list. Name, length and path come from
        // file, and type and create time from message; the time is stored as text, so 12345
        // becomes "12345".
        if (messages != null && messages.size() > 0) {
            for (ChatMessage msg : messages) {
                List<LocalFile> files = new ArrayList<>();
                LocalFile fileBean = new LocalFile();
                fileBean.setFileName(file.getName());
                fileBean.setFileLength(file.length());
                fileBean.setOriginPath(file.getPath());
                fileBean.setFileType(message.getContentType());
                fileBean.setCreateTime(message.getCreateTimestamp() + "");
                fileBean.setDuration(duration);
                files.add(fileBean);
                msg.setFileInfo(files);
                // The caller's message object gets the same list, so it matches what is written.
                message.setFileInfo(files);
            }
        }
        session.updateInTx(messages);
    }

    /**
     * 移除当前会话所有消息
     */
    public static void deleteConversationMessages(String conversationId, String conversationType) {
        // Hard-deletes every row of the conversation for this user. The conversation id arrives as
        // a String and is passed to eq as such.
        if (!AppSession.getInstance().isLogin()) return;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.ConversationType.eq(conversationType)
        ).list();
        // An empty list still reaches deleteInTx; only null is skipped.
        if (messages != null) {
            session.deleteInTx(messages);
        }
    }

    /**
     * Delete multiple messages locally
     */
    public static void deleteMessages(List<ChatMessage> messages) {
        // The given messages are flagged in memory, and then written in one transaction together
        // with the replies that point at them.
        if (!AppSession.getInstance().isLogin()) return;

        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        for (ChatMessage msg : messages) {
            msg.setIslocalDelete(1);
        }

        // extractMsgIds skips MsgId 0, so unsent messages flag no replies. All ids go into a
        // single IN clause here.
        List<ChatMessage> replyMessages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(AppSession.getInstance().getUserInfo().getId()),
                ChatMessageDao.Properties.ReplyMsgId.in(extractMsgIds(messages))
        ).list();

        for (ChatMessage msg : replyMessages) {
            msg.setReplyMsgDelete(1);
        }

        // The messages are appended to the reply list so that a single updateInTx writes both.
        // greenDAO updates by primary key, so the passed messages need their row ids.
        replyMessages.addAll(messages);
        session.updateInTx(replyMessages);
    }

    /**
     * Mark the given messages, and those matched by the timestamp, as locally deleted
     */
    public static void deleteMessages(int conversationId, String conversationType, List<Long> msgIds, long maxTimestamp) {
        // Soft-deletes two sets in one conversation: the listed ids, and, when maxTimestamp is not
        // 0, every row created at or before it.
        if (!AppSession.getInstance().isLogin()) return;

        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        List<ChatMessage> messagesToDelete = new ArrayList<>();

        List<ChatMessage> messagesByIds = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.ConversationType.eq(conversationType),
                ChatMessageDao.Properties.MsgId.in(msgIds)
        ).list();

        List<ChatMessage> messagesByTimestamp = new ArrayList<>();

        // maxTimestamp 0 means no time cutoff. For example, ids 5 and 9 with maxTimestamp 1000
        // flag rows 5 and 9 and every row with CreateTimestamp at most 1000.
        if (maxTimestamp != 0) {
            messagesByTimestamp = session.queryBuilder().where(
                    ChatMessageDao.Properties.UserId.eq(userId),
                    ChatMessageDao.Properties.ConversationId.eq(conversationId),
                    ChatMessageDao.Properties.ConversationType.eq(conversationType),
                    ChatMessageDao.Properties.CreateTimestamp.le(maxTimestamp)
            ).list();
        }

        // A row found by both queries is added twice, and it ends up flagged either way.
        if (messagesByIds != null && messagesByIds.size() > 0) {
            messagesToDelete.addAll(messagesByIds);
        }
        if (messagesByTimestamp != null && messagesByTimestamp.size() > 0) {
            messagesToDelete.addAll(messagesByTimestamp);
        }

        if (messagesToDelete.size() > 0) {
            for (ChatMessage msg : messagesToDelete) {
                msg.setIslocalDelete(1);
            }

            // Reply lookups run in slices of 990 ids, so any number of deleted ids is covered. For
            // 2100 ids the slices are 0 to 989, 990 to 1979 and 1980 to 2099.
            List<Long> deletedIds = extractMsgIds(messagesToDelete);
            List<ChatMessage> replyMessages = new ArrayList<>();
            for (int i = 0; i < deletedIds.size(); i += 990) {
                replyMessages.addAll(session.queryBuilder().where(
                        ChatMessageDao.Properties.UserId.eq(AppSession.getInstance().getUserInfo().getId()),
                        ChatMessageDao.Properties.ReplyMsgId.in(deletedIds.subList(i, Math.min(i + 990, deletedIds.size())))
                ).list());
            }

            for (ChatMessage msg : replyMessages) {
                msg.setReplyMsgDelete(1);
            }

            if (replyMessages.size() > 0) {
                messagesToDelete.addAll(replyMessages);
            }

            // Flagged rows and flagged replies are written in one transaction.
            session.updateInTx(messagesToDelete);
        }
    }

    /**
     * Delete messages by sender ID
     */
    public static List<ChatMessage> deleteMessagesBySender(int senderId) {
        // Hard-deletes every row from this sender across all of the current user's conversations
        // and returns the list that was found. That list may be empty, and the result is null
        // without a login.
        if (!AppSession.getInstance().isLogin()) return null;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.SenderId.eq(senderId)
        ).list();

        if (messages != null && messages.size() > 0) {
            session.deleteInTx(messages);
            Log.i("devlog", "账号被后台删除，根据发送者id删除消息,senderId=" + senderId);
        }
        return messages;
    }

    /**
     * 删除超过时间的数据
     */
    public static List<ChatMessage> deleteExpiredMessages(int conversationId, String conversationType, int cycleType) {
        if (!AppSession.getInstance().isLogin()) return null;
        // cycleType must be 1 to 7, and any other value returns null. The values 1 to 7 go back 1,
        // 3, 7, 14, 21, 30 and 60 days.
        if (cycleType < 1 || cycleType > 7) return null;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        // The calendar starts at the current moment in the default time zone.
        Calendar calendar = Calendar.getInstance();
        if (cycleType == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (cycleType == 2) {
            calendar.add(Calendar.DAY_OF_MONTH, -3);
        } else if (cycleType == 3) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        } else if (cycleType == 4) {
            calendar.add(Calendar.DAY_OF_MONTH, -14);
        } else if (cycleType == 5) {
            calendar.add(Calendar.DAY_OF_MONTH, -21);
        } else if (cycleType == 6) {
            calendar.add(Calendar.DAY_OF_MONTH, -30);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -60);
        }
        // The cutoff is moved to 23:59:59 of that day, so the whole day counts as expired. Run at
        // 10:00 with cycleType 3, it goes back 7 days and the cutoff is that day's 23:59:59.
        // Milliseconds keep their current value.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Log.i("ScheduledDelete", DateUtils.formatDefault(calendar.getTimeInMillis()));
        // Rows at or before the cutoff in epoch milliseconds are hard-deleted, and the rows that
        // were found are returned.
        WhereCondition whereCond = ChatMessageDao.Properties.CreateTimestamp.le(calendar.getTimeInMillis());
        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationType.eq(conversationType),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                whereCond
        ).list();
        if (messages != null && messages.size() > 0) {
            session.deleteInTx(messages);
        }
        return messages;
    }

    /**
     * 删除超过时间的最小时间删除法
     */
    public static void deleteMessagesBefore(int conversationId, String convsersationType, long minTimestamp) {
        if (!AppSession.getInstance().isLogin())return;
        // 0 deletes nothing.
        if (0==minTimestamp) return ;

        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        // minTimestamp acts as an inclusive upper bound, so every row created at or before it is
        // hard-deleted.
        WhereCondition whereCond = ChatMessageDao.Properties.CreateTimestamp.le(minTimestamp);
        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationType.eq(convsersationType),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                whereCond
        ).list();

        if (messages != null && messages.size() > 0) {
            session.deleteInTx(messages);
        }
    }

    /**
     * 清楚所有消息
     */
    public static void clearConversationMessages(int conversationId, String convsersationType) {
        if (!AppSession.getInstance().isLogin()) return;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.ConversationType.eq(convsersationType)
        ).list();
        // All rows are removed, including those already soft-deleted. An empty list still reaches
        // deleteInTx.
        if (messages != null) {
            session.deleteInTx(messages);
        }
    }

    /**
     * Delete messages by content and return latest message
     */
    public static ChatMessage deleteByContentAndGetLatest(int groupId, String content) {
        if (!AppSession.getInstance().isLogin()) return null;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();

        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationId.eq(groupId),
                ChatMessageDao.Properties.Content.eq(content)
        ).list();

        // Rows whose Content equals content exactly are removed, in any conversation type with
        // this id.
        if (messages != null) {
            session.deleteInTx(messages);
        }

        // Afterwards the newest non-deleted row of the group conversation is returned, or null if
        // none is left. The whole ordered list is loaded and only its first row is used.
        List<ChatMessage> latestMessages = session.queryBuilder().where(
                ChatMessageDao.Properties.ConversationId.eq(groupId),
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationType.eq("group"),
                ChatMessageDao.Properties.IslocalDelete.eq(0)
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp).list();

        if (latestMessages != null && latestMessages.size() > 0) {
            return latestMessages.get(0);
        }
        return null;
    }


    /**
     * Returns the newest non-deleted row of the conversation, skipping content types 17082 and 0.
     * The result is null when there is none, when there is no login, or when the query throws.
     */
    public static ChatMessage findLatestMessage(int conversationId, String conversationType) {
        if (!AppSession.getInstance().isLogin()) return null;

        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        ChatMessage latestMessage = null;

        try {
            QueryBuilder<ChatMessage> queryBuilder = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder();
            queryBuilder.where(
                    ChatMessageDao.Properties.ConversationId.eq(conversationId),
                    ChatMessageDao.Properties.UserId.eq(userInfo.getId()),
                    ChatMessageDao.Properties.ConversationType.eq(conversationType),
                    ChatMessageDao.Properties.ContentType.notIn(17082, 0),
                    ChatMessageDao.Properties.IslocalDelete.eq(0)
            ).orderDesc(ChatMessageDao.Properties.CreateTimestamp);

            // Each queryBuilder.list() call runs the query again, so the check and the read can
            // run it up to three times.
            if (queryBuilder.list() != null && queryBuilder.list().size() > 0) {
                latestMessage = queryBuilder.list().get(0);
            }
        } catch (Exception e) {
            // Errors are printed and null is returned, so a caller cannot tell a failure from an
            // empty conversation.
            e.printStackTrace();
        }

        return latestMessage;
    }



    /**
     * Query recent messages for a conversation
     */
    public static List<ChatMessage> queryRecentMessages(int conversationId, String conversationType, int limit) {
        if (!AppSession.getInstance().isLogin()) return null;

        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        QueryBuilder<ChatMessage> queryBuilder = session.queryBuilder();

        // Rows come newest first, capped at limit, with no IslocalDelete filter, so soft-deleted
        // rows are included.
        queryBuilder.where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.ConversationType.eq(conversationType)
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp).limit(limit);

        return queryBuilder.list();
    }

    /**
     * Search messages of a conversation by content, skipping content type 12000
     */
    public static List<ChatMessage> searchImageMessages(int groupId, String content) {
        if (!AppSession.getInstance().isLogin()) return null;

        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<ChatMessage> queryBuilder = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder();

        // Rows come newest first and conversation type is not filtered. Unlike searchByContent
        // there is no empty check: "" gives "%%", which matches every non-null Content, and null
        // gives the literal pattern "%null%".
        queryBuilder.where(
                ChatMessageDao.Properties.ConversationId.eq(groupId),
                ChatMessageDao.Properties.ContentType.notEq(12000),
                ChatMessageDao.Properties.Content.like("%" + content + "%"),
                ChatMessageDao.Properties.IslocalDelete.eq(0),
                ChatMessageDao.Properties.UserId.eq(userInfo.getId())
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp);

        return queryBuilder.list();
    }

    /**
     * 按消息类型查询消息
     */
    public static List<ChatMessage> queryMessagesByContentTypes(int groupId, List<Integer> typeList) {
        if (!AppSession.getInstance().isLogin()) return null;

        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<ChatMessage> queryBuilder = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder();

        // Rows of any listed content type come newest first, in any conversation type with this
        // id. typeList is bound into one IN clause.
        queryBuilder.where(
                ChatMessageDao.Properties.ConversationId.eq(groupId),
                ChatMessageDao.Properties.ContentType.in(typeList),
                ChatMessageDao.Properties.IslocalDelete.eq(0),
                ChatMessageDao.Properties.UserId.eq(userInfo.getId())
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp);

        return queryBuilder.list();
    }

    /**
     * 根据消息id查询消息
     */
    public static List<ChatMessage> queryMessages(int conversationId, String conversationType, List<Long> msgIdList) {
        if (!AppSession.getInstance().isLogin()) return null;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        QueryBuilder<ChatMessage> queryBuilder = session.queryBuilder();
        // Returns the locally stored rows for the given ids in this conversation. Ids not stored
        // locally are absent, and no order is set.
        queryBuilder.where(ChatMessageDao.Properties.UserId.eq(userId), ChatMessageDao.Properties.MsgId.in(msgIdList), ChatMessageDao.Properties.ConversationId.eq(conversationId), ChatMessageDao.Properties.ConversationType.eq(conversationType));
        List<ChatMessage> messages = queryBuilder.list();
        return messages;
    }

    /**
     * Extract msgIds from list of messages
     */
    public static List<Long> extractMsgIds(List<ChatMessage> messages) {
        // Input order is kept, duplicates are kept, and rows with MsgId 0 are skipped. For MsgIds
        // 0, 12, 0 and 30 the result is 12 and 30.
        List<Long> ids = new ArrayList<>();
        for (ChatMessage msg : messages) {
            if (msg.getMsgId() != 0) {
                ids.add(msg.getMsgId());
            }
        }
        return ids;
    }

    /**
     * Save or update message
     */
    public static void save(ChatMessage message) {
        if (!AppSession.getInstance().isLogin()) return;

        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        message.setUserId(userInfo.getId());

        // With a server id, an existing row with the same id and type is left untouched; only a
        // missing row is written. Without a server id, the message goes to insertOrReplace unconditionally.
        if (message.getMsgId() != 0) {
            List<ChatMessage> existingMessages = session.queryBuilder().where(
                    ChatMessageDao.Properties.UserId.eq(userInfo.getId()),
                    ChatMessageDao.Properties.MsgId.eq(message.getMsgId()),
                    ChatMessageDao.Properties.ConversationType.eq(message.getConversationType())
            ).list();

            // A stored row with this id and type is neither updated nor merged, unlike in
            // saveMessage.
            if (existingMessages == null || existingMessages.isEmpty()) {
                session.insert(message);
            }
        } else {
            // insertOrReplace replaces any row that conflicts on its primary key or a unique
            // column, and otherwise adds a new row.
            session.insertOrReplace(message);
        }
    }

    /**
     * 判断消息发送者是否为当前用户
     */
    public static boolean isSelfMessage(long msgId) {
        if (!AppSession.getInstance().isLogin()) return false;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.MsgId.eq(msgId)
        ).list();
        // The first stored row with this MsgId decides. Its SenderId is compared with the user id
        // parsed as an int, so user "42" and sender 42 give true, and a non-numeric user id throws
        // NumberFormatException.
        if (messages != null && messages.size() > 0 && messages.get(0).getSenderId() == Integer.parseInt(userId)) {
            return true;
        }
        // false also covers no login and an msgId that is not stored.
        return false;
    }

    /**
     * Query failed messages that have not been resent yet
     */
    public static List<ChatMessage> getPendingMessages() {
        if (!AppSession.getInstance().isLogin()) return null;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<ChatMessage> queryBuilder = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder();
        // getSendingMessages uses the same 14 content types, and only rows of these types are
        // returned.
        WhereCondition isContentTypeWhere = ChatMessageDao.Properties.ContentType.in(
                11000,
                13000,
                13001,
                13002,
                13003,
                13005,
                13006, 13007,
                14000, 15000,
                15001, 15002, 15003, 15004
        );
        // Rows marked failed with status -1 by markSendFailed, with RepeatCount 0 and not
        // soft-deleted, are returned in no set order.
        queryBuilder.where(ChatMessageDao.Properties.IslocalDelete.eq(0), ChatMessageDao.Properties.UserId.eq(userInfo.getId()), isContentTypeWhere, ChatMessageDao.Properties.MsgSendStatus.eq(-1), ChatMessageDao.Properties.RepeatCount.eq(0));
        return queryBuilder.list();
    }

    /**
     * Query messages still in sending state after two minutes
     */
    public static List<ChatMessage> getSendingMessages() {
        if (!AppSession.getInstance().isLogin()) return null;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<ChatMessage> queryBuilder = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder();
        WhereCondition isContentTypeWhere = ChatMessageDao.Properties.ContentType.in(
                11000,
                13000,
                13001,
                13002,
                13003,
                13005,
                13006, 13007,
                14000, 15000,
                15001, 15002, 15003, 15004
        );
        // Rows still at status 0 whose creation is over 2 minutes old are returned; 2 * 60 * 1000
        // = 120000 ms. With now at 500000, only CreateTimestamp below 380000 matches.
        queryBuilder.where(ChatMessageDao.Properties.IslocalDelete.eq(0
        ), ChatMessageDao.Properties.UserId.eq(userInfo.getId()), isContentTypeWhere, ChatMessageDao.Properties.MsgSendStatus.eq(0), ChatMessageDao.Properties.CreateTimestamp.lt(System.currentTimeMillis() - (2 * 60 * 1000)));
        return queryBuilder.list();
    }

    /**
     * Query messages by timestamp
     */
    public static List<ChatMessage> queryDBMessageBefore(boolean isFirstPage, int conversationId, String convsersationType, long timestamp, int limit) {
        // Without a login an empty list is returned rather than null.
        if (!AppSession.getInstance().isLogin()) {
            return new ArrayList<>();
        }

        WhereCondition timeWhereCond;
        // On the first page, or with timestamp 0, the newest visible row is the anchor and is
        // included through le. Later pages take rows strictly older than timestamp. An empty
        // conversation returns an empty list.
        if (timestamp == 0 || isFirstPage) {
            ChatMessage latestMessage = findLatestMessage(conversationId, convsersationType);
            if (latestMessage == null) {
                return new ArrayList<ChatMessage>();
            }
            // The anchor skips content types 17082 and 0, so rows of those types that are newer
            // than it fall outside the first page.
            timeWhereCond = ChatMessageDao.Properties.CreateTimestamp.le(latestMessage.getCreateTimestamp());
        } else {
            timeWhereCond = ChatMessageDao.Properties.CreateTimestamp.lt(timestamp);
        }

        String currentUserId = AppSession.getInstance().getUserInfo().getId();
        // By default the only content filter is a non-null ContentType.
        WhereCondition contentTypeCondition = ChatMessageDao.Properties.ContentType.isNotNull();

        if (convsersationType.equals("group")) {
            // When the stored GroupInfo has IsAdmin 0, 14 content types are excluded. An unknown
            // group, where getGroup returns null, keeps the default filter.
            GroupInfo groupEntity = GroupManager.getGroup(conversationId);
            if (groupEntity != null && groupEntity.getIsAdmin() == 0) {
                // Non-admin members don't get these message types
                contentTypeCondition = ChatMessageDao.Properties.ContentType.notIn(17013, 17014, 17015, 17016, 17017,
                        17018,
                        17019, 17020, 17021, 17022, 17030, 17031, 17082, 0);
            }
        }

        List<ChatMessage> messages = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(currentUserId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.IslocalDelete.eq(0),
                timeWhereCond,
                contentTypeCondition,
                ChatMessageDao.Properties.ConversationType.eq(convsersationType)
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp).limit(limit).list();

        if (messages != null && messages.size() > 0) {
            // The query takes the newest limit rows, and this sort turns them to oldest first.
            // With limit 3 over times 10 to 50, it fetches 50, 40, 30 and returns 30, 40, 50.
            Collections.sort(messages, (o1, o2) -> compareByTimestamp(o1, o2));
        }
        return messages;
    }

    /**
     * 根据时间查询消息
     */
    public static List<ChatMessage> queryMessagesSince(int conversationId, String convsersationType, String createTime, String currentUserId, ChatMessageDao session) {
        // There is no login check; the caller supplies the user id and the DAO. createTime is a
        // string compared to CreateTimestamp with le, and the rows come newest first.
        QueryBuilder<ChatMessage> queryBuilder = session.queryBuilder();
        queryBuilder.where(
                ChatMessageDao.Properties.UserId.eq(currentUserId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.IslocalDelete.eq(0),
                ChatMessageDao.Properties.CreateTimestamp.le(createTime),
                ChatMessageDao.Properties.ConversationType.eq(convsersationType)
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp);
        List<ChatMessage> data = queryBuilder.list();
        // A null result becomes an empty list, so callers can iterate it without a check.
        if (data == null) return new ArrayList<ChatMessage>();
        return data;
    }

    /**
     * Find the latest message of a conversation that is not locally deleted
     */
    public static ChatMessage findEarliestMessage(int conversationId, String conversationType) {
        if (!AppSession.getInstance().isLogin()) return null;
        String userId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getChatMessageDao();
        // The order is newest first with limit 1, so the row returned is the most recent
        // non-deleted one. Unlike findLatestMessage, no content types are excluded.
        List<ChatMessage> messages = session.queryBuilder().where(
                ChatMessageDao.Properties.UserId.eq(userId),
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                ChatMessageDao.Properties.ConversationType.eq(conversationType),
                ChatMessageDao.Properties.IslocalDelete.eq(0)
        ).orderDesc(ChatMessageDao.Properties.CreateTimestamp).limit(1).list();

        if (messages != null && messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    /**
     * 按照时间正序比较
     */
    private static int compareByTimestamp(ChatMessage o1, ChatMessage o2) {
        // The order is ascending by CreateTimestamp, using comparisons rather than subtraction, so
        // large long values cannot overflow an int result. Equal times give 0, and
        // Collections.sort keeps their earlier order.
        if (o1.getCreateTimestamp() > o2.getCreateTimestamp()) {
            return 1;
        } else if (o1.getCreateTimestamp() < o2.getCreateTimestamp()) {
            return -1;
        }
        return 0;
    }
}
