/*
 * Gives one unit of work its own set of the seven DAOs, built from the config map that the master
 * passes in. For each DAO the constructor clones the shared config and sets an identity scope of
 * the requested type on the copy. It then builds the DAO on that copy and registers it under its
 * entity class. The generic entity-based operations of the base session find the right DAO through
 * that registry. `clear` empties the seven identity caches, and the getters hand back the same DAO
 * instances for as long as the session lives.
 */
package app.dao;

import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.HSubgroup;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.DraftData;
import com.sj.hichat88.db.ChatMessageDao;
import com.sj.hichat88.db.DraftDataDao;
import com.sj.hichat88.db.FriendInfoDao;
import com.sj.hichat88.db.GroupInfoDao;
import com.sj.hichat88.db.HChatRoomDao;
import com.sj.hichat88.db.HGroupMemberDao;
import com.sj.hichat88.db.HSubgroupDao;

import java.util.Map;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are copies owned by this session, so cached entities are not shared with other
     * sessions from the same master.
     */
    private final DaoConfig friendInfoDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig hChatRoomDaoConfig;
    private final DaoConfig hGroupMemberDaoConfig;
    private final DaoConfig hSubgroupDaoConfig;
    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig draftDataDaoConfig;

    private final FriendInfoDao friendInfoDao;
    private final GroupInfoDao groupInfoDao;
    private final HChatRoomDao hChatRoomDao;
    private final HGroupMemberDao hGroupMemberDao;
    private final HSubgroupDao hSubgroupDao;
    private final ChatMessageDao chatMessageDao;
    private final DraftDataDao draftDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone has to happen before initIdentityScope. Otherwise the scope would be set on
        // the master's shared config and leak into every later session.
        friendInfoDaoConfig = daoConfigMap.get(FriendInfoDao.class).clone();
        friendInfoDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        hChatRoomDaoConfig = daoConfigMap.get(HChatRoomDao.class).clone();
        hChatRoomDaoConfig.initIdentityScope(type);

        hGroupMemberDaoConfig = daoConfigMap.get(HGroupMemberDao.class).clone();
        hGroupMemberDaoConfig.initIdentityScope(type);

        hSubgroupDaoConfig = daoConfigMap.get(HSubgroupDao.class).clone();
        hSubgroupDaoConfig.initIdentityScope(type);

        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);

        draftDataDaoConfig = daoConfigMap.get(DraftDataDao.class).clone();
        draftDataDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs have their scope, and each receives this
        // session so it can act through it.
        friendInfoDao = new FriendInfoDao(friendInfoDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        hChatRoomDao = new HChatRoomDao(hChatRoomDaoConfig, this);
        hGroupMemberDao = new HGroupMemberDao(hGroupMemberDaoConfig, this);
        hSubgroupDao = new HSubgroupDao(hSubgroupDaoConfig, this);
        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        draftDataDao = new DraftDataDao(draftDataDaoConfig, this);

        // These mappings let calls that take only an entity object pick the DAO by the entity's
        // class. An entity class left out here cannot be handled that way.
        registerDao(FriendInfo.class, friendInfoDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(HChatRoom.class, hChatRoomDao);
        registerDao(HGroupMember.class, hGroupMemberDao);
        registerDao(HSubgroup.class, hSubgroupDao);
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(DraftData.class, draftDataDao);
    }

    /**
     * Only the in-memory identity caches are emptied and database rows are untouched, so the next
     * load of an entity reads it again from the database.
     */
    public void clear() {
        friendInfoDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        hChatRoomDaoConfig.clearIdentityScope();
        hGroupMemberDaoConfig.clearIdentityScope();
        hSubgroupDaoConfig.clearIdentityScope();
        chatMessageDaoConfig.clearIdentityScope();
        draftDataDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the single DAO instances created in the constructor.
     */
    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public DraftDataDao getDraftDataDao() {
        return draftDataDao;
    }

    public FriendInfoDao getFriendInfoDao() {
        return friendInfoDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public HChatRoomDao getHChatRoomDao() {
        return hChatRoomDao;
    }

    public HGroupMemberDao getHGroupMemberDao() {
        return hGroupMemberDao;
    }

    public HSubgroupDao getHSubgroupDao() {
        return hSubgroupDao;
    }
}
