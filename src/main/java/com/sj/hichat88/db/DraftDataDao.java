/*
 * Stores message drafts in one SQLite table through greenDAO's AbstractDao. bindValues fills
 * insert or update statements, readEntity and readKey read rows back, and updateKeyAfterInsert
 * copies the new row id into the entity. String fields map to nullable TEXT and the int and long
 * fields map to NOT NULL INTEGER, so only the strings and the id can be null.
 */
package com.sj.hichat88.db;

import app.dao.DaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sj.hichat88.bean.msg.DraftData;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Maps DraftData to DRAFT_DATA. The Properties ordinals, the CREATE TABLE column order, the bind
 * indices (ordinal + 1) and the constructor order in readEntity must change together. For
 * example, ReplyMsgId is ordinal 5, is bound at 6 and is read at offset + 5.
 */
public class DraftDataDao extends AbstractDao<DraftData, Long> {
    public static final String TABLENAME = "DRAFT_DATA";

    public static class Properties {
        /**
         * Id is the primary key and the only Long.class property, so it alone may be null;
         * ContentType is last at ordinal 6 and is therefore the last column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public static final Property ConversationId = new Property(2, Integer.TYPE, "conversationId", false, "CONVERSATION_ID");
        public static final Property ConversationType = new Property(3, String.class, "conversationType", false, "CONVERSATION_TYPE");
        public static final Property ContentString = new Property(4, String.class, "contentString", false, "CONTENT_STRING");
        public static final Property ReplyMsgId = new Property(5, Long.TYPE, "replyMsgId", false, "REPLY_MSG_ID");
        public static final Property ContentType = new Property(6, Integer.TYPE, "contentType", false, "CONTENT_TYPE");
    }

    public DraftDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is kept; AUTOINCREMENT stops SQLite from reusing
     * ids of deleted rows. The NOT NULL columns match the primitive getters, which are bound
     * unconditionally below.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DRAFT_DATA\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"USER_ID\" TEXT," + "\"CONVERSATION_ID\" INTEGER NOT NULL ," + "\"CONVERSATION_TYPE\" TEXT," + "\"CONTENT_STRING\" TEXT," + "\"REPLY_MSG_ID\" INTEGER NOT NULL ," + "\"CONTENT_TYPE\" INTEGER NOT NULL );");
    }

    /**
     * Removes the table and every draft in it; with ifExists false, a missing table raises an
     * SQLite error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAFT_DATA\"");
    }

    /**
     * Writes the entity into an Android statement; the DatabaseStatement overload below must bind
     * the same indices in the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DraftData entity) {
        // Clearing resets every index to NULL, so a null userId, conversationType or contentString
        // skipped below is stored as NULL rather than a value left from an earlier bind.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves the key NULL, so SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, (long) entity.getConversationId());
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindString(4, conversationType);
        }
        String contentString = entity.getContentString();
        if (contentString != null) {
            stmt.bindString(5, contentString);
        }
        stmt.bindLong(6, entity.getReplyMsgId());
        stmt.bindLong(7, (long) entity.getContentType());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DraftData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, (long) entity.getConversationId());
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindString(4, conversationType);
        }
        String contentString = entity.getContentString();
        if (contentString != null) {
            stmt.bindString(5, contentString);
        }
        stmt.bindLong(6, entity.getReplyMsgId());
        stmt.bindLong(7, (long) entity.getContentType());
    }

    /**
     * Returns null both for a null entity and for one never inserted.
     */
    @Override
    public Long getKey(DraftData entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    /**
     * Dereferences the entity, so it must not be null; returns true once an id is set.
     */
    @Override
    public boolean hasKey(DraftData entity) {
        return entity.getId() != null;
    }

    /**
     * Creates a DraftData from seven columns starting at offset, in constructor order. Only the id
     * and the three strings are null-checked, because the other columns are NOT NULL.
     */
    @Override
    public DraftData readEntity(Cursor cursor, int offset) {
        return new DraftData(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.getInt(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.getLong(offset + 5), cursor.getInt(offset + 6));
    }

    /**
     * Refills an existing entity using the same column order and null handling as the constructing
     * readEntity above.
     */
    @Override
    public void readEntity(Cursor cursor, DraftData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversationId(cursor.getInt(offset + 2));
        entity.setConversationType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReplyMsgId(cursor.getLong(offset + 5));
        entity.setContentType(cursor.getInt(offset + 6));
    }

    /**
     * Reads only the _id column at offset; a NULL value gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Stores the row id of a new insert as the entity's id and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DraftData entity, long rowId) {
        entity.setId(rowId);
        return Long.valueOf(rowId);
    }

    /**
     * Returns true, since updateKeyAfterInsert and the filling readEntity both set DraftData
     * fields after construction.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
