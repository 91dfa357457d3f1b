package com.sj.hichat88.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import dao.DaoSession;

import converter.SendInfoConverter;
import converter.ReceivedInfoConverter;
import converter.FileInfoConverter;
import converter.AitUsersConverter;

import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.ReceiveInfo;
import com.sj.hichat88.bean.msg.SendInfo;

import java.util.List;

import org.greenrobot.greendao.database.c;

import va.a_2;
import va.g_2;

/**
 * Maps ChatMessage to the CHAT_MESSAGE table, keyed by a nullable Long id. Four fields are stored
 * as TEXT through the converters held below. Each converter writes its column in d and e and reads
 * it back in K.
 */
public class ChatMessageDao extends a_2<ChatMessage, Long> {
    public static final String TABLENAME = "CHAT_MESSAGE";
    private final SendInfoConverter sendInfoConverter = new SendInfoConverter();
    private final ReceivedInfoConverter receivedInfoConverter = new ReceivedInfoConverter();
    private final FileInfoConverter fileInfoConverter = new FileInfoConverter();
    private final AitUsersConverter aitUsersConverter = new AitUsersConverter();

    /**
     * The first argument of each property is its ordinal. That number is the column's position in
     * the CREATE TABLE list, it is one less than the bind index in d and e, and it is added to
     * offset in K and L. Adding or reordering a field means changing all of these together. For
     * example, Content is ordinal 13, is bound at index 14 and is read at offset + 13.
     */
    public static class Properties {
        public static final g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public static final g_2 MsgId = new g_2(1, Long.TYPE, "msgId", false, "MSG_ID");
        public static final g_2 SenderId = new g_2(2, Integer.TYPE, "senderId", false, "SENDER_ID");
        public static final g_2 ReceiverId = new g_2(3, Integer.TYPE, "receiverId", false, "RECEIVER_ID");
        public static final g_2 ContentType = new g_2(4, Integer.TYPE, "contentType", false, "CONTENT_TYPE");
        public static final g_2 ConversationId = new g_2(5, Integer.TYPE, "conversationId", false, "CONVERSATION_ID");
        public static final g_2 ConversationType = new g_2(6, String.class, "conversationType", false, "CONVERSATION_TYPE");
        public static final g_2 Terminal = new g_2(7, String.class, "terminal", false, "TERMINAL");
        public static final g_2 LocalMsgId = new g_2(8, String.class, "localMsgId", false, "LOCAL_MSG_ID");
        public static final g_2 ReadMark = new g_2(9, Integer.TYPE, "readMark", false, "READ_MARK");
        public static final g_2 CreateTimestamp = new g_2(10, Long.TYPE, "createTimestamp", false, "CREATE_TIMESTAMP");
        public static final g_2 MsgSendStatus = new g_2(11, Integer.TYPE, "msgSendStatus", false, "MSG_SEND_STATUS");
        public static final g_2 RedPacketState = new g_2(12, Integer.TYPE, "redPacketState", false, "RED_PACKET_STATE");
        public static final g_2 Content = new g_2(13, String.class, "content", false, "CONTENT");
        public static final g_2 UserId = new g_2(14, String.class, "userId", false, "USER_ID");
        public static final g_2 BusinessBody = new g_2(15, String.class, "businessBody", false, "BUSINESS_BODY");
        public static final g_2 IslocalDelete = new g_2(16, Integer.TYPE, "islocalDelete", false, "ISLOCAL_DELETE");
        public static final g_2 ReplyMsgId = new g_2(17, Long.TYPE, "replyMsgId", false, "REPLY_MSG_ID");
        public static final g_2 ReplyMsgDelete = new g_2(18, Integer.TYPE, "replyMsgDelete", false, "REPLY_MSG_DELETE");
        public static final g_2 RepeatCount = new g_2(19, Integer.TYPE, "repeatCount", false, "REPEAT_COUNT");
        public static final g_2 IsTop = new g_2(20, Integer.TYPE, "isTop", false, "IS_TOP");
        public static final g_2 SendInfo = new g_2(21, String.class, "sendInfo", false, "SEND_INFO");
        public static final g_2 ReceivedInfo = new g_2(22, String.class, "receivedInfo", false, "RECEIVED_INFO");
        public static final g_2 FileInfo = new g_2(23, String.class, "fileInfo", false, "FILE_INFO");
        public static final g_2 AitUsers = new g_2(24, String.class, "aitUsers", false, "AIT_USERS");
    }

    public ChatMessageDao(xa.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order must match the Properties ordinals. Fields with primitive types are NOT NULL,
     * while String and converted fields are plain TEXT and may hold NULL. With ifNotExists false,
     * the statement fails if the table already exists.
     */
    public static void createTable(org.greenrobot.greendao.database.a_2 db, boolean ifNotExists) {
        db.b("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CHAT_MESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"MSG_ID\" INTEGER NOT NULL ," + "\"SENDER_ID\" INTEGER NOT NULL ," + "\"RECEIVER_ID\" INTEGER NOT NULL ," + "\"CONTENT_TYPE\" INTEGER NOT NULL ," + "\"CONVERSATION_ID\" INTEGER NOT NULL ," + "\"CONVERSATION_TYPE\" TEXT," + "\"TERMINAL\" TEXT," + "\"LOCAL_MSG_ID\" TEXT," + "\"READ_MARK\" INTEGER NOT NULL ," + "\"CREATE_TIMESTAMP\" INTEGER NOT NULL ," + "\"MSG_SEND_STATUS\" INTEGER NOT NULL ," + "\"RED_PACKET_STATE\" INTEGER NOT NULL ," + "\"CONTENT\" TEXT," + "\"USER_ID\" TEXT," + "\"BUSINESS_BODY\" TEXT," + "\"ISLOCAL_DELETE\" INTEGER NOT NULL ," + "\"REPLY_MSG_ID\" INTEGER NOT NULL ," + "\"REPLY_MSG_DELETE\" INTEGER NOT NULL ," + "\"REPEAT_COUNT\" INTEGER NOT NULL ," + "\"IS_TOP\" INTEGER NOT NULL ," + "\"SEND_INFO\" TEXT," + "\"RECEIVED_INFO\" TEXT," + "\"FILE_INFO\" TEXT," + "\"AIT_USERS\" TEXT);");
    }

    public static void dropTable(org.greenrobot.greendao.database.a_2 db, boolean ifExists) {
        db.b("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"");
    }

    @Override
    protected final void d(SQLiteStatement stmt, ChatMessage entity) {
        // The statement is reused, and a null id or null String field is simply left unbound.
        // Without this clear, that index would keep the previous entity's value instead of going
        // in as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 as NULL, so SQLite's AUTOINCREMENT assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getMsgId());
        // The int fields widen to long without loss.
        stmt.bindLong(3, (long) entity.getSenderId());
        stmt.bindLong(4, (long) entity.getReceiverId());
        stmt.bindLong(5, (long) entity.getContentType());
        stmt.bindLong(6, (long) entity.getConversationId());
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindString(7, conversationType);
        }
        String terminal = entity.getTerminal();
        if (terminal != null) {
            stmt.bindString(8, terminal);
        }
        String localMsgId = entity.getLocalMsgId();
        if (localMsgId != null) {
            stmt.bindString(9, localMsgId);
        }
        stmt.bindLong(10, (long) entity.getReadMark());
        stmt.bindLong(11, entity.getCreateTimestamp());
        stmt.bindLong(12, (long) entity.getMsgSendStatus());
        stmt.bindLong(13, (long) entity.getRedPacketState());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(15, userId);
        }
        String businessBody = entity.getBusinessBody();
        if (businessBody != null) {
            stmt.bindString(16, businessBody);
        }
        stmt.bindLong(17, (long) entity.getIslocalDelete());
        stmt.bindLong(18, entity.getReplyMsgId());
        stmt.bindLong(19, (long) entity.getReplyMsgDelete());
        stmt.bindLong(20, (long) entity.getRepeatCount());
        stmt.bindLong(21, (long) entity.getIsTop());
        SendInfo sendInfo = entity.getSendInfo();
        if (sendInfo != null) {
            // The converter output is stored as TEXT. A null SendInfo, ReceiveInfo, file list or
            // user list is stored as NULL and never passed to a converter.
            stmt.bindString(22, this.sendInfoConverter.a(sendInfo));
        }
        ReceiveInfo receivedInfo = entity.getReceivedInfo();
        if (receivedInfo != null) {
            stmt.bindString(23, this.receivedInfoConverter.a(receivedInfo));
        }
        List<LocalFile> fileInfo = entity.getFileInfo();
        if (fileInfo != null) {
            stmt.bindString(24, this.fileInfoConverter.a(fileInfo));
        }
        List<SimpleUserInfo> aitUsers = entity.getAitUsers();
        if (aitUsers != null) {
            stmt.bindString(25, this.aitUsersConverter.a(aitUsers));
        }
    }

    @Override
    protected final void e(c stmt, ChatMessage entity) {
        stmt.c();
        Long id = entity.getId();
        if (id != null) {
            stmt.b(1, id.longValue());
        }
        stmt.b(2, entity.getMsgId());
        stmt.b(3, (long) entity.getSenderId());
        stmt.b(4, (long) entity.getReceiverId());
        stmt.b(5, (long) entity.getContentType());
        stmt.b(6, (long) entity.getConversationId());
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.a(7, conversationType);
        }
        String terminal = entity.getTerminal();
        if (terminal != null) {
            stmt.a(8, terminal);
        }
        String localMsgId = entity.getLocalMsgId();
        if (localMsgId != null) {
            stmt.a(9, localMsgId);
        }
        stmt.b(10, (long) entity.getReadMark());
        stmt.b(11, entity.getCreateTimestamp());
        stmt.b(12, (long) entity.getMsgSendStatus());
        stmt.b(13, (long) entity.getRedPacketState());
        String content = entity.getContent();
        if (content != null) {
            stmt.a(14, content);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a(15, userId);
        }
        String businessBody = entity.getBusinessBody();
        if (businessBody != null) {
            stmt.a(16, businessBody);
        }
        stmt.b(17, (long) entity.getIslocalDelete());
        stmt.b(18, entity.getReplyMsgId());
        stmt.b(19, (long) entity.getReplyMsgDelete());
        stmt.b(20, (long) entity.getRepeatCount());
        stmt.b(21, (long) entity.getIsTop());
        SendInfo sendInfo = entity.getSendInfo();
        if (sendInfo != null) {
            stmt.a(22, this.sendInfoConverter.a(sendInfo));
        }
        ReceiveInfo receivedInfo = entity.getReceivedInfo();
        if (receivedInfo != null) {
            stmt.a(23, this.receivedInfoConverter.a(receivedInfo));
        }
        List<LocalFile> fileInfo = entity.getFileInfo();
        if (fileInfo != null) {
            stmt.a(24, this.fileInfoConverter.a(fileInfo));
        }
        List<SimpleUserInfo> aitUsers = entity.getAitUsers();
        if (aitUsers != null) {
            stmt.a(25, this.aitUsersConverter.a(aitUsers));
        }
    }

    @Override
    public Long q(ChatMessage entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean u(ChatMessage entity) {
        return entity.getId() != null;
    }

    @Override
    public ChatMessage K(Cursor cursor, int offset) {
        ChatMessage chatMessage = new ChatMessage(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getLong(offset + 1), cursor.getInt(offset + 2), cursor.getInt(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.getInt(offset + 9), cursor.getLong(offset + 10), cursor.getInt(offset + 11), cursor.getInt(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), cursor.getInt(offset + 16), cursor.getLong(offset + 17), cursor.getInt(offset + 18), cursor.getInt(offset + 19), cursor.getInt(offset + 20), cursor.isNull(offset + 21) ? null : this.sendInfoConverter.b(cursor.getString(offset + 21)), cursor.isNull(offset + 22) ? null : this.receivedInfoConverter.b(cursor.getString(offset + 22)), cursor.isNull(offset + 23) ? null : this.fileInfoConverter.b(cursor.getString(offset + 23)), cursor.isNull(offset + 24) ? null : this.aitUsersConverter.b(cursor.getString(offset + 24)));
        return chatMessage;
    }

    @Override
    public Long L(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    protected final Long S(ChatMessage entity, long rowId) {
        entity.setId(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    protected final boolean B() {
        return true;
    }
}
