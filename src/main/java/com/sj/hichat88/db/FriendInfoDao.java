/*
 * Maps FriendInfo objects to rows of the SQLite table FRIEND_INFO through greenDAO's AbstractDao,
 * which calls the hooks here to move each of 58 fields between Java objects and SQL. createTable
 * and dropTable build and remove the schema, including a unique index on FRIEND_ID and USER_ID. On
 * write, bindValues copies entity fields into a prepared statement at positions ordinal + 1. On
 * read, readEntity and readKey take them from a cursor at offset + ordinal. After an insert,
 * updateKeyAfterInsert puts the new row id back into the entity so later updates and deletes find
 * the row through getKey; the column order, ordinals, bind positions, cursor indexes and
 * FriendInfo constructor order must all agree.
 */
package com.sj.hichat88.db;

import app.dao.DaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sj.hichat88.bean.FriendInfo;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, not long, because the id field is nullable. A null id marks an entity that
 * has not been inserted yet, as hasKey and bindValues treat it, and SQLite then assigns the id
 * when the row is written.
 */
public class FriendInfoDao extends AbstractDao<FriendInfo, Long> {

    /**
     * Table name exposed to callers building their own queries. The SQL strings in createTable and
     * dropTable spell the same name out literally, so changing this constant alone does not rename
     * the table they create and drop.
     */
    public static final String TABLENAME = "FRIEND_INFO";

    /**
     * Properties of entity FriendInfo.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in the rows readEntity reads (offset + ordinal),
         * and its bind position in bindValues is ordinal + 1. Id is the only property flagged as
         * primary key, and its column is _id rather than an upper-cased field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * String properties such as this one map to nullable TEXT columns, so both bindValues and
         * readEntity check them for null before binding or reading.
         */
        public final static Property No = new Property(1, String.class, "no", false, "NO");
        public final static Property Salt = new Property(2, String.class, "salt", false, "SALT");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property AccountId = new Property(4, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");
        /**
         * Primitive types such as this int map to NOT NULL INTEGER columns in createTable, so they
         * are bound and read without null checks; the Java default 0 is stored when the field was
         * never set.
         */
        public final static Property Gender = new Property(6, int.class, "gender", false, "GENDER");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
        public final static Property SosoNo = new Property(8, String.class, "sosoNo", false, "SOSO_NO");
        public final static Property Email = new Property(9, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(10, String.class, "phone", false, "PHONE");
        public final static Property Sign = new Property(11, String.class, "sign", false, "SIGN");
        public final static Property Flag = new Property(12, int.class, "flag", false, "FLAG");
        public final static Property AreaCode = new Property(13, String.class, "areaCode", false, "AREA_CODE");
        public final static Property AccountType = new Property(14, int.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property MerchantId = new Property(15, String.class, "merchantId", false, "MERCHANT_ID");
        public final static Property SystemFriendFlag = new Property(16, int.class, "systemFriendFlag", false, "SYSTEM_FRIEND_FLAG");
        public final static Property WzId = new Property(17, String.class, "wzId", false, "WZ_ID");
        public final static Property Level = new Property(18, String.class, "level", false, "LEVEL");
        public final static Property VipLevel = new Property(19, String.class, "vipLevel", false, "VIP_LEVEL");
        public final static Property SearchSource = new Property(20, String.class, "searchSource", false, "SEARCH_SOURCE");
        public final static Property Remark = new Property(21, String.class, "remark", false, "REMARK");
        public final static Property IsRelationVip = new Property(22, String.class, "isRelationVip", false, "IS_RELATION_VIP");
        public final static Property UserCenterId = new Property(23, String.class, "userCenterId", false, "USER_CENTER_ID");
        public final static Property UserCenterToken = new Property(24, String.class, "userCenterToken", false, "USER_CENTER_TOKEN");
        /**
         * The three long properties hold full 64-bit values; they are bound with bindLong and read
         * back with getLong, so nothing is narrowed, unlike the int columns that readEntity reads
         * through getInt.
         */
        public final static Property LastLoginTime = new Property(25, long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        public final static Property BuildTime = new Property(26, long.class, "buildTime", false, "BUILD_TIME");
        public final static Property LastUpdateTimeBySosoNo = new Property(27, long.class, "lastUpdateTimeBySosoNo", false, "LAST_UPDATE_TIME_BY_SOSO_NO");
        public final static Property AudioCues = new Property(28, int.class, "audioCues", false, "AUDIO_CUES");
        public final static Property VibratesCues = new Property(29, int.class, "vibratesCues", false, "VIBRATES_CUES");
        public final static Property BuildIp = new Property(30, String.class, "buildIp", false, "BUILD_IP");
        public final static Property LastLoginIp = new Property(31, String.class, "lastLoginIp", false, "LAST_LOGIN_IP");
        public final static Property SelectCondition = new Property(32, String.class, "selectCondition", false, "SELECT_CONDITION");
        public final static Property Terminal = new Property(33, String.class, "terminal", false, "TERMINAL");
        public final static Property Type = new Property(34, String.class, "type", false, "TYPE");
        public final static Property Cookie = new Property(35, String.class, "cookie", false, "COOKIE");
        public final static Property OtherId = new Property(36, String.class, "otherId", false, "OTHER_ID");
        public final static Property MobileToken = new Property(37, String.class, "mobileToken", false, "MOBILE_TOKEN");
        public final static Property Online = new Property(38, String.class, "online", false, "ONLINE");
        public final static Property PcToken = new Property(39, String.class, "pcToken", false, "PC_TOKEN");
        public final static Property IsFriend = new Property(40, int.class, "isFriend", false, "IS_FRIEND");
        /**
         * FriendId together with UserId (ordinal 53) makes up the unique index built in
         * createTable, so two rows cannot share the same pair when both values are non-null.
         */
        public final static Property FriendId = new Property(41, String.class, "friendId", false, "FRIEND_ID");
        public final static Property ClassificationId = new Property(42, String.class, "classificationId", false, "CLASSIFICATION_ID");
        public final static Property ClassificationName = new Property(43, String.class, "classificationName", false, "CLASSIFICATION_NAME");
        public final static Property FriendNote = new Property(44, String.class, "friendNote", false, "FRIEND_NOTE");
        public final static Property TopMark = new Property(45, int.class, "topMark", false, "TOP_MARK");
        public final static Property BlackMark = new Property(46, int.class, "blackMark", false, "BLACK_MARK");
        public final static Property ShieldMark = new Property(47, int.class, "shieldMark", false, "SHIELD_MARK");
        public final static Property OneSideMark = new Property(48, int.class, "oneSideMark", false, "ONE_SIDE_MARK");
        public final static Property DelFriendFlag = new Property(49, int.class, "delFriendFlag", false, "DEL_FRIEND_FLAG");
        public final static Property Status = new Property(50, String.class, "status", false, "STATUS");
        public final static Property Tag = new Property(51, String.class, "tag", false, "TAG");
        /**
         * The only boolean property. SQLite has no boolean type, so it is stored as INTEGER 1 or 0
         * and converted in both directions by bindValues and readEntity.
         */
        public final static Property IsInvited = new Property(52, boolean.class, "isInvited", false, "IS_INVITED");
        /**
         * Second half of the unique index pair; see FriendId above.
         */
        public final static Property UserId = new Property(53, String.class, "userId", false, "USER_ID");
        public final static Property Assistant = new Property(54, int.class, "assistant", false, "ASSISTANT");
        public final static Property DelMsgStatus = new Property(55, int.class, "delMsgStatus", false, "DEL_MSG_STATUS");
        public final static Property CycleType = new Property(56, int.class, "cycleType", false, "CYCLE_TYPE");
        /**
         * The highest ordinal is 57, so there are 58 columns; bindValues uses positions 1 to 58
         * and readEntity reads offsets 0 to 57.
         */
        public final static Property HaveVipAssistant = new Property(57, int.class, "haveVipAssistant", false, "HAVE_VIP_ASSISTANT");
    }


    /**
     * Both arguments go straight to AbstractDao, which takes the database and table metadata from
     * config; this class keeps no state of its own.
     */
    public FriendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both statements, so with ifNotExists true a repeat call on an
        // existing schema leaves table and index as they are, while with false SQLite rejects the
        // CREATE and execSQL fails. Example: true yields CREATE TABLE IF NOT EXISTS "FRIEND_INFO"
        // ( ... and CREATE UNIQUE INDEX IF NOT EXISTS. In the unique index SQLite treats NULLs as
        // distinct, so rows with a null FRIEND_ID or USER_ID never clash with each other.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order follows the Properties ordinals shown in the trailing comments, which
        // readEntity depends on. _id is INTEGER PRIMARY KEY, so it is SQLite's rowid;
        // AUTOINCREMENT also stops SQLite from handing out ids of deleted rows again.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NO\" TEXT," + // 1: no
                "\"SALT\" TEXT," + // 2: salt
                "\"PASSWORD\" TEXT," + // 3: password
                "\"ACCOUNT_ID\" TEXT," + // 4: accountId
                "\"NICK_NAME\" TEXT," + // 5: nickName
                "\"GENDER\" INTEGER NOT NULL ," + // 6: gender
                "\"AVATAR\" TEXT," + // 7: avatar
                "\"SOSO_NO\" TEXT," + // 8: sosoNo
                "\"EMAIL\" TEXT," + // 9: email
                "\"PHONE\" TEXT," + // 10: phone
                "\"SIGN\" TEXT," + // 11: sign
                "\"FLAG\" INTEGER NOT NULL ," + // 12: flag
                "\"AREA_CODE\" TEXT," + // 13: areaCode
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 14: accountType
                "\"MERCHANT_ID\" TEXT," + // 15: merchantId
                "\"SYSTEM_FRIEND_FLAG\" INTEGER NOT NULL ," + // 16: systemFriendFlag
                "\"WZ_ID\" TEXT," + // 17: wzId
                "\"LEVEL\" TEXT," + // 18: level
                "\"VIP_LEVEL\" TEXT," + // 19: vipLevel
                "\"SEARCH_SOURCE\" TEXT," + // 20: searchSource
                "\"REMARK\" TEXT," + // 21: remark
                "\"IS_RELATION_VIP\" TEXT," + // 22: isRelationVip
                "\"USER_CENTER_ID\" TEXT," + // 23: userCenterId
                "\"USER_CENTER_TOKEN\" TEXT," + // 24: userCenterToken
                "\"LAST_LOGIN_TIME\" INTEGER NOT NULL ," + // 25: lastLoginTime
                "\"BUILD_TIME\" INTEGER NOT NULL ," + // 26: buildTime
                "\"LAST_UPDATE_TIME_BY_SOSO_NO\" INTEGER NOT NULL ," + // 27: lastUpdateTimeBySosoNo
                "\"AUDIO_CUES\" INTEGER NOT NULL ," + // 28: audioCues
                "\"VIBRATES_CUES\" INTEGER NOT NULL ," + // 29: vibratesCues
                "\"BUILD_IP\" TEXT," + // 30: buildIp
                "\"LAST_LOGIN_IP\" TEXT," + // 31: lastLoginIp
                "\"SELECT_CONDITION\" TEXT," + // 32: selectCondition
                "\"TERMINAL\" TEXT," + // 33: terminal
                "\"TYPE\" TEXT," + // 34: type
                "\"COOKIE\" TEXT," + // 35: cookie
                "\"OTHER_ID\" TEXT," + // 36: otherId
                "\"MOBILE_TOKEN\" TEXT," + // 37: mobileToken
                "\"ONLINE\" TEXT," + // 38: online
                "\"PC_TOKEN\" TEXT," + // 39: pcToken
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 40: isFriend
                "\"FRIEND_ID\" TEXT," + // 41: friendId
                "\"CLASSIFICATION_ID\" TEXT," + // 42: classificationId
                "\"CLASSIFICATION_NAME\" TEXT," + // 43: classificationName
                "\"FRIEND_NOTE\" TEXT," + // 44: friendNote
                "\"TOP_MARK\" INTEGER NOT NULL ," + // 45: topMark
                "\"BLACK_MARK\" INTEGER NOT NULL ," + // 46: blackMark
                "\"SHIELD_MARK\" INTEGER NOT NULL ," + // 47: shieldMark
                "\"ONE_SIDE_MARK\" INTEGER NOT NULL ," + // 48: oneSideMark
                "\"DEL_FRIEND_FLAG\" INTEGER NOT NULL ," + // 49: delFriendFlag
                "\"STATUS\" TEXT," + // 50: status
                "\"TAG\" TEXT," + // 51: tag
                "\"IS_INVITED\" INTEGER NOT NULL ," + // 52: isInvited
                "\"USER_ID\" TEXT," + // 53: userId
                "\"ASSISTANT\" INTEGER NOT NULL ," + // 54: assistant
                "\"DEL_MSG_STATUS\" INTEGER NOT NULL ," + // 55: delMsgStatus
                "\"CYCLE_TYPE\" INTEGER NOT NULL ," + // 56: cycleType
                "\"HAVE_VIP_ASSISTANT\" INTEGER NOT NULL );"); // 57: haveVipAssistant
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FRIEND_INFO_FRIEND_ID_DESC_USER_ID_DESC ON \"FRIEND_INFO\"" +
                " (\"FRIEND_ID\" DESC,\"USER_ID\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named because SQLite drops a table's indexes with it, so the unique
        // index needs no statement of its own. Example: ifExists true gives DROP TABLE IF EXISTS
        // "FRIEND_INFO"; with false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills an Android SQLiteStatement from the entity. Each field's position is its ordinal + 1
     * because SQLite parameters count from 1: nickName, ordinal 5, goes to position 6, and
     * haveVipAssistant, ordinal 57, goes to 58. The DatabaseStatement overload below must bind the
     * same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendInfo entity) {
        // A statement can be reused for many entities, so earlier values are cleared first. After
        // clearing, every slot skipped below for a null field stays NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so on insert SQLite picks the row id itself; a non-null id
        // is written as given, and inserting an id that already exists runs into the primary key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Every String field follows this pattern: bound only when non-null, otherwise left NULL
        // by clearBindings.
        String no = entity.getNo();
        if (no != null) {
            stmt.bindString(2, no);
        }

        String salt = entity.getSalt();
        if (salt != null) {
            stmt.bindString(3, salt);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(5, accountId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
        // Primitive getters cannot return null, so NOT NULL columns are always bound; an unset
        // gender is written as 0.
        stmt.bindLong(7, entity.getGender());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }

        String sosoNo = entity.getSosoNo();
        if (sosoNo != null) {
            stmt.bindString(9, sosoNo);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(12, sign);
        }
        stmt.bindLong(13, entity.getFlag());

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(14, areaCode);
        }
        stmt.bindLong(15, entity.getAccountType());

        String merchantId = entity.getMerchantId();
        if (merchantId != null) {
            stmt.bindString(16, merchantId);
        }
        stmt.bindLong(17, entity.getSystemFriendFlag());

        String wzId = entity.getWzId();
        if (wzId != null) {
            stmt.bindString(18, wzId);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(19, level);
        }

        String vipLevel = entity.getVipLevel();
        if (vipLevel != null) {
            stmt.bindString(20, vipLevel);
        }

        String searchSource = entity.getSearchSource();
        if (searchSource != null) {
            stmt.bindString(21, searchSource);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(22, remark);
        }

        String isRelationVip = entity.getIsRelationVip();
        if (isRelationVip != null) {
            stmt.bindString(23, isRelationVip);
        }

        String userCenterId = entity.getUserCenterId();
        if (userCenterId != null) {
            stmt.bindString(24, userCenterId);
        }

        String userCenterToken = entity.getUserCenterToken();
        if (userCenterToken != null) {
            stmt.bindString(25, userCenterToken);
        }
        // long values go in unchanged; the int getters on the following lines widen to long for
        // bindLong, and readEntity narrows them back with getInt.
        stmt.bindLong(26, entity.getLastLoginTime());
        stmt.bindLong(27, entity.getBuildTime());
        stmt.bindLong(28, entity.getLastUpdateTimeBySosoNo());
        stmt.bindLong(29, entity.getAudioCues());
        stmt.bindLong(30, entity.getVibratesCues());

        String buildIp = entity.getBuildIp();
        if (buildIp != null) {
            stmt.bindString(31, buildIp);
        }

        String lastLoginIp = entity.getLastLoginIp();
        if (lastLoginIp != null) {
            stmt.bindString(32, lastLoginIp);
        }

        String selectCondition = entity.getSelectCondition();
        if (selectCondition != null) {
            stmt.bindString(33, selectCondition);
        }

        String terminal = entity.getTerminal();
        if (terminal != null) {
            stmt.bindString(34, terminal);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(35, type);
        }

        String cookie = entity.getCookie();
        if (cookie != null) {
            stmt.bindString(36, cookie);
        }

        String otherId = entity.getOtherId();
        if (otherId != null) {
            stmt.bindString(37, otherId);
        }

        String mobileToken = entity.getMobileToken();
        if (mobileToken != null) {
            stmt.bindString(38, mobileToken);
        }

        String online = entity.getOnline();
        if (online != null) {
            stmt.bindString(39, online);
        }

        String pcToken = entity.getPcToken();
        if (pcToken != null) {
            stmt.bindString(40, pcToken);
        }
        stmt.bindLong(41, entity.getIsFriend());

        String friendId = entity.getFriendId();
        if (friendId != null) {
            // friendId here and userId at position 54 feed the unique index; if both are set and
            // equal those of an existing row, a plain INSERT fails, while an INSERT OR REPLACE
            // removes the old row first.
            stmt.bindString(42, friendId);
        }

        String classificationId = entity.getClassificationId();
        if (classificationId != null) {
            stmt.bindString(43, classificationId);
        }

        String classificationName = entity.getClassificationName();
        if (classificationName != null) {
            stmt.bindString(44, classificationName);
        }

        String friendNote = entity.getFriendNote();
        if (friendNote != null) {
            stmt.bindString(45, friendNote);
        }
        stmt.bindLong(46, entity.getTopMark());
        stmt.bindLong(47, entity.getBlackMark());
        stmt.bindLong(48, entity.getShieldMark());
        stmt.bindLong(49, entity.getOneSideMark());
        stmt.bindLong(50, entity.getDelFriendFlag());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(51, status);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(52, tag);
        }
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(53, entity.getIsInvited() ? 1L : 0L);

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(54, userId);
        }
        stmt.bindLong(55, entity.getAssistant());
        stmt.bindLong(56, entity.getDelMsgStatus());
        stmt.bindLong(57, entity.getCycleType());
        // Position 58 is the last and equals the column count, so a field appended to the table
        // would bind at 59 here and in the overload below.
        stmt.bindLong(58, entity.getHaveVipAssistant());
    }

    /**
     * Same binding as the SQLiteStatement overload, written against greenDAO's DatabaseStatement
     * interface. Any change to one overload must be copied to the other position by position, or
     * rows written through the two paths will differ.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendInfo entity) {
        // Cleared for the same reason as above: fields skipped for null must end up NULL, not hold
        // values from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String no = entity.getNo();
        if (no != null) {
            stmt.bindString(2, no);
        }

        String salt = entity.getSalt();
        if (salt != null) {
            stmt.bindString(3, salt);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(5, accountId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
        stmt.bindLong(7, entity.getGender());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }

        String sosoNo = entity.getSosoNo();
        if (sosoNo != null) {
            stmt.bindString(9, sosoNo);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(12, sign);
        }
        stmt.bindLong(13, entity.getFlag());

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(14, areaCode);
        }
        stmt.bindLong(15, entity.getAccountType());

        String merchantId = entity.getMerchantId();
        if (merchantId != null) {
            stmt.bindString(16, merchantId);
        }
        stmt.bindLong(17, entity.getSystemFriendFlag());

        String wzId = entity.getWzId();
        if (wzId != null) {
            stmt.bindString(18, wzId);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(19, level);
        }

        String vipLevel = entity.getVipLevel();
        if (vipLevel != null) {
            stmt.bindString(20, vipLevel);
        }

        String searchSource = entity.getSearchSource();
        if (searchSource != null) {
            stmt.bindString(21, searchSource);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(22, remark);
        }

        String isRelationVip = entity.getIsRelationVip();
        if (isRelationVip != null) {
            stmt.bindString(23, isRelationVip);
        }

        String userCenterId = entity.getUserCenterId();
        if (userCenterId != null) {
            stmt.bindString(24, userCenterId);
        }

        String userCenterToken = entity.getUserCenterToken();
        if (userCenterToken != null) {
            stmt.bindString(25, userCenterToken);
        }
        stmt.bindLong(26, entity.getLastLoginTime());
        stmt.bindLong(27, entity.getBuildTime());
        stmt.bindLong(28, entity.getLastUpdateTimeBySosoNo());
        stmt.bindLong(29, entity.getAudioCues());
        stmt.bindLong(30, entity.getVibratesCues());

        String buildIp = entity.getBuildIp();
        if (buildIp != null) {
            stmt.bindString(31, buildIp);
        }

        String lastLoginIp = entity.getLastLoginIp();
        if (lastLoginIp != null) {
            stmt.bindString(32, lastLoginIp);
        }

        String selectCondition = entity.getSelectCondition();
        if (selectCondition != null) {
            stmt.bindString(33, selectCondition);
        }

        String terminal = entity.getTerminal();
        if (terminal != null) {
            stmt.bindString(34, terminal);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(35, type);
        }

        String cookie = entity.getCookie();
        if (cookie != null) {
            stmt.bindString(36, cookie);
        }

        String otherId = entity.getOtherId();
        if (otherId != null) {
            stmt.bindString(37, otherId);
        }

        String mobileToken = entity.getMobileToken();
        if (mobileToken != null) {
            stmt.bindString(38, mobileToken);
        }

        String online = entity.getOnline();
        if (online != null) {
            stmt.bindString(39, online);
        }

        String pcToken = entity.getPcToken();
        if (pcToken != null) {
            stmt.bindString(40, pcToken);
        }
        stmt.bindLong(41, entity.getIsFriend());

        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(42, friendId);
        }

        String classificationId = entity.getClassificationId();
        if (classificationId != null) {
            stmt.bindString(43, classificationId);
        }

        String classificationName = entity.getClassificationName();
        if (classificationName != null) {
            stmt.bindString(44, classificationName);
        }

        String friendNote = entity.getFriendNote();
        if (friendNote != null) {
            stmt.bindString(45, friendNote);
        }
        stmt.bindLong(46, entity.getTopMark());
        stmt.bindLong(47, entity.getBlackMark());
        stmt.bindLong(48, entity.getShieldMark());
        stmt.bindLong(49, entity.getOneSideMark());
        stmt.bindLong(50, entity.getDelFriendFlag());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(51, status);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(52, tag);
        }
        stmt.bindLong(53, entity.getIsInvited() ? 1L : 0L);

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(54, userId);
        }
        stmt.bindLong(55, entity.getAssistant());
        stmt.bindLong(56, entity.getDelMsgStatus());
        stmt.bindLong(57, entity.getCycleType());
        // Last bind, position 58 for ordinal 57, matching the SQLiteStatement overload exactly.
        stmt.bindLong(58, entity.getHaveVipAssistant());
    }

    /**
     * Returns the id as the entity's key. Both a null entity and an entity never inserted give
     * null, which means there is no key to look the row up by.
     */
    @Override
    public Long getKey(FriendInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendInfo entity) {
        // Unlike getKey there is no null guard here, so entity must be non-null. Any non-null id,
        // 0 included, counts as having a key; only null means none.
        return entity.getId() != null;
    }

    /**
     * Builds a new FriendInfo from the cursor's current row. offset is the column index of _id, so
     * the same code serves queries that place other columns first: with offset 3, gender comes
     * from column 9 and haveVipAssistant from column 60. The arguments follow the FriendInfo
     * constructor's parameter order, which must match the ordinals.
     */
    @Override
    public FriendInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns, _id included, are checked with isNull so a SQL NULL becomes Java null;
        // NOT NULL columns are read directly into primitives.
        FriendInfo entity = new FriendInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // no
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // salt
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // accountId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickName
                cursor.getInt(offset + 6), // gender
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatar
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sosoNo
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // email
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phone
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sign
                cursor.getInt(offset + 12), // flag
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // areaCode
                cursor.getInt(offset + 14), // accountType
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // merchantId
                cursor.getInt(offset + 16), // systemFriendFlag
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // wzId
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // level
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // vipLevel
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // searchSource
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // remark
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // isRelationVip
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // userCenterId
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userCenterToken
                cursor.getLong(offset + 25), // lastLoginTime
                cursor.getLong(offset + 26), // buildTime
                cursor.getLong(offset + 27), // lastUpdateTimeBySosoNo
                cursor.getInt(offset + 28), // audioCues
                cursor.getInt(offset + 29), // vibratesCues
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // buildIp
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // lastLoginIp
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // selectCondition
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // terminal
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // type
                cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // cookie
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // otherId
                cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // mobileToken
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // online
                cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // pcToken
                cursor.getInt(offset + 40), // isFriend
                cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // friendId
                cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // classificationId
                cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // classificationName
                cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // friendNote
                cursor.getInt(offset + 45), // topMark
                cursor.getInt(offset + 46), // blackMark
                cursor.getInt(offset + 47), // shieldMark
                cursor.getInt(offset + 48), // oneSideMark
                cursor.getInt(offset + 49), // delFriendFlag
                cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // status
                cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // tag
                cursor.getShort(offset + 52) != 0, // isInvited
                cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // userId
                cursor.getInt(offset + 54), // assistant
                cursor.getInt(offset + 55), // delMsgStatus
                cursor.getInt(offset + 56), // cycleType
                cursor.getInt(offset + 57) // haveVipAssistant
        );
        // A new object is built on every call; the three-argument readEntity below refills an
        // existing one instead.
        return entity;
    }

    /**
     * Overwrites every field of an existing entity with the row's values, using the same offset
     * rule and null handling as the constructing readEntity, so a caller can refresh an object in
     * place rather than allocate a new one. Both readers must change together when a column is
     * added.
     */
    @Override
    public void readEntity(Cursor cursor, FriendInfo entity, int offset) {
        // The id is overwritten as well, so refreshing from a cursor on a different row changes
        // which row the entity refers to.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSalt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccountId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.getInt(offset + 6));
        entity.setAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSosoNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSign(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFlag(cursor.getInt(offset + 12));
        entity.setAreaCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAccountType(cursor.getInt(offset + 14));
        entity.setMerchantId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSystemFriendFlag(cursor.getInt(offset + 16));
        entity.setWzId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLevel(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVipLevel(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSearchSource(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRemark(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsRelationVip(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUserCenterId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUserCenterToken(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLastLoginTime(cursor.getLong(offset + 25));
        entity.setBuildTime(cursor.getLong(offset + 26));
        entity.setLastUpdateTimeBySosoNo(cursor.getLong(offset + 27));
        entity.setAudioCues(cursor.getInt(offset + 28));
        entity.setVibratesCues(cursor.getInt(offset + 29));
        entity.setBuildIp(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setLastLoginIp(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setSelectCondition(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setTerminal(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setType(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setCookie(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setOtherId(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setMobileToken(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setOnline(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setPcToken(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setIsFriend(cursor.getInt(offset + 40));
        entity.setFriendId(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setClassificationId(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setClassificationName(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setFriendNote(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setTopMark(cursor.getInt(offset + 45));
        entity.setBlackMark(cursor.getInt(offset + 46));
        entity.setShieldMark(cursor.getInt(offset + 47));
        entity.setOneSideMark(cursor.getInt(offset + 48));
        entity.setDelFriendFlag(cursor.getInt(offset + 49));
        entity.setStatus(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setTag(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        // Any non-zero value reads as true: a stored 1 gives true and 0 gives false, matching what
        // bindValues writes.
        entity.setIsInvited(cursor.getShort(offset + 52) != 0);
        entity.setUserId(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setAssistant(cursor.getInt(offset + 54));
        entity.setDelMsgStatus(cursor.getInt(offset + 55));
        entity.setCycleType(cursor.getInt(offset + 56));
        // Last column read, offset + 57; a new column must be read here and in the constructing
        // readEntity at the same index.
        entity.setHaveVipAssistant(cursor.getInt(offset + 57));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key column at offset + 0, so the key is available without
        // building the rest of the entity; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FriendInfo entity, long rowId) {
        // rowId is the id SQLite reported for the insert; because _id is INTEGER PRIMARY KEY it
        // equals the stored _id, so the entity now carries its real key. Example: inserting with a
        // null id when the largest id ever used is 41 gives rowId 42, and getId then returns 42.
        entity.setId(rowId);
        // The returned key is the same value getKey now reports for this entity.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity type; those
        // updates find the row through the key from getKey, so an entity with a null id has no row
        // to update.
        return true;
    }

}
