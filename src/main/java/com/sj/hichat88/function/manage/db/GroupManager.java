/*
 * Caches the logged-in user's groups in the GroupInfo table of DbManager's session: bulk and
 * single saves, lookups by id, user and classification, and single-field edits such as name,
 * classification, mute state, admin level, owner, shield and top marks. Most methods return early
 * when logged out and stamp rows with the user's id, while clearGroups deletes every row with no
 * check. updateNoVoiceState, updateGroup, updateSelfState and changeOwner share one merge: look
 * the group up, copy only non-empty avatar, description and name onto the stored row and update
 * it, or insert the passed object when none is found.
 */
package com.sj.hichat88.function.manage.db;

import android.text.TextUtils;

import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.db.GroupInfoDao;

import api.AppSession;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class GroupManager {

    public static void addGroups(List<GroupInfo> groups) {
        // Null or empty input returns before the login check is even reached and writes nothing.
        if (groups != null && groups.size() != 0) {
            if (!AppSession.getInstance().isLogin()) return;
            UserInfo userInfo = AppSession.getInstance().getUserInfo();
            // The default subgroup is fetched once and reused for every group in the loop; when it
            // is null, no group is reclassified.
            Subgroup subgroup = SubgroupHelper.getDefaultSubgroup(1);
            List<GroupInfo> list = new ArrayList<>();
            for (GroupInfo group : groups) {
                // Only groups whose classification id is 0 get the default subgroup's id, parsed
                // from its string form; for example, "3" gives 3, and a non-numeric id would make
                // Integer.parseInt throw.
                if (group.getGroupClassificationId() == 0 && subgroup != null && !TextUtils.isEmpty(subgroup.getId())) {
                    group.setGroupClassificationId(Integer.parseInt(subgroup.getId()));
                }
                group.setUserId(userInfo.getId());
                list.add(group);
            }
            // All groups are written in one transaction, each replacing any stored row with the
            // same key.
            DbManager.getInstance().getSession().getGroupInfoDao().insertOrReplaceInTx(list);
        }
    }

    /**
     * 添加群组数据
     */
    public synchronized static void insertGroup(GroupInfo group) {
        // Synchronizing on the class only orders concurrent insertGroup calls against each other;
        // the other methods here take no lock.
        if (!AppSession.getInstance().isLogin()) return;
        group.setUserId(AppSession.getInstance().getUserInfo().getId());
        DbManager.getInstance().getSession().getGroupInfoDao().insertOrReplace(group);
    }

    /**
     * 清空群组数据
     */
    public static void clearGroups() {
        // No login check and no UserId filter: this removes the cached groups of every account on
        // the device.
        DbManager.getInstance().getSession().getGroupInfoDao().deleteAll();
    }

    /**
     * 删除群组
     */
    public static void removeGroup(String groupId) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getGroupInfoDao();
        // Matched by group id and user id; unique() yields null when the group is not cached,
        // leaving nothing to delete.
        GroupInfo info = (GroupInfo) session.queryBuilder().
                where(
                        GroupInfoDao.Properties.Id.eq(groupId),
                        GroupInfoDao.Properties.UserId.eq(userInfo.getId())).unique();
        if (info != null) {
            session.delete(info);
        }
    }

    /**
     * 根据主键拉取对应群组数据
     */
    public static GroupInfo getGroup(int groupId) {
        // An empty or null id, whether from being logged out or from a user whose id is empty,
        // makes the lookup return null.
        String accountId = AppSession.getInstance().isLogin()
                ?AppSession.getInstance().getUserInfo().getId():null;
        if(TextUtils.isEmpty(accountId)) return null;
        // The int groupId is compared against the Id column, and the row must also belong to this
        // user; no match gives null.
        List<GroupInfo> groups = DbManager.getInstance().getSession().getGroupInfoDao().queryBuilder().
                where(
                        GroupInfoDao.Properties.Id.eq(groupId),
                        GroupInfoDao.Properties.UserId.eq(accountId))
                .list();
        if (groups != null && groups.size() > 0) {
            return groups.get(0);
        }
        return null;
    }

    /**
     * 获取所有群组
     */
    public static List<GroupInfo> getGroups() {
        // Logged out returns an empty list, not null.
        if (!AppSession.getInstance().isLogin()) return new ArrayList<>();
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<GroupInfo> query = DbManager.getInstance().getSession().getGroupInfoDao().queryBuilder();
        query.where(GroupInfoDao.Properties.UserId.eq(userInfo.getId()));
        return query.list();
    }

    /**
     * 可根据指定群组分类拉取群组数据
     */
    public static List<GroupInfo> getGroupsByClassification(String groupClassificationId) {
        if (!AppSession.getInstance().isLogin()) return new ArrayList<>();
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<GroupInfo> query = DbManager.getInstance().getSession().getGroupInfoDao().queryBuilder();
        query.where(GroupInfoDao.Properties.GroupClassificationId.eq(groupClassificationId),GroupInfoDao.Properties.UserId.eq(userInfo.getId()));
        return query.list();
    }

    /**
     * 保存群组信息至本地数据库做缓存
     */
    public static void saveGroup(GroupInfo groupInfo) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        // The caller's object is stamped with the user id and written whole, replacing any stored
        // row with the same key, so every field it leaves empty is stored empty.
        groupInfo.setUserId(userInfo.getId());
        daoSession.insertOrReplace(groupInfo);
    }

    /**
     * 保存群组基础设置信息
     *
     * @param groupSpeak 是否允许群发言
     */
    public static void updateNoVoiceState(GroupInfo group, int groupSpeak) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        // Matched by group id alone, so a stored row is found whichever user holds it.
        GroupInfo groupInfo = (GroupInfo) daoSession.queryBuilder()
                .where(GroupInfoDao.Properties.Id.eq(group.getId()))
                .unique();

        if (groupInfo == null) {
            // With no stored row, the caller's object itself is inserted, carrying the new speak
            // value and the user's id.
            group.setGroupSpeak(groupSpeak);
            group.setUserId(userInfo.getId());
            daoSession.insert(group);
        } else {
            // groupSpeak and UserId are always overwritten; the three text fields below are
            // overwritten only when the caller supplied a non-empty value.
            groupInfo.setGroupSpeak(groupSpeak);
            groupInfo.setUserId(userInfo.getId());

            // Empty values are skipped so a partial object does not blank stored data; for
            // example, a group carrying only a new avatar leaves description and name as stored.
            if (!TextUtils.isEmpty(group.getAvatar())) {
                groupInfo.setAvatar(group.getAvatar());
            }

            if (!TextUtils.isEmpty(group.getDescription())) {
                groupInfo.setDescription(group.getDescription());
            }

            if (!TextUtils.isEmpty(group.getGroupName())) {
                groupInfo.setGroupName(group.getGroupName());
            }

            daoSession.update(groupInfo);
        }
    }

    /**
     * 指定群组分类编号修改群组
     *
     * @param groupId          群组Id
     * @param groupClassificationId 群组分类编号
     */
    public static void setGroupClassification(String groupId, int groupClassificationId) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        // The row must match both group id and user; with no match, nothing is written.
        GroupInfo groupInfo = (GroupInfo) daoSession.queryBuilder().
                where(GroupInfoDao.Properties.Id.eq(groupId), GroupInfoDao.Properties.UserId.eq(userInfo.getId()))
                .unique();
        if (groupInfo != null) {
            // Only the id changes and the stored classification name is left as it was, whereas
            // setGroupClassificationInfo sets both.
            groupInfo.setGroupClassificationId(groupClassificationId);
            daoSession.update(groupInfo);
        }
    }

    /**
     * 设置群组分类
     */
    public static void setGroupClassificationInfo(String groupId, int classificationId, String classificationName) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        // Same lookup as setGroupClassification, but both the classification id and its name are
        // written.
        GroupInfo groupInfo = (GroupInfo) daoSession.queryBuilder().
                where(GroupInfoDao.Properties.Id.eq(groupId),
                        GroupInfoDao.Properties.UserId.eq(userInfo.getId()))
                .unique();
        if (groupInfo != null) {
            groupInfo.setGroupClassificationId(classificationId);
            groupInfo.setGroupClassificationName(classificationName);
            daoSession.update(groupInfo);
        }
    }

    /**
     * 改变群组名称
     *
     * @param groupId        群组Id
     * @param changedGroupName 群组名称
     */
    public static void renameGroup(String groupId, String changedGroupName) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        GroupInfo groupInfo = (GroupInfo) daoSession.queryBuilder().
                where(GroupInfoDao.Properties.Id.eq(groupId), GroupInfoDao.Properties.UserId.eq(userInfo.getId()))
                .unique();
        if (groupInfo != null) {
            // Only the name changes; a group that is not cached stays absent rather than being
            // created.
            groupInfo.setGroupName(changedGroupName);
            daoSession.update(groupInfo);
        }
    }

    /**
     * 更新群组头像、简述和名称，本地不存在时插入
     */
    public static void updateGroup(GroupInfo groupInfo) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        // UserId goes on the caller's object first, so the insert branch below stores it under the
        // current user.
        groupInfo.setUserId(userInfo.getId());
        // Only the group id is passed here: it is the table's primary key, so the device holds
        // one row per group. As in updateNoVoiceState, an existing row is taken over by the
        // current user.
        List<GroupInfo> groupInfoList = daoSession.queryBuilder().
                where(GroupInfoDao.Properties.Id.eq(groupInfo.getId()))
                .list();
        if (groupInfoList != null && !groupInfoList.isEmpty()) {
            GroupInfo group = groupInfoList.get(0);
            group.setUserId(userInfo.getId());
            // As in updateNoVoiceState, only non-empty avatar, description and name overwrite the
            // stored row; every other stored field, including isAdmin and the marks, is kept.
            if (!TextUtils.isEmpty(groupInfo.getAvatar())) {
                group.setAvatar(groupInfo.getAvatar());
            }

            if (!TextUtils.isEmpty(groupInfo.getDescription())) {
                group.setDescription(groupInfo.getDescription());
            }

            if (!TextUtils.isEmpty(groupInfo.getGroupName())) {
                group.setGroupName(groupInfo.getGroupName());
            }

            daoSession.update(group);
        } else {
            // This branch uses insert rather than insertOrReplace because it runs only when no row
            // with this id was found.
            daoSession.insert(groupInfo);
        }
    }

    /**
     * 插入群组数据
     */
    public static void insertGroups(GroupInfo groupInfo) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        if (groupInfo != null) {
            groupInfo.setUserId(userInfo.getId());
            daoSession.insertOrReplaceInTx(new GroupInfo[]{groupInfo});
        }
    }

    /**
     * 保存并替换群组内的群员管理权限
     */
    public static void updateSelfState(GroupInfo groupInfo, int isAdmin) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        // isAdmin is put on the caller's object before the lookup, so the insert branch stores it
        // and the update branch reads it back below.
        groupInfo.setIsAdmin(isAdmin);
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        groupInfo.setUserId(userInfo.getId());
        // Unlike updateGroup, this lookup requires this user's id as well as the group id.
        List<GroupInfo> groupInfoList = daoSession.queryBuilder().
                where(GroupInfoDao.Properties.Id.eq(groupInfo.getId()),
                        GroupInfoDao.Properties.UserId.eq(userInfo.getId()))
                .list();
        if (groupInfoList != null && !groupInfoList.isEmpty()) {
            GroupInfo group = groupInfoList.get(0);
            if (!TextUtils.isEmpty(groupInfo.getAvatar())) {
                group.setAvatar(groupInfo.getAvatar());
            }

            if (!TextUtils.isEmpty(groupInfo.getDescription())) {
                group.setDescription(groupInfo.getDescription());
            }

            if (!TextUtils.isEmpty(groupInfo.getGroupName())) {
                group.setGroupName(groupInfo.getGroupName());
            }

            // The admin level is copied unconditionally; changeOwner instead skips its -1 no-match
            // value.
            group.setIsAdmin(groupInfo.getIsAdmin());
            daoSession.update(group);
        } else {
            daoSession.insert(groupInfo);
        }
    }


    /**
     * 根据两个账号ID重新计算自己在群中的管理权限，并保存群组数据
     */
    public static void changeOwner(GroupInfo groupInfo, int oldOwnerId, int newOwnerId) {
        int isAdmin = -1;
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        // The current user's id is a string, so each int is compared through String.valueOf.
        // oldOwnerId is tested first: with user id "17", oldOwnerId 17 gives 0 (member),
        // newOwnerId 17 gives 2 (owner), and no match leaves -1, which keeps the stored value.
        if (userInfo.getId().equals(String.valueOf(oldOwnerId))) {
            isAdmin = 0;
        } else if (userInfo.getId().equals(String.valueOf(newOwnerId))) {
            isAdmin = 2;
        }
        // Both values go onto groupInfo before the lookup, so the insert branch stores them just
        // as the update branch does; -1 is not written, as groupInfo may be the stored entity.
        groupInfo.setAccountId(newOwnerId);
        if (isAdmin != -1) {
            groupInfo.setIsAdmin(isAdmin);
        }

        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        groupInfo.setUserId(userInfo.getId());
        List<GroupInfo> groupInfoList = daoSession.queryBuilder().
                where(GroupInfoDao.Properties.Id.eq(groupInfo.getId()),
                        GroupInfoDao.Properties.UserId.eq(userInfo.getId()))
                .list();
        if (groupInfoList != null && !groupInfoList.isEmpty()) {
            GroupInfo group = groupInfoList.get(0);
            if (!TextUtils.isEmpty(groupInfo.getAvatar())) {
                group.setAvatar(groupInfo.getAvatar());
            }

            if (!TextUtils.isEmpty(groupInfo.getDescription())) {
                group.setDescription(groupInfo.getDescription());
            }

            if (!TextUtils.isEmpty(groupInfo.getGroupName())) {
                group.setGroupName(groupInfo.getGroupName());
            }

            if (isAdmin != -1){
                group.setIsAdmin(isAdmin);
            }
            // AccountId always takes newOwnerId, whether or not the current user was either owner.
            group.setAccountId(groupInfo.getAccountId());

            daoSession.update(group);
        } else {
            // With no stored row, the prepared object is inserted, carrying newOwnerId, the
            // current user's id and any computed admin level.
            daoSession.insert(groupInfo);
        }
    }


    /**
     * 设置群组屏蔽标记
     */
    public static void setGroupShieldMark(int groupId, int status) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        // Matched by group id and user; when the group is not cached, the status is not stored
        // anywhere.
        GroupInfo groupInfo = (GroupInfo) daoSession.queryBuilder().
                where(GroupInfoDao.Properties.Id.eq(groupId), GroupInfoDao.Properties.UserId.eq(userInfo.getId()))
                .unique();
        if (groupInfo != null) {
            // status is stored exactly as given, with no range check.
            groupInfo.setShieldMark(status);
            daoSession.update(groupInfo);
        }
    }

    /**
     * 设置群组置顶标记
     */
    public static void setGroupTopMark(int groupId, int status) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getGroupInfoDao();
        // Same lookup as setGroupShieldMark; only TopMark changes, and nothing is inserted when
        // the group is not cached.
        GroupInfo groupInfo = (GroupInfo) daoSession.queryBuilder().
                where(GroupInfoDao.Properties.Id.eq(groupId), GroupInfoDao.Properties.UserId.eq(userInfo.getId()))
                .unique();
        if (groupInfo != null) {
            groupInfo.setTopMark(status);
            daoSession.update(groupInfo);
        }
    }
}
