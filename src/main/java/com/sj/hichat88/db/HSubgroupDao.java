/*
 * Maps HSubgroup entities to the six-column HSUBGROUP table. createTable and dropTable manage the
 * schema. The bindValues overloads write an entity's fields into statement parameters, and the
 * readEntity overloads read them back from a cursor. Both sides use the column order given by the
 * Properties ordinals. The Long id is the key; it is null until the row is inserted, and it is
 * then set from the SQLite row id.
 */
package com.sj.hichat88.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao.DaoSession;

import com.sj.hichat88.bean.HSubgroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class HSubgroupDao extends AbstractDao<HSubgroup, Long> {

    public static final String TABLENAME = "HSUBGROUP";

    /** Properties of entity HSubgroup. */
    public static class Properties {
        /**
         * Each ordinal matches the column's position in CREATE TABLE and its offset in readEntity.
         * Only Id is the primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClassificationName = new Property(1, String.class, "classificationName", false, "CLASSIFICATION_NAME");
        public final static Property AccountId = new Property(2, String.class, "accountId", false, "ACCOUNT_ID");
        /**
         * buildTime, isDefault and type are primitives backing NOT NULL columns, so they are bound
         * and read without null checks.
         */
        public final static Property BuildTime = new Property(3, long.class, "buildTime", false, "BUILD_TIME");
        public final static Property IsDefault = new Property(4, int.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");

    }

    public HSubgroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false this is empty, so creating a table that already exists makes
        // SQLite throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HSUBGROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLASSIFICATION_NAME\" TEXT," + // 1: classificationName
                "\"ACCOUNT_ID\" TEXT," + // 2: accountId
                "\"BUILD_TIME\" INTEGER NOT NULL ," + // 3: buildTime
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 4: isDefault
                "\"TYPE\" INTEGER NOT NULL );"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HSUBGROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HSubgroup entity) {
        // The statement is reused across entities, and null fields are skipped below. Without
        // clearing, a skipped parameter would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, and SQLite then assigns a row id to the INTEGER
            // PRIMARY KEY column.
            stmt.bindLong(1, id);
        }
 
        String classificationName = entity.getClassificationName();
        if (classificationName != null) {
            stmt.bindString(2, classificationName);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(3, accountId);
        }
        // Parameter indexes are 1-based, that is ordinal plus one, so buildTime (ordinal 3) goes
        // to parameter 4.
        stmt.bindLong(4, entity.getBuildTime());
        stmt.bindLong(5, entity.getIsDefault());
        stmt.bindLong(6, entity.getType());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HSubgroup entity) {
        // Binds exactly as the SQLiteStatement overload does, through greenDAO's Database
        // statement wrapper, so the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String classificationName = entity.getClassificationName();
        if (classificationName != null) {
            stmt.bindString(2, classificationName);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(3, accountId);
        }
        stmt.bindLong(4, entity.getBuildTime());
        stmt.bindLong(5, entity.getIsDefault());
        stmt.bindLong(6, entity.getType());
    }

    @Override
    public Long getKey(HSubgroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HSubgroup entity) {
        // A null id means the entity has not been stored yet. Unlike getKey, this expects a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public HSubgroup readEntity(Cursor cursor, int offset) {
        // The offset lets callers read this entity from columns further along a wider row. With
        // offset 0, id comes from column 0 and type from column 5.
        HSubgroup entity = new HSubgroup(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // classificationName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountId
            cursor.getLong(offset + 3), // buildTime
            cursor.getInt(offset + 4), // isDefault
            cursor.getInt(offset + 5) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HSubgroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassificationName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBuildTime(cursor.getLong(offset + 3));
        entity.setIsDefault(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
    }
    
    @Override
    protected final Long updateKeyAfterInsert(HSubgroup entity, long rowId) {
        // After an insert with a null id, the row id SQLite assigns (say 7) becomes the entity's
        // id, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    

}
