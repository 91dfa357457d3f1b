/*
 * Persists chat messages in one SQLite table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, the two bindValues overloads copy an entity into an insert or
 * update statement, and the readEntity pair and readKey turn a cursor row back into a ChatMessage
 * or its id. After an insert, updateKeyAfterInsert writes the SQLite row id into the entity, so a
 * message saved with a null id comes back keyed. Primitive fields map to NOT NULL INTEGER columns,
 * while strings and converted fields map to nullable TEXT.
 */
package com.sj.hichat88.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao.DaoSession;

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

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Maps ChatMessage to the CHAT_MESSAGE table, keyed by a nullable Long id. Four fields are stored
 * as TEXT through the converters held below. Each converter writes its column in bindValues
 * and reads it back in readEntity.
 */
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {
    /**
     * Table name constant; createTable and dropTable spell the same name literally, so both must
     * change with it.
     */
    public static final String TABLENAME = "CHAT_MESSAGE";
    /**
     * Converters are created once per DAO and reused for every row. A non-null field goes through
     * convertToDatabaseValue on write, and a non-NULL column goes through convertToEntityProperty
     * on read, so this class never hands a converter null.
     */
    private final SendInfoConverter sendInfoConverter = new SendInfoConverter();
    private final ReceivedInfoConverter receivedInfoConverter = new ReceivedInfoConverter();
    private final FileInfoConverter fileInfoConverter = new FileInfoConverter();
    private final AitUsersConverter aitUsersConverter = new AitUsersConverter();

    /**
     * The first argument of each property is its ordinal. That number is the column's position in
     * the CREATE TABLE list, it is one less than the bind index in bindValues, and it is added to
     * offset in readEntity and readKey. Adding or reordering a field means changing all of these
     * together. For example, Content is ordinal 13, is bound at index 14 and is read at offset + 13.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key and the only one typed Long.class, so it
         * alone may be null. The others use primitive TYPE classes that match the NOT NULL
         * columns.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MsgId = new Property(1, Long.TYPE, "msgId", false, "MSG_ID");
        public static final Property SenderId = new Property(2, Integer.TYPE, "senderId", false, "SENDER_ID");
        public static final Property ReceiverId = new Property(3, Integer.TYPE, "receiverId", false, "RECEIVER_ID");
        public static final Property ContentType = new Property(4, Integer.TYPE, "contentType", false, "CONTENT_TYPE");
        public static final Property ConversationId = new Property(5, Integer.TYPE, "conversationId", false, "CONVERSATION_ID");
        public static final Property ConversationType = new Property(6, String.class, "conversationType", false, "CONVERSATION_TYPE");
        public static final Property Terminal = new Property(7, String.class, "terminal", false, "TERMINAL");
        public static final Property LocalMsgId = new Property(8, String.class, "localMsgId", false, "LOCAL_MSG_ID");
        public static final Property ReadMark = new Property(9, Integer.TYPE, "readMark", false, "READ_MARK");
        public static final Property CreateTimestamp = new Property(10, Long.TYPE, "createTimestamp", false, "CREATE_TIMESTAMP");
        public static final Property MsgSendStatus = new Property(11, Integer.TYPE, "msgSendStatus", false, "MSG_SEND_STATUS");
        public static final Property RedPacketState = new Property(12, Integer.TYPE, "redPacketState", false, "RED_PACKET_STATE");
        public static final Property Content = new Property(13, String.class, "content", false, "CONTENT");
        public static final Property UserId = new Property(14, String.class, "userId", false, "USER_ID");
        public static final Property BusinessBody = new Property(15, String.class, "businessBody", false, "BUSINESS_BODY");
        public static final Property IslocalDelete = new Property(16, Integer.TYPE, "islocalDelete", false, "ISLOCAL_DELETE");
        public static final Property ReplyMsgId = new Property(17, Long.TYPE, "replyMsgId", false, "REPLY_MSG_ID");
        public static final Property ReplyMsgDelete = new Property(18, Integer.TYPE, "replyMsgDelete", false, "REPLY_MSG_DELETE");
        public static final Property RepeatCount = new Property(19, Integer.TYPE, "repeatCount", false, "REPEAT_COUNT");
        public static final Property IsTop = new Property(20, Integer.TYPE, "isTop", false, "IS_TOP");
        /**
         * These four are typed String.class because the column holds the converter's text, even
         * though the entity fields are SendInfo, ReceiveInfo and lists.
         */
        public static final Property SendInfo = new Property(21, String.class, "sendInfo", false, "SEND_INFO");
        public static final Property ReceivedInfo = new Property(22, String.class, "receivedInfo", false, "RECEIVED_INFO");
        public static final Property FileInfo = new Property(23, String.class, "fileInfo", false, "FILE_INFO");
        public static final Property AitUsers = new Property(24, String.class, "aitUsers", false, "AIT_USERS");
    }

    public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Builds the columns in Properties order. With ifNotExists true, an existing table is left as
     * it is instead of the statement failing. AUTOINCREMENT keeps SQLite from reusing ids of
     * deleted rows. Each primitive column is NOT NULL, which is why readEntity reads those columns
     * without a null check.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CHAT_MESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"MSG_ID\" INTEGER NOT NULL ," + "\"SENDER_ID\" INTEGER NOT NULL ," + "\"RECEIVER_ID\" INTEGER NOT NULL ," + "\"CONTENT_TYPE\" INTEGER NOT NULL ," + "\"CONVERSATION_ID\" INTEGER NOT NULL ," + "\"CONVERSATION_TYPE\" TEXT," + "\"TERMINAL\" TEXT," + "\"LOCAL_MSG_ID\" TEXT," + "\"READ_MARK\" INTEGER NOT NULL ," + "\"CREATE_TIMESTAMP\" INTEGER NOT NULL ," + "\"MSG_SEND_STATUS\" INTEGER NOT NULL ," + "\"RED_PACKET_STATE\" INTEGER NOT NULL ," + "\"CONTENT\" TEXT," + "\"USER_ID\" TEXT," + "\"BUSINESS_BODY\" TEXT," + "\"ISLOCAL_DELETE\" INTEGER NOT NULL ," + "\"REPLY_MSG_ID\" INTEGER NOT NULL ," + "\"REPLY_MSG_DELETE\" INTEGER NOT NULL ," + "\"REPEAT_COUNT\" INTEGER NOT NULL ," + "\"IS_TOP\" INTEGER NOT NULL ," + "\"SEND_INFO\" TEXT," + "\"RECEIVED_INFO\" TEXT," + "\"FILE_INFO\" TEXT," + "\"AIT_USERS\" TEXT);");
    }

    /**
     * Drops the table with all its rows; with ifExists false, dropping a table that is absent
     * raises an SQLite error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"");
    }

    /**
     * Copies the entity into an Android statement, one bind index per column (ordinal + 1). The
     * base class may call either overload, so this one must stay identical to the
     * DatabaseStatement overload below.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // A compiled statement can be reused, and clearing resets every index to NULL. Any index
        // skipped below, such as a null string, is then stored as NULL instead of keeping an
        // earlier entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 NULL, so SQLite assigns the next row id on insert;
        // updateKeyAfterInsert then copies that id into the entity.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getMsgId());
        // int fields are widened to long for bindLong, and readEntity narrows them back with
        // getInt, so each value round-trips unchanged.
        stmt.bindLong(3, (long) entity.getSenderId());
        stmt.bindLong(4, (long) entity.getReceiverId());
        stmt.bindLong(5, (long) entity.getContentType());
        stmt.bindLong(6, (long) entity.getConversationId());
        // A nullable string is bound only when present; otherwise the cleared NULL is stored, and
        // readEntity maps it back to null.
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
        // For example, a non-null SendInfo becomes the converter's string at index 22 (ordinal 21
        // + 1). A null object or list skips its converter and is stored as NULL.
        SendInfo sendInfo = entity.getSendInfo();
        if (sendInfo != null) {
            stmt.bindString(22, this.sendInfoConverter.convertToDatabaseValue(sendInfo));
        }
        ReceiveInfo receivedInfo = entity.getReceivedInfo();
        if (receivedInfo != null) {
            stmt.bindString(23, this.receivedInfoConverter.convertToDatabaseValue(receivedInfo));
        }
        List<LocalFile> fileInfo = entity.getFileInfo();
        if (fileInfo != null) {
            stmt.bindString(24, this.fileInfoConverter.convertToDatabaseValue(fileInfo));
        }
        List<SimpleUserInfo> aitUsers = entity.getAitUsers();
        if (aitUsers != null) {
            stmt.bindString(25, this.aitUsersConverter.convertToDatabaseValue(aitUsers));
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getMsgId());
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
            stmt.bindString(22, this.sendInfoConverter.convertToDatabaseValue(sendInfo));
        }
        ReceiveInfo receivedInfo = entity.getReceivedInfo();
        if (receivedInfo != null) {
            stmt.bindString(23, this.receivedInfoConverter.convertToDatabaseValue(receivedInfo));
        }
        List<LocalFile> fileInfo = entity.getFileInfo();
        if (fileInfo != null) {
            stmt.bindString(24, this.fileInfoConverter.convertToDatabaseValue(fileInfo));
        }
        List<SimpleUserInfo> aitUsers = entity.getAitUsers();
        if (aitUsers != null) {
            stmt.bindString(25, this.aitUsersConverter.convertToDatabaseValue(aitUsers));
        }
    }

    /**
     * Returns null both for a null entity and for one that has not yet been inserted.
     */
    @Override
    public Long getKey(ChatMessage entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    /**
     * Dereferences the entity, so it must not be null; returns true once an id is set, for example
     * by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(ChatMessage entity) {
        return entity.getId() != null;
    }

    /**
     * Builds a new ChatMessage by passing all 25 columns to the constructor in ordinal order. With
     * offset 3, _id is read from column 3 and msgId from column 4. Null checks guard only the id,
     * the strings and the converted fields, since the schema makes every other column NOT NULL.
     */
    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        ChatMessage chatMessage = new ChatMessage(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getLong(offset + 1), cursor.getInt(offset + 2), cursor.getInt(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.getInt(offset + 9), cursor.getLong(offset + 10), cursor.getInt(offset + 11), cursor.getInt(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), cursor.getInt(offset + 16), cursor.getLong(offset + 17), cursor.getInt(offset + 18), cursor.getInt(offset + 19), cursor.getInt(offset + 20), cursor.isNull(offset + 21) ? null : this.sendInfoConverter.convertToEntityProperty(cursor.getString(offset + 21)), cursor.isNull(offset + 22) ? null : this.receivedInfoConverter.convertToEntityProperty(cursor.getString(offset + 22)), cursor.isNull(offset + 23) ? null : this.fileInfoConverter.convertToEntityProperty(cursor.getString(offset + 23)), cursor.isNull(offset + 24) ? null : this.aitUsersConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        return chatMessage;
    }

    /**
     * Overwrites every field of an existing entity, in the same order and with the same null
     * handling as the constructing readEntity, so the two must change together. A NULL converted
     * column sets the field to null rather than keeping its old value.
     */
    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setSenderId(cursor.getInt(offset + 2));
        entity.setReceiverId(cursor.getInt(offset + 3));
        entity.setContentType(cursor.getInt(offset + 4));
        entity.setConversationId(cursor.getInt(offset + 5));
        entity.setConversationType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTerminal(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalMsgId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReadMark(cursor.getInt(offset + 9));
        entity.setCreateTimestamp(cursor.getLong(offset + 10));
        entity.setMsgSendStatus(cursor.getInt(offset + 11));
        entity.setRedPacketState(cursor.getInt(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBusinessBody(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIslocalDelete(cursor.getInt(offset + 16));
        entity.setReplyMsgId(cursor.getLong(offset + 17));
        entity.setReplyMsgDelete(cursor.getInt(offset + 18));
        entity.setRepeatCount(cursor.getInt(offset + 19));
        entity.setIsTop(cursor.getInt(offset + 20));
        entity.setSendInfo(cursor.isNull(offset + 21) ? null : this.sendInfoConverter.convertToEntityProperty(cursor.getString(offset + 21)));
        entity.setReceivedInfo(cursor.isNull(offset + 22) ? null : this.receivedInfoConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setFileInfo(cursor.isNull(offset + 23) ? null : this.fileInfoConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setAitUsers(cursor.isNull(offset + 24) ? null : this.aitUsersConverter.convertToEntityProperty(cursor.getString(offset + 24)));
    }

    /**
     * Reads only the key column at offset without building the entity; a NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Receives the row id SQLite assigned to an insert, stores it in the entity and returns it as
     * the key. For example, a message inserted with a null id carries id 42 afterwards if 42 was
     * the new row id.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        entity.setId(rowId);
        return Long.valueOf(rowId);
    }

    /**
     * Returns true, declaring that ChatMessage fields may be written after construction, as
     * updateKeyAfterInsert and the filling readEntity both do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
