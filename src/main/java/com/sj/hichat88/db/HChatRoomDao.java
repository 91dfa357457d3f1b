/*
 * Maps HChatRoom objects to rows of the HCHAT_ROOM SQLite table for greenDAO, which calls the
 * overridden methods here. createTable and dropTable manage the schema. The two bindValues methods
 * write an entity's 32 fields to a statement in column order, and the two readEntity methods
 * rebuild or refresh an entity from a cursor row starting at a given offset. The Properties
 * positions, the createTable column order, the bind indexes and the cursor offsets must all agree.
 * A new entity's localId is left unbound so SQLite generates it, and updateKeyAfterInsert writes
 * it back; the message id list is stored as text through one converter shared by the bind and read
 * paths.
 */
package com.sj.hichat88.db;

import app.dao.DaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sj.hichat88.bean.HChatRoom;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "HCHAT_ROOM".
*/
public class HChatRoomDao extends AbstractDao<HChatRoom, Long> {

    /**
     * Table name that greenDAO uses when it builds SQL; it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "HCHAT_ROOM";

    /**
     * Properties of entity HChatRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each property's first argument is its column position. It equals the column's place in
         * createTable and the cursor offset read in readEntity, and is one less than the bind index in
         * bindValues. Reordering one without the others silently swaps column values. LocalId is the
         * key, stored in "_id".
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        /**
         * ConversationId and ConversationType together form the unique index created in
         * createTable, so at most one row holds each pair that has a non-null type.
         */
        public final static Property ConversationId = new Property(1, int.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ConversationType = new Property(2, String.class, "conversationType", false, "CONVERSATION_TYPE");
        public final static Property LocalMsgId = new Property(3, String.class, "localMsgId", false, "LOCAL_MSG_ID");
        public final static Property LastMsgId = new Property(4, long.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property LastMsgTime = new Property(5, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property TopMark = new Property(6, int.class, "topMark", false, "TOP_MARK");
        public final static Property ShieldMark = new Property(7, int.class, "shieldMark", false, "SHIELD_MARK");
        public final static Property UnreadNum = new Property(8, int.class, "unreadNum", false, "UNREAD_NUM");
        public final static Property AtMark = new Property(9, int.class, "atMark", false, "AT_MARK");
        public final static Property AitType = new Property(10, int.class, "aitType", false, "AIT_TYPE");
        public final static Property FriendshipMark = new Property(11, int.class, "friendshipMark", false, "FRIENDSHIP_MARK");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(13, String.class, "nickName", false, "NICK_NAME");
        public final static Property FriendNote = new Property(14, String.class, "friendNote", false, "FRIEND_NOTE");
        public final static Property Avatar = new Property(15, String.class, "avatar", false, "AVATAR");
        public final static Property BlackMark = new Property(16, int.class, "blackMark", false, "BLACK_MARK");
        public final static Property Draft = new Property(17, String.class, "draft", false, "DRAFT");
        public final static Property GroupSpeakMark = new Property(18, int.class, "groupSpeakMark", false, "GROUP_SPEAK_MARK");
        public final static Property InviteMark = new Property(19, int.class, "inviteMark", false, "INVITE_MARK");
        public final static Property GroupGrade = new Property(20, int.class, "groupGrade", false, "GROUP_GRADE");
        public final static Property AddMark = new Property(21, int.class, "addMark", false, "ADD_MARK");
        public final static Property DeleteMark = new Property(22, int.class, "deleteMark", false, "DELETE_MARK");
        public final static Property UpdateMark = new Property(23, int.class, "updateMark", false, "UPDATE_MARK");
        public final static Property UnSyncMsgFirstId = new Property(24, String.class, "unSyncMsgFirstId", false, "UN_SYNC_MSG_FIRST_ID");
        public final static Property Tag = new Property(25, String.class, "tag", false, "TAG");
        public final static Property BackgroundColor = new Property(26, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property FontColor = new Property(27, String.class, "fontColor", false, "FONT_COLOR");
        public final static Property GroupNote = new Property(28, String.class, "groupNote", false, "GROUP_NOTE");
        public final static Property FirstName = new Property(29, String.class, "firstName", false, "FIRST_NAME");
        /**
         * Declared with String, the type of the TEXT column that holds the converter's output,
         * while the entity itself holds a List of strings; queries on this property compare
         * against that stored text.
         */
        public final static Property NeedDropMsgIdArray = new Property(30, String.class, "needDropMsgIdArray", false, "NEED_DROP_MSG_ID_ARRAY");
        /**
         * IsPush has the last position, 31, so a row read at some offset occupies columns offset
         * through offset + 31.
         */
        public final static Property IsPush = new Property(31, int.class, "isPush", false, "IS_PUSH");
    }

    /**
     * This one converter instance serves both bindValues methods and both readEntity methods, so
     * the text it writes and the text it parses come from the same object.
     */
    private final HChatRoom.StringConverter needDropMsgIdArrayConverter = new HChatRoom.StringConverter();

    /**
     * Passes the config and session to AbstractDao, which uses them to run the statements and
     * queries for this table.
     */
    public HChatRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index, so calling with true a second time
        // creates neither, while calling with false on an existing schema fails at the table
        // statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties positions; _id as INTEGER PRIMARY KEY
        // AUTOINCREMENT is the rowid, so a NULL key on insert gets a new id that SQLite does not
        // reuse from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"HCHAT_ROOM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"CONVERSATION_ID\" INTEGER NOT NULL ," + // 1: conversationId
                "\"CONVERSATION_TYPE\" TEXT," + // 2: conversationType
                "\"LOCAL_MSG_ID\" TEXT," + // 3: localMsgId
                "\"LAST_MSG_ID\" INTEGER NOT NULL ," + // 4: lastMsgId
                "\"LAST_MSG_TIME\" INTEGER NOT NULL ," + // 5: lastMsgTime
                "\"TOP_MARK\" INTEGER NOT NULL ," + // 6: topMark
                "\"SHIELD_MARK\" INTEGER NOT NULL ," + // 7: shieldMark
                "\"UNREAD_NUM\" INTEGER NOT NULL ," + // 8: unreadNum
                "\"AT_MARK\" INTEGER NOT NULL ," + // 9: atMark
                "\"AIT_TYPE\" INTEGER NOT NULL ," + // 10: aitType
                "\"FRIENDSHIP_MARK\" INTEGER NOT NULL ," + // 11: friendshipMark
                "\"USER_ID\" TEXT," + // 12: userId
                "\"NICK_NAME\" TEXT," + // 13: nickName
                "\"FRIEND_NOTE\" TEXT," + // 14: friendNote
                "\"AVATAR\" TEXT," + // 15: avatar
                "\"BLACK_MARK\" INTEGER NOT NULL ," + // 16: blackMark
                "\"DRAFT\" TEXT," + // 17: draft
                "\"GROUP_SPEAK_MARK\" INTEGER NOT NULL ," + // 18: groupSpeakMark
                "\"INVITE_MARK\" INTEGER NOT NULL ," + // 19: inviteMark
                "\"GROUP_GRADE\" INTEGER NOT NULL ," + // 20: groupGrade
                "\"ADD_MARK\" INTEGER NOT NULL ," + // 21: addMark
                "\"DELETE_MARK\" INTEGER NOT NULL ," + // 22: deleteMark
                "\"UPDATE_MARK\" INTEGER NOT NULL ," + // 23: updateMark
                "\"UN_SYNC_MSG_FIRST_ID\" TEXT," + // 24: unSyncMsgFirstId
                "\"TAG\" TEXT," + // 25: tag
                "\"BACKGROUND_COLOR\" TEXT," + // 26: backgroundColor
                "\"FONT_COLOR\" TEXT," + // 27: fontColor
                "\"GROUP_NOTE\" TEXT," + // 28: groupNote
                "\"FIRST_NAME\" TEXT," + // 29: firstName
                "\"NEED_DROP_MSG_ID_ARRAY\" TEXT," + // 30: needDropMsgIdArray
                "\"IS_PUSH\" INTEGER NOT NULL );"); // 31: isPush
        // Example: a plain insert of a second row with conversationId 7 and the same
        // conversationType as an existing row fails with a constraint error, while two rows with a
        // null type do not collide, because SQLite treats NULLs in a unique index as distinct.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HCHAT_ROOM_CONVERSATION_ID_CONVERSATION_TYPE ON \"HCHAT_ROOM\"" +
                " (\"CONVERSATION_ID\" ASC,\"CONVERSATION_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so the unique index needs no separate
        // statement here.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HCHAT_ROOM\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to a platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HChatRoom entity) {
        // Statements are reused between entities and the null checks below skip binding, so
        // clearing first makes every skipped parameter NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null localId leaves parameter 1 NULL, so an insert lets SQLite assign the key; a
        // non-null one writes that exact id.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns; each bind
        // index is the Properties position plus one, so conversationId at position 1 goes to index
        // 2.
        stmt.bindLong(2, entity.getConversationId());
 
        // Nullable text fields are bound only when set, and an unset one stays NULL from
        // clearBindings; an empty string is still bound, so it is stored as text rather than NULL.
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindString(3, conversationType);
        }
 
        String localMsgId = entity.getLocalMsgId();
        if (localMsgId != null) {
            stmt.bindString(4, localMsgId);
        }
        // lastMsgId and lastMsgTime are longs and keep their full 64-bit range; the int fields
        // below widen to long when bound.
        stmt.bindLong(5, entity.getLastMsgId());
        stmt.bindLong(6, entity.getLastMsgTime());
        stmt.bindLong(7, entity.getTopMark());
        stmt.bindLong(8, entity.getShieldMark());
        stmt.bindLong(9, entity.getUnreadNum());
        stmt.bindLong(10, entity.getAtMark());
        stmt.bindLong(11, entity.getAitType());
        stmt.bindLong(12, entity.getFriendshipMark());
 
        // userId through firstName follow the same pattern, each index one above the column number
        // noted in createTable: userId is column 12 and index 13.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(14, nickName);
        }
 
        String friendNote = entity.getFriendNote();
        if (friendNote != null) {
            stmt.bindString(15, friendNote);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(16, avatar);
        }
        // blackMark sits between two text fields, at index 17 for position 16; moving it would
        // shift every later index.
        stmt.bindLong(17, entity.getBlackMark());
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(18, draft);
        }
        stmt.bindLong(19, entity.getGroupSpeakMark());
        stmt.bindLong(20, entity.getInviteMark());
        stmt.bindLong(21, entity.getGroupGrade());
        stmt.bindLong(22, entity.getAddMark());
        stmt.bindLong(23, entity.getDeleteMark());
        stmt.bindLong(24, entity.getUpdateMark());
 
        String unSyncMsgFirstId = entity.getUnSyncMsgFirstId();
        if (unSyncMsgFirstId != null) {
            stmt.bindString(25, unSyncMsgFirstId);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(26, tag);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(27, backgroundColor);
        }
 
        String fontColor = entity.getFontColor();
        if (fontColor != null) {
            stmt.bindString(28, fontColor);
        }
 
        String groupNote = entity.getGroupNote();
        if (groupNote != null) {
            stmt.bindString(29, groupNote);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(30, firstName);
        }
 
        // A null list leaves the column NULL, and readEntity reads it back as null. The converter only ever
        // receives non-null lists.
        List<String> needDropMsgIdArray = entity.getNeedDropMsgIdArray();
        // The whole list becomes the converter's single string, stored in the TEXT column at index
        // 31.
        if (needDropMsgIdArray != null) {
            stmt.bindString(31, needDropMsgIdArrayConverter.convertToDatabaseValue(needDropMsgIdArray));
        }
        // Index 32 matches position 31, the last column in createTable.
        stmt.bindLong(32, entity.getIsPush());
    }

    /** Binds the entity's values to a greenDAO statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HChatRoom entity) {
        // Mirrors the SQLiteStatement version parameter for parameter; AbstractDao may call either
        // one, so a change to one must be made to both.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        stmt.bindLong(2, entity.getConversationId());
 
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindString(3, conversationType);
        }
 
        String localMsgId = entity.getLocalMsgId();
        if (localMsgId != null) {
            stmt.bindString(4, localMsgId);
        }
        stmt.bindLong(5, entity.getLastMsgId());
        stmt.bindLong(6, entity.getLastMsgTime());
        stmt.bindLong(7, entity.getTopMark());
        stmt.bindLong(8, entity.getShieldMark());
        stmt.bindLong(9, entity.getUnreadNum());
        stmt.bindLong(10, entity.getAtMark());
        stmt.bindLong(11, entity.getAitType());
        stmt.bindLong(12, entity.getFriendshipMark());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(14, nickName);
        }
 
        String friendNote = entity.getFriendNote();
        if (friendNote != null) {
            stmt.bindString(15, friendNote);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(16, avatar);
        }
        stmt.bindLong(17, entity.getBlackMark());
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(18, draft);
        }
        stmt.bindLong(19, entity.getGroupSpeakMark());
        stmt.bindLong(20, entity.getInviteMark());
        stmt.bindLong(21, entity.getGroupGrade());
        stmt.bindLong(22, entity.getAddMark());
        stmt.bindLong(23, entity.getDeleteMark());
        stmt.bindLong(24, entity.getUpdateMark());
 
        String unSyncMsgFirstId = entity.getUnSyncMsgFirstId();
        if (unSyncMsgFirstId != null) {
            stmt.bindString(25, unSyncMsgFirstId);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(26, tag);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(27, backgroundColor);
        }
 
        String fontColor = entity.getFontColor();
        if (fontColor != null) {
            stmt.bindString(28, fontColor);
        }
 
        String groupNote = entity.getGroupNote();
        if (groupNote != null) {
            stmt.bindString(29, groupNote);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(30, firstName);
        }
 
        // Same null rule as the platform version: a null list is stored as NULL and comes back as
        // null.
        List<String> needDropMsgIdArray = entity.getNeedDropMsgIdArray();
        if (needDropMsgIdArray != null) {
            stmt.bindString(31, needDropMsgIdArrayConverter.convertToDatabaseValue(needDropMsgIdArray));
        }
        stmt.bindLong(32, entity.getIsPush());
    }

    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(HChatRoom entity) {
        // Returns null both for a null entity and for one whose localId has not been set yet.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** Whether the entity already has a key. */
    @Override
    public boolean hasKey(HChatRoom entity) {
        // Expects a non-null entity; false means the row has no key yet, as for a new entity
        // awaiting its generated id.
        return entity.getLocalId() != null;
    }

    /** Entities of this table can be updated. */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows from entities and refresh existing instances
        // through the three-argument readEntity.
        return true;
    }
    
    /** Builds an entity from the cursor row, reading columns from offset on. */
    @Override
    public HChatRoom readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in the row, such as after another
        // table's columns; with offset 5, localId is read from column 5 and isPush from column 36.
        // Nullable columns are checked with isNull first, so they come back as null rather than as
        // a default value.
        HChatRoom entity = new HChatRoom(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.getInt(offset + 1), // conversationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // conversationType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localMsgId
            cursor.getLong(offset + 4), // lastMsgId
            cursor.getLong(offset + 5), // lastMsgTime
            cursor.getInt(offset + 6), // topMark
            cursor.getInt(offset + 7), // shieldMark
            cursor.getInt(offset + 8), // unreadNum
            cursor.getInt(offset + 9), // atMark
            cursor.getInt(offset + 10), // aitType
            cursor.getInt(offset + 11), // friendshipMark
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // nickName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // friendNote
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // avatar
            cursor.getInt(offset + 16), // blackMark
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // draft
            cursor.getInt(offset + 18), // groupSpeakMark
            cursor.getInt(offset + 19), // inviteMark
            cursor.getInt(offset + 20), // groupGrade
            cursor.getInt(offset + 21), // addMark
            cursor.getInt(offset + 22), // deleteMark
            cursor.getInt(offset + 23), // updateMark
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // unSyncMsgFirstId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // tag
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // backgroundColor
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // fontColor
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // groupNote
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // firstName
            cursor.isNull(offset + 30) ? null : needDropMsgIdArrayConverter.convertToEntityProperty(cursor.getString(offset + 30)), // needDropMsgIdArray
            cursor.getInt(offset + 31) // isPush
        );
        return entity;
    }

    /**
     * Refreshes an existing instance in place with the same column mapping as the
     * constructor-based readEntity, so the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, HChatRoom entity, int offset) {
        // Each setter overwrites its field, setting nullable ones back to null when the column is
        // NULL, so no value from the entity's earlier state survives the refresh.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.getInt(offset + 1));
        entity.setConversationType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalMsgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastMsgId(cursor.getLong(offset + 4));
        entity.setLastMsgTime(cursor.getLong(offset + 5));
        entity.setTopMark(cursor.getInt(offset + 6));
        entity.setShieldMark(cursor.getInt(offset + 7));
        entity.setUnreadNum(cursor.getInt(offset + 8));
        entity.setAtMark(cursor.getInt(offset + 9));
        entity.setAitType(cursor.getInt(offset + 10));
        entity.setFriendshipMark(cursor.getInt(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNickName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFriendNote(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAvatar(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBlackMark(cursor.getInt(offset + 16));
        entity.setDraft(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setGroupSpeakMark(cursor.getInt(offset + 18));
        entity.setInviteMark(cursor.getInt(offset + 19));
        entity.setGroupGrade(cursor.getInt(offset + 20));
        entity.setAddMark(cursor.getInt(offset + 21));
        entity.setDeleteMark(cursor.getInt(offset + 22));
        entity.setUpdateMark(cursor.getInt(offset + 23));
        entity.setUnSyncMsgFirstId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTag(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setBackgroundColor(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setFontColor(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setGroupNote(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setFirstName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setNeedDropMsgIdArray(cursor.isNull(offset + 30) ? null : needDropMsgIdArrayConverter.convertToEntityProperty(cursor.getString(offset + 30)));
        entity.setIsPush(cursor.getInt(offset + 31));
    }
    
    /** Stores the generated row id as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(HChatRoom entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the rowid returned by the insert is the _id value, so
        // the entity now holds the same key readKey would read, and that value is returned to
        // AbstractDao.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /** Reads the key column at offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row without a key, the same way readEntity reads column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
