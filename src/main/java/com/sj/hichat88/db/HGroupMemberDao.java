/*
 * Maps HGroupMember objects to rows of the HGROUP_MEMBER SQLite table for greenDAO. createTable
 * and dropTable manage the schema, the two bindValues methods write the twelve fields in column
 * order, and the two readEntity methods rebuild or refresh an entity from a cursor row at an
 * offset. The key is a primitive long that is always bound, so the caller supplies the row id
 * rather than SQLite generating one. The MemberInfo field is stored as text through one converter
 * shared by the bind and read paths.
 */
package com.sj.hichat88.db;

import app.dao.DaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import converter.MemberInfoConverter;

import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.MemberInfo;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "HGROUP_MEMBER".
 */
public class HGroupMemberDao extends AbstractDao<HGroupMember, Long> {

    /**
     * Name greenDAO uses for this table; it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "HGROUP_MEMBER";
    /**
     * Serves both bindValues methods and both readEntity methods, turning a MemberInfo into the
     * ACCOUNT_VO text and back.
     */
    private final MemberInfoConverter accountVoConverter = new MemberInfoConverter();

    public HGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid and takes whatever
        // id is bound; a plain insert of an id already present fails. No other index is created.
        db.execSQL("CREATE TABLE " + constraint + "\"HGROUP_MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ACCOUNT_ID\" INTEGER NOT NULL ," + // 1: accountId
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 3: groupId
                "\"GROUP_CLASSIFICATION_ID\" INTEGER NOT NULL ," + // 4: groupClassificationId
                "\"JOIN_TIME\" INTEGER NOT NULL ," + // 5: joinTime
                "\"TOP_MARK\" INTEGER NOT NULL ," + // 6: topMark
                "\"SHIELD_MARK\" INTEGER NOT NULL ," + // 7: shieldMark
                "\"GROUP_NOTE\" TEXT," + // 8: groupNote
                "\"ACCOUNT_SPEAK\" TEXT," + // 9: accountSpeak
                "\"GROUP_REMARKS\" TEXT," + // 10: groupRemarks
                "\"ACCOUNT_VO\" TEXT);"); // 11: accountVo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes its rows and its primary key index together.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HGROUP_MEMBER\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to a platform statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HGroupMember entity) {
        // Clearing first makes each text parameter skipped below NULL, rather than leaving the
        // previous entity's value on this reused statement.
        stmt.clearBindings();
        // The id is bound even when it is 0, since a primitive cannot be null, so every insert
        // writes the entity's own id; each bind index is the Properties position plus one.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAccountId());
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getGroupId());
        stmt.bindLong(5, entity.getGroupClassificationId());
        stmt.bindLong(6, entity.getJoinTime());
        stmt.bindLong(7, entity.getTopMark());
        stmt.bindLong(8, entity.getShieldMark());

        String groupNote = entity.getGroupNote();
        if (groupNote != null) {
            stmt.bindString(9, groupNote);
        }

        String accountSpeak = entity.getAccountSpeak();
        if (accountSpeak != null) {
            stmt.bindString(10, accountSpeak);
        }

        String groupRemarks = entity.getGroupRemarks();
        if (groupRemarks != null) {
            stmt.bindString(11, groupRemarks);
        }

        // A null MemberInfo leaves ACCOUNT_VO NULL, and readEntity returns null for it without
        // calling the converter.
        MemberInfo accountVo = entity.getAccountVo();
        if (accountVo != null) {
            stmt.bindString(12, accountVoConverter.convertToDatabaseValue(accountVo));
        }
    }

    /**
     * Binds the entity's values to a greenDAO statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HGroupMember entity) {
        // Must stay identical to the SQLiteStatement bindValues in bind indexes, null handling and conversion.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAccountId());
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getGroupId());
        stmt.bindLong(5, entity.getGroupClassificationId());
        stmt.bindLong(6, entity.getJoinTime());
        stmt.bindLong(7, entity.getTopMark());
        stmt.bindLong(8, entity.getShieldMark());

        String groupNote = entity.getGroupNote();
        if (groupNote != null) {
            stmt.bindString(9, groupNote);
        }

        String accountSpeak = entity.getAccountSpeak();
        if (accountSpeak != null) {
            stmt.bindString(10, accountSpeak);
        }

        String groupRemarks = entity.getGroupRemarks();
        if (groupRemarks != null) {
            stmt.bindString(11, groupRemarks);
        }

        MemberInfo accountVo = entity.getAccountVo();
        if (accountVo != null) {
            stmt.bindString(12, accountVoConverter.convertToDatabaseValue(accountVo));
        }
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(HGroupMember entity) {
        // Returns the id even when it is 0; a null entity is the only case that gives null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The key is a non-null primitive, so this check is not supported.
     */
    @Override
    public boolean hasKey(HGroupMember entity) {
        // Every call throws, so callers must choose insert or update explicitly rather than rely
        // on a key check.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Entities of this table can be updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates from entities and in-place refresh through the
        // three-argument readEntity.
        return true;
    }

    /**
     * Builds an entity from the cursor row, reading columns from offset on.
     */
    @Override
    public HGroupMember readEntity(Cursor cursor, int offset) {
        // NOT NULL columns are read directly, and only the four text columns are checked with
        // isNull. With offset 3, id comes from column 3 and accountVo from column 14.
        HGroupMember entity = new HGroupMember(
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // accountId
                cursor.getInt(offset + 2), // status
                cursor.getInt(offset + 3), // groupId
                cursor.getInt(offset + 4), // groupClassificationId
                cursor.getLong(offset + 5), // joinTime
                cursor.getInt(offset + 6), // topMark
                cursor.getInt(offset + 7), // shieldMark
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // groupNote
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // accountSpeak
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // groupRemarks
                cursor.isNull(offset + 11) ? null : accountVoConverter.convertToEntityProperty(cursor.getString(offset + 11)) // accountVo
        );
        return entity;
    }

    /**
     * Refreshes an existing instance in place with the same mapping as the constructor-based
     * readEntity; each setter overwrites its field, including setting text fields back to null.
     */
    @Override
    public void readEntity(Cursor cursor, HGroupMember entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setAccountId(cursor.getLong(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setGroupId(cursor.getInt(offset + 3));
        entity.setGroupClassificationId(cursor.getInt(offset + 4));
        entity.setJoinTime(cursor.getLong(offset + 5));
        entity.setTopMark(cursor.getInt(offset + 6));
        entity.setShieldMark(cursor.getInt(offset + 7));
        entity.setGroupNote(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccountSpeak(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGroupRemarks(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAccountVo(cursor.isNull(offset + 11) ? null : accountVoConverter.convertToEntityProperty(cursor.getString(offset + 11)));
    }

    /**
     * Stores the generated row id as the entity's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(HGroupMember entity, long rowId) {
        // Because _id is the rowid and the id was bound, rowId equals the id already on the
        // entity; the call keeps entity and row in step.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Reads the key column at offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because _id is NOT NULL, so the result is never null for a row
        // of this table.
        return cursor.getLong(offset + 0);
    }

    /**
     * Properties of entity HGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions must match createTable order and the offsets read in readEntity, and each must be one
         * less than its bind index in bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * AccountId is a long, unlike GroupId and the other int fields; its bind and read use
         * bindLong and getLong to match.
         */
        public final static Property AccountId = new Property(1, long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property GroupId = new Property(3, int.class, "groupId", false, "GROUP_ID");
        public final static Property GroupClassificationId = new Property(4, int.class, "groupClassificationId", false, "GROUP_CLASSIFICATION_ID");
        public final static Property JoinTime = new Property(5, long.class, "joinTime", false, "JOIN_TIME");
        public final static Property TopMark = new Property(6, int.class, "topMark", false, "TOP_MARK");
        public final static Property ShieldMark = new Property(7, int.class, "shieldMark", false, "SHIELD_MARK");
        public final static Property GroupNote = new Property(8, String.class, "groupNote", false, "GROUP_NOTE");
        public final static Property AccountSpeak = new Property(9, String.class, "accountSpeak", false, "ACCOUNT_SPEAK");
        public final static Property GroupRemarks = new Property(10, String.class, "groupRemarks", false, "GROUP_REMARKS");
        /**
         * Declared with String, the TEXT column type holding the converter's output, while the
         * entity holds a MemberInfo; queries on this property compare against that text.
         */
        public final static Property AccountVo = new Property(11, String.class, "accountVo", false, "ACCOUNT_VO");
    }

}
