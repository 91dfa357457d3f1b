/*
 * Sets up the database schema for seven entity tables and hands out sessions that reach them. The
 * constructor registers one DAO class for each table, and `newSession` passes the resulting config
 * map on to a `DaoSession`. The static `createAllTables` and `dropAllTables` run the same seven
 * DAOs in the same order. `OpenHelper` creates every table when a new database file is first
 * opened. `UpgradeHelper` handles any version increase by dropping all tables and recreating them,
 * so stored rows do not survive an upgrade.
 */
package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sj.hichat88.db.ChatMessageDao;
import com.sj.hichat88.db.DraftDataDao;
import com.sj.hichat88.db.FriendInfoDao;
import com.sj.hichat88.db.GroupInfoDao;
import com.sj.hichat88.db.HChatRoomDao;
import com.sj.hichat88.db.HGroupMemberDao;
import com.sj.hichat88.db.HSubgroupDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The ifNotExists flag is handed to every DAO unchanged; with false, each DAO issues a
        // plain CREATE TABLE, which SQLite rejects if that table already exists.
        FriendInfoDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        HChatRoomDao.createTable(db, ifNotExists);
        HGroupMemberDao.createTable(db, ifNotExists);
        HSubgroupDao.createTable(db, ifNotExists);
        ChatMessageDao.createTable(db, ifNotExists);
        DraftDataDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing true lets the drop succeed even when some tables were never created, which is
        // why the upgrade path uses it.
        FriendInfoDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        HChatRoomDao.dropTable(db, ifExists);
        HGroupMemberDao.dropTable(db, ifExists);
        HSubgroupDao.dropTable(db, ifExists);
        ChatMessageDao.dropTable(db, ifExists);
        DraftDataDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the platform helper call onCreate for a fresh file and
            // onUpgrade when the stored version is lower than this constant.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate runs only for a database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class UpgradeHelper extends OpenHelper {
        public UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO","Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come before onCreate, because onCreate creates tables without IF NOT
            // EXISTS and would fail on tables that are still present.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Raising this value makes UpgradeHelper wipe every table on devices that hold an older
     * version.
     */
    public static final int SCHEMA_VERSION = 12;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);

        // Each registration adds a config to daoConfigMap. DaoSession looks up these exact classes
        // and clones the result, so a DAO missing here makes that lookup return null and the clone
        // throw.
        registerDaoClass(FriendInfoDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(HChatRoomDao.class);
        registerDaoClass(HGroupMemberDao.class);
        registerDaoClass(HSubgroupDao.class);
        registerDaoClass(ChatMessageDao.class);
        registerDaoClass(DraftDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default Session scope caches loaded entities for the lifetime of the returned
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
