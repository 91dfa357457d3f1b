/*
 * Converts between Subgroup beans and stored HSubgroup rows and keeps them per logged-in user,
 * with type 0 meaning friend subgroups and any other type meaning group subgroups. When saving,
 * each subgroup's friend list goes to FriendManager and its group list to GroupManager, and the
 * subgroup row itself is written through the HSubgroupDao. When reading, rows are filtered by type
 * and the user's account id, ordered by build time, converted back and finally sorted with
 * SubgroupComparator. Most methods return empty results or do nothing when no one is logged in;
 * saveSubgroup does not check.
 */
package com.sj.hichat88.function.manage.db;

import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HSubgroup;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.db.FriendInfoDao;
import com.sj.hichat88.db.GroupInfoDao;
import com.sj.hichat88.db.HSubgroupDao;

import api.AppSession;
import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 分组
public class SubgroupHelper {

    /**
     * toHSubgroup runs first, so a non-numeric id throws before any manager call. The member lists
     * are then handed to the manager before the subgroup row is inserted or replaced.
     */
    public static void saveSubgroup(Subgroup subgroup, int type) {
        AbstractDao session = DbManager.getInstance().getSession().getHSubgroupDao();
        HSubgroup DSubgroup = toHSubgroup(subgroup, type);

        if (type == 0) {
            FriendManager.moveFriendsToClassification(subgroup.getFriendVOList(), subgroup);
        } else {
            GroupManager.addGroups(subgroup.getGroupVOList());
        }
        session.insertOrReplace(DSubgroup);
    }

    public static void saveSubgroups(List<Subgroup> subgroups, int type) {
        if (subgroups == null || subgroups.size() == 0 || !AppSession.getInstance().isLogin()) {
            return;
        }

        AbstractDao session = DbManager.getInstance().getSession().getHSubgroupDao();

        List<HSubgroup> DSubgroups = new ArrayList<>();
        UserInfo info = AppSession.getInstance().getUserInfo();
        // All friend rows (type 0) or group info rows owned by the current user are bulk-deleted
        // before the managers are called for the new subgroups.
        if (type == 0) {
            DbManager.getInstance().getSession().getFriendInfoDao()
                    .queryBuilder().where(FriendInfoDao.Properties.UserId.eq(info.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();// 删除之前存的好友数据
        } else {
            DbManager.getInstance().getSession().getGroupInfoDao()
                    .queryBuilder().where(GroupInfoDao.Properties.UserId.eq(info.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        // A non-numeric id in a later subgroup throws after earlier subgroups have already reached
        // the managers, and then insertOrReplaceInTx is never called.
        for (Subgroup subgroup : subgroups) {
            HSubgroup dg = toHSubgroup(subgroup, type);
            if (type == 0) {
                FriendManager.moveFriendsToClassification(subgroup.getFriendVOList(), subgroup);
            } else {
                GroupManager.addGroups(subgroup.getGroupVOList());
            }
            DSubgroups.add(dg);
        }

        // All subgroup rows are written in one transaction. Stored subgroups missing from the
        // given list are not deleted.
        session.insertOrReplaceInTx(DSubgroups);
    }

    public static Subgroup getDefaultSubgroup(int type) {
        if (!AppSession.getInstance().isLogin()) {
            return null;
        }
        UserInfo info = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getHSubgroupDao();
        // Picks the user's subgroups of this type marked with IsDefault 1, newest BuildTime first,
        // and returns only the newest one. null means there is none or no one is logged in.
        List<HSubgroup> list = session.queryBuilder().where(HSubgroupDao.Properties.IsDefault.eq(1),
                HSubgroupDao.Properties.Type.eq(type), HSubgroupDao.Properties.AccountId.eq(info.getId()))
                .orderDesc(HSubgroupDao.Properties.BuildTime).build().list();
        if (list != null && list.size() > 0) {
            return toSubgroup(list.get(0), type);
        }
        return null;
    }

    // 修改分组名称
    public static void renameSubgroup(String subgroupId, String classificationName) {
        if (!AppSession.getInstance().isLogin()) {
            return;
        }
        UserInfo info = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getHSubgroupDao();
        // unique() returns null when no row matches and throws when more than one does. A missing
        // subgroup is ignored silently.
        HSubgroup subgroup = (HSubgroup) session.queryBuilder().where(HSubgroupDao.Properties.Id.eq(subgroupId), HSubgroupDao.Properties.AccountId.eq(info.getId())).build().unique();
        if (subgroup != null) {
            subgroup.setClassificationName(classificationName);
            session.update(subgroup);
        }
    }

    public static void deleteSubgroup(String subgroupId) {
        if (!AppSession.getInstance().isLogin()) {
            return;
        }
        UserInfo info = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getHSubgroupDao();
        // Only the subgroup row is deleted; the friends or groups classified under it are not
        // touched here.
        HSubgroup subgroup = (HSubgroup) session.queryBuilder().where(HSubgroupDao.Properties.Id.eq(subgroupId), HSubgroupDao.Properties.AccountId.eq(info.getId())).build().unique();
        if (subgroup != null) {
            session.delete(subgroup);
        }
    }

    public static List<Subgroup> getSubgroups(int type) {
        if (!AppSession.getInstance().isLogin()) {
            return new ArrayList<>();
        }
        UserInfo info = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getHSubgroupDao();
        List<HSubgroup> DSubgroups = session.queryBuilder()
                .where(HSubgroupDao.Properties.Type.eq(type), HSubgroupDao.Properties.AccountId.eq(info.getId()))
                .orderAsc(HSubgroupDao.Properties.BuildTime).build().list();

        List<Subgroup> subgroups = new ArrayList<>();
        // Each subgroup of any IsDefault value is filled by a manager lookup using its id.
        for (HSubgroup g : DSubgroups) {
            Subgroup subgroup = toSubgroup(g, type);
            if (type == 0) {
                subgroup.setFriendVOList(FriendManager.getFriendsByClassification(subgroup.getId()));
            } else {
                subgroup.setGroupVOList(GroupManager.getGroupsByClassification(subgroup.getId()));
            }
            subgroups.add(subgroup);
        }
        // The comparator decides the final order. Collections.sort is stable, so subgroups it
        // ranks equal keep their BuildTime order.
        Collections.sort(subgroups, new Subgroup.SubgroupComparator());
        return subgroups;
    }

    public static List<Subgroup> getVisibleSubgroups(int type) {
        if (!AppSession.getInstance().isLogin()) {
            return new ArrayList<>();
        }
        UserInfo info = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getHSubgroupDao();
        List<HSubgroup> DSubgroups = session.queryBuilder()
                .where(HSubgroupDao.Properties.Type.eq(type), HSubgroupDao.Properties.AccountId.eq(info.getId()))
                .orderAsc(HSubgroupDao.Properties.BuildTime).build().list();
        List<Subgroup> subgroups = new ArrayList<>();
        for (HSubgroup g : DSubgroups) {
            // Subgroups with IsDefault 2 or 4 are hidden here, and no member lists are loaded.
            if (g.getIsDefault() == 2 || g.getIsDefault() == 4) {
                continue;
            }
            subgroups.add(toSubgroup(g, type));
        }
        Collections.sort(subgroups, new Subgroup.SubgroupComparator());
        return subgroups;
    }

    public static List<Subgroup> getSubgroupsWithMembers(int type) {
        if (!AppSession.getInstance().isLogin()) {
            return new ArrayList<>();
        }

        UserInfo info = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getHSubgroupDao();
        String myAccId = info.getId();
        List<HSubgroup> DSubgroups = session.queryBuilder()
                .where(HSubgroupDao.Properties.Type.eq(type), HSubgroupDao.Properties.AccountId.eq(myAccId))
                .orderAsc(HSubgroupDao.Properties.BuildTime).build().list();
        List<Subgroup> subgroups = new ArrayList<>();
        for (HSubgroup g : DSubgroups) {
            // The same IsDefault 2 and 4 subgroups are skipped as in getVisibleSubgroups, but
            // members are loaded.
            if (g.getIsDefault() == 2 || g.getIsDefault() == 4) {
                continue;
            }
            Subgroup subgroup = toSubgroup(g, type);
            if (type == 0) {
                List<FriendInfo> friends = FriendManager.getFriendsByClassification(subgroup.getId());
                if (friends.size() > 0) {
                    // Removes the user's own entry through FriendInfo.equals against a new
                    // instance built from the account id. Only the first equal entry is removed.
                    friends.remove(new FriendInfo(myAccId));
                }
                subgroup.setFriendVOList(friends);
            } else {
                subgroup.setGroupVOList(GroupManager.getGroupsByClassification(subgroup.getId()));
            }
            subgroups.add(subgroup);
        }
        Collections.sort(subgroups, new Subgroup.SubgroupComparator());
        return subgroups;
    }

    public static HSubgroup toHSubgroup(Subgroup subgroup, int type) {
        HSubgroup dg = new HSubgroup();
        // Long.valueOf throws NumberFormatException for an id that is null or not numeric; "12"
        // becomes 12L. The type comes from the argument, not from the bean.
        dg.setId(Long.valueOf(subgroup.getId()));
        dg.setAccountId(subgroup.getAccountId());
        dg.setBuildTime(subgroup.getBuildTime());
        dg.setClassificationName(subgroup.getClassificationName());
        dg.setIsDefault(subgroup.getIsDefault());
        dg.setType(type);
        return dg;
    }

    /**
     * Reverse of toHSubgroup: id 12L becomes "12", and the stored type is replaced by the type
     * argument.
     */
    public static Subgroup toSubgroup(HSubgroup dg, int type) {
        Subgroup subgroup = new Subgroup();
        subgroup.setId(String.valueOf(dg.getId()));
        subgroup.setAccountId(dg.getAccountId());
        subgroup.setBuildTime(dg.getBuildTime());
        subgroup.setClassificationName(dg.getClassificationName());
        subgroup.setIsDefault(dg.getIsDefault());
        subgroup.setType(type);
        return subgroup;
    }

}
