/*
 * Maps GroupInfo objects to rows of the GROUP_INFO SQLite table and back, as the greenDAO
 * AbstractDao subclass for that entity. Properties gives each field an ordinal and a column name.
 * createTable lays out the columns in that same order, bindValues writes an entity into statement
 * parameter ordinal + 1, and readEntity reads cursor column offset + ordinal. Because of this,
 * adding, removing or moving a field means changing the Properties entry, the CREATE TABLE column,
 * both bindValues overloads and both readEntity methods together. The key is the primitive long
 * id, stored in _id and set from the SQLite row id after an insert. String fields may be stored as
 * NULL, while numeric fields are always written.
 */
package com.sj.hichat88.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sj.hichat88.bean.GroupInfo;

import app.dao.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_INFO".
 */
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    /**
     * createTable and dropTable spell the table name as a literal instead of using this constant,
     * so renaming the table means editing those SQL strings as well.
     */
    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity GroupInfo.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Id is the only property whose flag is true, and its column is _id rather than an
         * upper-cased field name. The ordinal is the cursor position minus offset in readEntity
         * and the bind index minus one in bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Every String property maps to a nullable TEXT column, and every int or long property
         * maps to an INTEGER NOT NULL column. That split is what decides whether the bind and read
         * code checks for null.
         */
        public final static Property GroupNum = new Property(1, String.class, "groupNum", false, "GROUP_NUM");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupMax = new Property(3, int.class, "groupMax", false, "GROUP_MAX");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property AccountId = new Property(5, int.class, "accountId", false, "ACCOUNT_ID");
        /**
         * BuildTime is the only long property other than Id, so it is the only non-key column that
         * readEntity reads with getLong instead of getInt.
         */
        public final static Property BuildTime = new Property(6, long.class, "buildTime", false, "BUILD_TIME");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property GroupValid = new Property(9, int.class, "groupValid", false, "GROUP_VALID");
        public final static Property GroupSpeak = new Property(10, int.class, "groupSpeak", false, "GROUP_SPEAK");
        public final static Property SearchFlag = new Property(11, int.class, "searchFlag", false, "SEARCH_FLAG");
        public final static Property InviteFlag = new Property(12, int.class, "inviteFlag", false, "INVITE_FLAG");
        public final static Property VipFlag = new Property(13, int.class, "vipFlag", false, "VIP_FLAG");
        public final static Property AddFriendFlag = new Property(14, int.class, "addFriendFlag", false, "ADD_FRIEND_FLAG");
        public final static Property Authentication = new Property(15, int.class, "authentication", false, "AUTHENTICATION");
        public final static Property InitUser = new Property(16, String.class, "initUser", false, "INIT_USER");
        public final static Property SpliceUser = new Property(17, String.class, "spliceUser", false, "SPLICE_USER");
        public final static Property EnterType = new Property(18, int.class, "enterType", false, "ENTER_TYPE");
        public final static Property QuestionType = new Property(19, int.class, "questionType", false, "QUESTION_TYPE");
        public final static Property Question = new Property(20, String.class, "question", false, "QUESTION");
        public final static Property Answer = new Property(21, String.class, "answer", false, "ANSWER");
        public final static Property Source = new Property(22, String.class, "source", false, "SOURCE");
        public final static Property MaintenanceStaff = new Property(23, int.class, "maintenanceStaff", false, "MAINTENANCE_STAFF");
        public final static Property SysFriendId = new Property(24, String.class, "sysFriendId", false, "SYS_FRIEND_ID");
        public final static Property Partner = new Property(25, String.class, "partner", false, "PARTNER");
        public final static Property IsAdmin = new Property(26, int.class, "isAdmin", false, "IS_ADMIN");
        public final static Property GroupClassificationId = new Property(27, int.class, "groupClassificationId", false, "GROUP_CLASSIFICATION_ID");
        public final static Property SelfId = new Property(28, String.class, "selfId", false, "SELF_ID");
        public final static Property GroupNote = new Property(29, String.class, "groupNote", false, "GROUP_NOTE");
        public final static Property Title = new Property(30, String.class, "title", false, "TITLE");
        public final static Property TopMark = new Property(31, int.class, "topMark", false, "TOP_MARK");
        public final static Property ShieldMark = new Property(32, int.class, "shieldMark", false, "SHIELD_MARK");
        public final static Property QrCode = new Property(33, String.class, "qrCode", false, "QR_CODE");
        public final static Property GroupClassificationName = new Property(34, String.class, "groupClassificationName", false, "GROUP_CLASSIFICATION_NAME");
        public final static Property VerifyMark = new Property(35, int.class, "verifyMark", false, "VERIFY_MARK");
        public final static Property NameEmptyMark = new Property(36, int.class, "nameEmptyMark", false, "NAME_EMPTY_MARK");
        public final static Property SearchMark = new Property(37, int.class, "searchMark", false, "SEARCH_MARK");
        public final static Property SpeechMark = new Property(38, int.class, "speechMark", false, "SPEECH_MARK");
        public final static Property GroupShip = new Property(39, int.class, "groupShip", false, "GROUP_SHIP");
        public final static Property IsInGroup = new Property(40, String.class, "isInGroup", false, "IS_IN_GROUP");
        public final static Property UserId = new Property(41, String.class, "userId", false, "USER_ID");
        public final static Property GroupNums = new Property(42, int.class, "groupNums", false, "GROUP_NUMS");
        public final static Property IsJoin = new Property(43, int.class, "isJoin", false, "IS_JOIN");
        public final static Property IsAllow = new Property(44, int.class, "isAllow", false, "IS_ALLOW");
        public final static Property OutNum = new Property(45, int.class, "outNum", false, "OUT_NUM");
        public final static Property ClassName = new Property(46, String.class, "className", false, "CLASS_NAME");
        public final static Property Mstatus = new Property(47, String.class, "mstatus", false, "MSTATUS");
        public final static Property Refuse = new Property(48, String.class, "refuse", false, "REFUSE");
        public final static Property SameGroup = new Property(49, String.class, "sameGroup", false, "SAME_GROUP");
        public final static Property VipGroupNum = new Property(50, int.class, "vipGroupNum", false, "VIP_GROUP_NUM");
        public final static Property EffectiveDuration = new Property(51, int.class, "effectiveDuration", false, "EFFECTIVE_DURATION");
        public final static Property ClassType = new Property(52, String.class, "classType", false, "CLASS_TYPE");
        public final static Property IsOpenPushOrder = new Property(53, int.class, "isOpenPushOrder", false, "IS_OPEN_PUSH_ORDER");
        public final static Property Tag = new Property(54, String.class, "tag", false, "TAG");
        public final static Property BackgroundColor = new Property(55, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property FontColor = new Property(56, String.class, "fontColor", false, "FONT_COLOR");
        public final static Property DelMsgStatus = new Property(57, int.class, "delMsgStatus", false, "DEL_MSG_STATUS");
        /**
         * CycleType is the last of 59 properties, numbered 0 to 58. A new property would take
         * ordinal 59, go at the end of CREATE TABLE, be bound at parameter 60 and be read from
         * offset + 59.
         */
        public final static Property CycleType = new Property(58, int.class, "cycleType", false, "CYCLE_TYPE");
    }

    /**
     * Passes the config and session straight to AbstractDao, which takes the database and table
     * metadata from the config. No state is held in this subclass.
     */
    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and the index. With ifNotExists true, a
        // repeat call leaves an existing table and index in place. With false, the first CREATE
        // TABLE fails if GROUP_INFO already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here sets the positions used by bindValues and readEntity. Columns for int and long
        // properties are NOT NULL. Columns for String properties are TEXT without NOT NULL,
        // because those fields may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"GROUP_NUM\" TEXT," + // 1: groupNum
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"GROUP_MAX\" INTEGER NOT NULL ," + // 3: groupMax
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"ACCOUNT_ID\" INTEGER NOT NULL ," + // 5: accountId
                "\"BUILD_TIME\" INTEGER NOT NULL ," + // 6: buildTime
                "\"DESCRIPTION\" TEXT," + // 7: description
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"GROUP_VALID\" INTEGER NOT NULL ," + // 9: groupValid
                "\"GROUP_SPEAK\" INTEGER NOT NULL ," + // 10: groupSpeak
                "\"SEARCH_FLAG\" INTEGER NOT NULL ," + // 11: searchFlag
                "\"INVITE_FLAG\" INTEGER NOT NULL ," + // 12: inviteFlag
                "\"VIP_FLAG\" INTEGER NOT NULL ," + // 13: vipFlag
                "\"ADD_FRIEND_FLAG\" INTEGER NOT NULL ," + // 14: addFriendFlag
                "\"AUTHENTICATION\" INTEGER NOT NULL ," + // 15: authentication
                "\"INIT_USER\" TEXT," + // 16: initUser
                "\"SPLICE_USER\" TEXT," + // 17: spliceUser
                "\"ENTER_TYPE\" INTEGER NOT NULL ," + // 18: enterType
                "\"QUESTION_TYPE\" INTEGER NOT NULL ," + // 19: questionType
                "\"QUESTION\" TEXT," + // 20: question
                "\"ANSWER\" TEXT," + // 21: answer
                "\"SOURCE\" TEXT," + // 22: source
                "\"MAINTENANCE_STAFF\" INTEGER NOT NULL ," + // 23: maintenanceStaff
                "\"SYS_FRIEND_ID\" TEXT," + // 24: sysFriendId
                "\"PARTNER\" TEXT," + // 25: partner
                "\"IS_ADMIN\" INTEGER NOT NULL ," + // 26: isAdmin
                "\"GROUP_CLASSIFICATION_ID\" INTEGER NOT NULL ," + // 27: groupClassificationId
                "\"SELF_ID\" TEXT," + // 28: selfId
                "\"GROUP_NOTE\" TEXT," + // 29: groupNote
                "\"TITLE\" TEXT," + // 30: title
                "\"TOP_MARK\" INTEGER NOT NULL ," + // 31: topMark
                "\"SHIELD_MARK\" INTEGER NOT NULL ," + // 32: shieldMark
                "\"QR_CODE\" TEXT," + // 33: qrCode
                "\"GROUP_CLASSIFICATION_NAME\" TEXT," + // 34: groupClassificationName
                "\"VERIFY_MARK\" INTEGER NOT NULL ," + // 35: verifyMark
                "\"NAME_EMPTY_MARK\" INTEGER NOT NULL ," + // 36: nameEmptyMark
                "\"SEARCH_MARK\" INTEGER NOT NULL ," + // 37: searchMark
                "\"SPEECH_MARK\" INTEGER NOT NULL ," + // 38: speechMark
                "\"GROUP_SHIP\" INTEGER NOT NULL ," + // 39: groupShip
                "\"IS_IN_GROUP\" TEXT," + // 40: isInGroup
                "\"USER_ID\" TEXT," + // 41: userId
                "\"GROUP_NUMS\" INTEGER NOT NULL ," + // 42: groupNums
                "\"IS_JOIN\" INTEGER NOT NULL ," + // 43: isJoin
                "\"IS_ALLOW\" INTEGER NOT NULL ," + // 44: isAllow
                "\"OUT_NUM\" INTEGER NOT NULL ," + // 45: outNum
                "\"CLASS_NAME\" TEXT," + // 46: className
                "\"MSTATUS\" TEXT," + // 47: mstatus
                "\"REFUSE\" TEXT," + // 48: refuse
                "\"SAME_GROUP\" TEXT," + // 49: sameGroup
                "\"VIP_GROUP_NUM\" INTEGER NOT NULL ," + // 50: vipGroupNum
                "\"EFFECTIVE_DURATION\" INTEGER NOT NULL ," + // 51: effectiveDuration
                "\"CLASS_TYPE\" TEXT," + // 52: classType
                "\"IS_OPEN_PUSH_ORDER\" INTEGER NOT NULL ," + // 53: isOpenPushOrder
                "\"TAG\" TEXT," + // 54: tag
                "\"BACKGROUND_COLOR\" TEXT," + // 55: backgroundColor
                "\"FONT_COLOR\" TEXT," + // 56: fontColor
                "\"DEL_MSG_STATUS\" INTEGER NOT NULL ," + // 57: delMsgStatus
                "\"CYCLE_TYPE\" INTEGER NOT NULL );"); // 58: cycleType
        // A unique index over _id and USER_ID, both descending, which makes the pair unique. It
        // has to run after CREATE TABLE because it names that table's columns. USER_ID is
        // nullable, and SQLite treats NULLs as distinct in a unique index, so rows with a null
        // userId do not clash on that column.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_INFO__id_DESC_USER_ID_DESC" +
                " ON \"GROUP_INFO\"" +
                " (\"_id\" DESC,\"USER_ID\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, this throws when the table is absent. SQLite drops a table's
        // indexes together with it, so the index made in createTable needs no separate DROP.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    /**
     * This overload takes Android's SQLiteStatement, and the one below takes greenDAO's
     * DatabaseStatement. Both bind the same values at the same positions, so any edit here must be
     * repeated there.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        // clearBindings resets every parameter to NULL. Without it, a reused statement would keep
        // the previous entity's value at any position skipped below for a null String, and that
        // stale value would be written into this row.
        stmt.clearBindings();
        // id is a primitive long, so it is bound on every call. An entity whose id was never set
        // binds its default of 0 here.
        stmt.bindLong(1, entity.getId());

        // A null String leads to no bind call, so the parameter stays NULL from clearBindings.
        // That matches the nullable TEXT column and the isNull check in readEntity, so null
        // round-trips as null and is not turned into an empty string.
        String groupNum = entity.getGroupNum();
        if (groupNum != null) {
            stmt.bindString(2, groupNum);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
        // int getters are widened to long by bindLong. readEntity reads these columns back with
        // getInt, which returns the same value.
        stmt.bindLong(4, entity.getGroupMax());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        stmt.bindLong(6, entity.getAccountId());
        // buildTime is a long, so it keeps its full range here and is read back with getLong at
        // offset + 6.
        stmt.bindLong(7, entity.getBuildTime());

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getGroupValid());
        stmt.bindLong(11, entity.getGroupSpeak());
        stmt.bindLong(12, entity.getSearchFlag());
        stmt.bindLong(13, entity.getInviteFlag());
        stmt.bindLong(14, entity.getVipFlag());
        stmt.bindLong(15, entity.getAddFriendFlag());
        stmt.bindLong(16, entity.getAuthentication());

        String initUser = entity.getInitUser();
        if (initUser != null) {
            stmt.bindString(17, initUser);
        }

        String spliceUser = entity.getSpliceUser();
        if (spliceUser != null) {
            stmt.bindString(18, spliceUser);
        }
        // Example of the position rule: enterType has ordinal 18, so it is bound at parameter 19
        // here and read from offset + 18 in both readEntity methods.
        stmt.bindLong(19, entity.getEnterType());
        stmt.bindLong(20, entity.getQuestionType());

        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(21, question);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(22, answer);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(23, source);
        }
        stmt.bindLong(24, entity.getMaintenanceStaff());

        String sysFriendId = entity.getSysFriendId();
        if (sysFriendId != null) {
            stmt.bindString(25, sysFriendId);
        }

        String partner = entity.getPartner();
        if (partner != null) {
            stmt.bindString(26, partner);
        }
        stmt.bindLong(27, entity.getIsAdmin());
        stmt.bindLong(28, entity.getGroupClassificationId());

        String selfId = entity.getSelfId();
        if (selfId != null) {
            stmt.bindString(29, selfId);
        }

        String groupNote = entity.getGroupNote();
        if (groupNote != null) {
            stmt.bindString(30, groupNote);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(31, title);
        }
        stmt.bindLong(32, entity.getTopMark());
        stmt.bindLong(33, entity.getShieldMark());

        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(34, qrCode);
        }

        String groupClassificationName = entity.getGroupClassificationName();
        if (groupClassificationName != null) {
            stmt.bindString(35, groupClassificationName);
        }
        stmt.bindLong(36, entity.getVerifyMark());
        stmt.bindLong(37, entity.getNameEmptyMark());
        stmt.bindLong(38, entity.getSearchMark());
        stmt.bindLong(39, entity.getSpeechMark());
        stmt.bindLong(40, entity.getGroupShip());

        String isInGroup = entity.getIsInGroup();
        if (isInGroup != null) {
            stmt.bindString(41, isInGroup);
        }

        // userId is one of the two columns in the unique index from createTable. A null userId is
        // stored as NULL through the skipped bind.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(42, userId);
        }
        stmt.bindLong(43, entity.getGroupNums());
        stmt.bindLong(44, entity.getIsJoin());
        stmt.bindLong(45, entity.getIsAllow());
        stmt.bindLong(46, entity.getOutNum());

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(47, className);
        }

        String mstatus = entity.getMstatus();
        if (mstatus != null) {
            stmt.bindString(48, mstatus);
        }

        String refuse = entity.getRefuse();
        if (refuse != null) {
            stmt.bindString(49, refuse);
        }

        String sameGroup = entity.getSameGroup();
        if (sameGroup != null) {
            stmt.bindString(50, sameGroup);
        }
        stmt.bindLong(51, entity.getVipGroupNum());
        stmt.bindLong(52, entity.getEffectiveDuration());

        String classType = entity.getClassType();
        if (classType != null) {
            stmt.bindString(53, classType);
        }
        stmt.bindLong(54, entity.getIsOpenPushOrder());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(55, tag);
        }

        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(56, backgroundColor);
        }

        String fontColor = entity.getFontColor();
        if (fontColor != null) {
            stmt.bindString(57, fontColor);
        }
        stmt.bindLong(58, entity.getDelMsgStatus());
        // This is the 59th and last parameter, one for each column of GROUP_INFO, so the statement
        // is expected to have exactly 59 placeholders in column order.
        stmt.bindLong(59, entity.getCycleType());
    }

    /**
     * This body is the same as the SQLiteStatement overload, statement for statement. The two must
     * stay in step, or rows written through one statement type would differ from rows written
     * through the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        // This clears the same way as the other overload, so skipped null Strings are not filled
        // with values from an earlier entity.
        stmt.clearBindings();
        // The key is bound first, at parameter 1, for the _id column, as in the other overload.
        stmt.bindLong(1, entity.getId());

        String groupNum = entity.getGroupNum();
        if (groupNum != null) {
            stmt.bindString(2, groupNum);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
        stmt.bindLong(4, entity.getGroupMax());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        stmt.bindLong(6, entity.getAccountId());
        stmt.bindLong(7, entity.getBuildTime());

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getGroupValid());
        stmt.bindLong(11, entity.getGroupSpeak());
        stmt.bindLong(12, entity.getSearchFlag());
        stmt.bindLong(13, entity.getInviteFlag());
        stmt.bindLong(14, entity.getVipFlag());
        stmt.bindLong(15, entity.getAddFriendFlag());
        stmt.bindLong(16, entity.getAuthentication());

        String initUser = entity.getInitUser();
        if (initUser != null) {
            stmt.bindString(17, initUser);
        }

        String spliceUser = entity.getSpliceUser();
        if (spliceUser != null) {
            stmt.bindString(18, spliceUser);
        }
        stmt.bindLong(19, entity.getEnterType());
        stmt.bindLong(20, entity.getQuestionType());

        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(21, question);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(22, answer);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(23, source);
        }
        stmt.bindLong(24, entity.getMaintenanceStaff());

        String sysFriendId = entity.getSysFriendId();
        if (sysFriendId != null) {
            stmt.bindString(25, sysFriendId);
        }

        String partner = entity.getPartner();
        if (partner != null) {
            stmt.bindString(26, partner);
        }
        stmt.bindLong(27, entity.getIsAdmin());
        stmt.bindLong(28, entity.getGroupClassificationId());

        String selfId = entity.getSelfId();
        if (selfId != null) {
            stmt.bindString(29, selfId);
        }

        String groupNote = entity.getGroupNote();
        if (groupNote != null) {
            stmt.bindString(30, groupNote);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(31, title);
        }
        stmt.bindLong(32, entity.getTopMark());
        stmt.bindLong(33, entity.getShieldMark());

        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(34, qrCode);
        }

        String groupClassificationName = entity.getGroupClassificationName();
        if (groupClassificationName != null) {
            stmt.bindString(35, groupClassificationName);
        }
        stmt.bindLong(36, entity.getVerifyMark());
        stmt.bindLong(37, entity.getNameEmptyMark());
        stmt.bindLong(38, entity.getSearchMark());
        stmt.bindLong(39, entity.getSpeechMark());
        stmt.bindLong(40, entity.getGroupShip());

        String isInGroup = entity.getIsInGroup();
        if (isInGroup != null) {
            stmt.bindString(41, isInGroup);
        }

        // Both overloads bind userId at parameter 42, matching ordinal 41 and USER_ID's place in
        // the CREATE TABLE column list.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(42, userId);
        }
        stmt.bindLong(43, entity.getGroupNums());
        stmt.bindLong(44, entity.getIsJoin());
        stmt.bindLong(45, entity.getIsAllow());
        stmt.bindLong(46, entity.getOutNum());

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(47, className);
        }

        String mstatus = entity.getMstatus();
        if (mstatus != null) {
            stmt.bindString(48, mstatus);
        }

        String refuse = entity.getRefuse();
        if (refuse != null) {
            stmt.bindString(49, refuse);
        }

        String sameGroup = entity.getSameGroup();
        if (sameGroup != null) {
            stmt.bindString(50, sameGroup);
        }
        stmt.bindLong(51, entity.getVipGroupNum());
        stmt.bindLong(52, entity.getEffectiveDuration());

        String classType = entity.getClassType();
        if (classType != null) {
            stmt.bindString(53, classType);
        }
        stmt.bindLong(54, entity.getIsOpenPushOrder());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(55, tag);
        }

        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(56, backgroundColor);
        }

        String fontColor = entity.getFontColor();
        if (fontColor != null) {
            stmt.bindString(57, fontColor);
        }
        stmt.bindLong(58, entity.getDelMsgStatus());
        // This is position 59 for cycleType, as in bindValues.
        stmt.bindLong(59, entity.getCycleType());
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on rows already stored under an entity's
        // key.
        return true;
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // After an insert, the new row id is written back into the entity. Because _id is declared
        // INTEGER PRIMARY KEY, the row id is the _id value. Example: an insert that returns 42
        // leaves entity.getId() at 42, and getKey then yields 42L, so later updates and deletes
        // find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupInfo entity) {
        // A null entity gives a null key. Otherwise the primitive id is boxed, so the result is
        // never null for a real entity and is 0 for one that was never inserted and never given an
        // id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInfo entity) {
        // Every call throws, whatever the entity, so this method cannot be used to tell stored
        // entities from new ones.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // This builds a new GroupInfo through its all-field constructor, passing arguments in
        // ordinal order. offset lets this table's columns start partway into the cursor row.
        // Example: with offset 0, groupName is read from column 2; with offset 10, it is read from
        // column 12. String columns check isNull first so SQL NULL becomes Java null, and numeric
        // columns are read directly because the schema marks them NOT NULL.
        GroupInfo entity = new GroupInfo(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupNum
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
                cursor.getInt(offset + 3), // groupMax
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
                cursor.getInt(offset + 5), // accountId
                cursor.getLong(offset + 6), // buildTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
                cursor.getInt(offset + 8), // status
                cursor.getInt(offset + 9), // groupValid
                cursor.getInt(offset + 10), // groupSpeak
                cursor.getInt(offset + 11), // searchFlag
                cursor.getInt(offset + 12), // inviteFlag
                cursor.getInt(offset + 13), // vipFlag
                cursor.getInt(offset + 14), // addFriendFlag
                cursor.getInt(offset + 15), // authentication
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // initUser
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // spliceUser
                cursor.getInt(offset + 18), // enterType
                cursor.getInt(offset + 19), // questionType
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // question
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // answer
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // source
                cursor.getInt(offset + 23), // maintenanceStaff
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // sysFriendId
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // partner
                cursor.getInt(offset + 26), // isAdmin
                cursor.getInt(offset + 27), // groupClassificationId
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // selfId
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // groupNote
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // title
                cursor.getInt(offset + 31), // topMark
                cursor.getInt(offset + 32), // shieldMark
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // qrCode
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // groupClassificationName
                cursor.getInt(offset + 35), // verifyMark
                cursor.getInt(offset + 36), // nameEmptyMark
                cursor.getInt(offset + 37), // searchMark
                cursor.getInt(offset + 38), // speechMark
                cursor.getInt(offset + 39), // groupShip
                cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // isInGroup
                cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // userId
                cursor.getInt(offset + 42), // groupNums
                cursor.getInt(offset + 43), // isJoin
                cursor.getInt(offset + 44), // isAllow
                cursor.getInt(offset + 45), // outNum
                cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // className
                cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // mstatus
                cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // refuse
                cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // sameGroup
                cursor.getInt(offset + 50), // vipGroupNum
                cursor.getInt(offset + 51), // effectiveDuration
                cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // classType
                cursor.getInt(offset + 53), // isOpenPushOrder
                cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // tag
                cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // backgroundColor
                cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56), // fontColor
                cursor.getInt(offset + 57), // delMsgStatus
                cursor.getInt(offset + 58) // cycleType
        );
        // This returns a new object on each call, unlike the overload below, which overwrites an
        // object the caller already holds.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // This fills the caller's entity in place, overwriting every field, id included, from the
        // same positions the constructor-based readEntity uses. Both readers must change together
        // whenever a column moves.
        entity.setId(cursor.getLong(offset + 0));
        // The same isNull guard as in the constructor-based reader is used here, so a NULL column
        // sets the field to null instead of leaving the entity's old value in place.
        entity.setGroupNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupMax(cursor.getInt(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccountId(cursor.getInt(offset + 5));
        // buildTime is read with getLong to match its long field and the bindLong used when it was
        // written. getInt would cut off values outside the int range.
        entity.setBuildTime(cursor.getLong(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setGroupValid(cursor.getInt(offset + 9));
        entity.setGroupSpeak(cursor.getInt(offset + 10));
        entity.setSearchFlag(cursor.getInt(offset + 11));
        entity.setInviteFlag(cursor.getInt(offset + 12));
        entity.setVipFlag(cursor.getInt(offset + 13));
        entity.setAddFriendFlag(cursor.getInt(offset + 14));
        entity.setAuthentication(cursor.getInt(offset + 15));
        entity.setInitUser(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSpliceUser(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setEnterType(cursor.getInt(offset + 18));
        entity.setQuestionType(cursor.getInt(offset + 19));
        entity.setQuestion(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAnswer(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSource(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMaintenanceStaff(cursor.getInt(offset + 23));
        entity.setSysFriendId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPartner(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsAdmin(cursor.getInt(offset + 26));
        entity.setGroupClassificationId(cursor.getInt(offset + 27));
        entity.setSelfId(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setGroupNote(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setTitle(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setTopMark(cursor.getInt(offset + 31));
        entity.setShieldMark(cursor.getInt(offset + 32));
        entity.setQrCode(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setGroupClassificationName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setVerifyMark(cursor.getInt(offset + 35));
        entity.setNameEmptyMark(cursor.getInt(offset + 36));
        entity.setSearchMark(cursor.getInt(offset + 37));
        entity.setSpeechMark(cursor.getInt(offset + 38));
        entity.setGroupShip(cursor.getInt(offset + 39));
        entity.setIsInGroup(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setUserId(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setGroupNums(cursor.getInt(offset + 42));
        entity.setIsJoin(cursor.getInt(offset + 43));
        entity.setIsAllow(cursor.getInt(offset + 44));
        entity.setOutNum(cursor.getInt(offset + 45));
        entity.setClassName(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setMstatus(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setRefuse(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setSameGroup(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setVipGroupNum(cursor.getInt(offset + 50));
        entity.setEffectiveDuration(cursor.getInt(offset + 51));
        entity.setClassType(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setIsOpenPushOrder(cursor.getInt(offset + 53));
        entity.setTag(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setBackgroundColor(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setFontColor(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setDelMsgStatus(cursor.getInt(offset + 57));
        // cycleType is the last column, at offset + 58. A row from this table therefore takes 59
        // cursor columns starting at offset.
        entity.setCycleType(cursor.getInt(offset + 58));
    }

    /**
     * Only the key column is read, and it is returned as a boxed Long without building an entity
     * or touching the other 58 columns. Since _id is NOT NULL, rows of this table always give a
     * real value.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, the same column readEntity passes as the id.
        return cursor.getLong(offset + 0);
    }

}
