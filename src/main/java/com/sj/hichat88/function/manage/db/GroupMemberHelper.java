/*
 * Static helpers that read, update and delete group member rows through the greenDAO
 * HGroupMemberDao, which each method fetches fresh from the DbManager session, so the class keeps
 * no state of its own. Rows are found by group id, by account id or by both, and the pair can
 * match more than one row, so updates change every match. Writes that change several rows go
 * through the dao's InTx methods, which run them in one transaction. Only saveGroupMembers,
 * replaceGroupMembers and setNoVoice catch failures, and they only log them; every other method
 * lets exceptions reach the caller.
 */
package com.sj.hichat88.function.manage.db;

import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.db.HGroupMemberDao;

import api.AppSession;
import app.util.LogUtils;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberHelper {

    /**
     * Returns every member row of the group, with an empty list in place of null, so callers can
     * iterate without a null check.
     */
    public static List<HGroupMember> getGroupMembers(int groupId) {
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();

        List<HGroupMember> members = session.queryBuilder()
                .where(HGroupMemberDao.Properties.GroupId.eq(groupId)).list();
        return members != null ? members : new ArrayList<>();
    }

    /**
     * Sets the note on every row matching both ids and writes them back in one transaction.
     * Nothing is written when no row matches, and exceptions reach the caller.
     */
    public static void updateGroupNote(int groupId, long accountId, String groupNote) {
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> members = session.queryBuilder()
                .where(HGroupMemberDao.Properties.GroupId.eq(groupId), HGroupMemberDao.Properties.AccountId.eq(accountId)).list();
        if (members != null && members.size() > 0) {
            for (HGroupMember m : members) {
                m.setGroupNote(groupNote);
            }
            session.updateInTx(members);
        }
    }

    public static void setGroupRemarks(int groupId, long accountId, String groupRemark) {
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> members = session.queryBuilder()
                .where(HGroupMemberDao.Properties.GroupId.eq(groupId), HGroupMemberDao.Properties.AccountId.eq(accountId)).list();
        if (members != null && members.size() > 0) {
            for (HGroupMember m : members) {
                m.setGroupRemarks(groupRemark);
            }
            session.updateInTx(members);
        }
    }

    /**
     * A null or empty list returns before the dao is touched. Any failure in the batch insert is
     * only logged at verbose level, so callers cannot tell whether the rows were stored.
     */
    public static void saveGroupMembers(List<HGroupMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        try {
            session.insertOrReplaceInTx(members);
        } catch (Exception e) {
            LogUtils.logVerbose("saveGroupMemberInfo:出错");
        }
    }

    public static void replaceGroupMembers(List<HGroupMember> members, int groupId) {
        // A groupId of 0 is treated as no group, and nothing is deleted or saved.
        if (members == null || members.isEmpty() || groupId == 0) {
            return;
        }

        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        // Both steps share one try, so an exception from either is only logged and not rethrown.
        // The groupId chain always runs before members are passed to insertOrReplaceInTx.
        try {
            // The explicit transaction wraps the delete and the insert, so without
            // setTransactionSuccessful the finally block's endTransaction rolls both back and the
            // old members stay.
            session.getDatabase().beginTransaction();
            try {
                // Bulk delete of the whole group's rows; cached entities for those rows are not
                // detached, but the following insertOrReplace rewrites any that come back.
                session.queryBuilder().where(HGroupMemberDao.Properties.GroupId.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
                session.insertOrReplaceInTx(members);
                session.getDatabase().setTransactionSuccessful();
            } finally {
                session.getDatabase().endTransaction();
            }
        } catch (Exception e) {
            LogUtils.logVerbose("delteOldAndSaveGroupMemberInfo:出错");
        }
    }

    /**
     * The argument is matched against GroupId, and rows whose AccountId equals the logged-in
     * user's id are excluded. The result is that group's other members, or an empty list when no
     * one is logged in.
     */
    public static List<HGroupMember> getSelfMemberships(int accountId) {
        if (!AppSession.getInstance().isLogin()) {
            return new ArrayList<>();
        }

        String myAccountId = AppSession.getInstance().getUserInfo().getId();
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> memberships = session.queryBuilder()
                .where(HGroupMemberDao.Properties.GroupId.eq(accountId), HGroupMemberDao.Properties.AccountId.notEq(myAccountId)).list();
        return memberships != null ? memberships : new ArrayList<>();
    }

    public static List<HGroupMember> getNormalGroupMembers(int groupId) {
        if (!AppSession.getInstance().isLogin()) {
            return new ArrayList<>();
        }

        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        // detachAll clears the dao's identity cache, so the query builds entities from the stored
        // rows and not from objects cached earlier.
        session.detachAll();
        QueryBuilder<HGroupMember> builder = session.queryBuilder();
        // Rows with status 0 are left out, and the rest come highest status first. For example, a
        // status 2 row is listed before status 1 rows.
        List<HGroupMember> members = builder.where(HGroupMemberDao.Properties.GroupId.eq(groupId), HGroupMemberDao.Properties.Status.notEq(0)).orderDesc(HGroupMemberDao.Properties.Status).list();
        return members != null ? members : new ArrayList<>();
    }

    /**
     * in() with the single accountId acts as an equality test. The speak flag is stored as text,
     * so 1 becomes "1". A failed update is only logged.
     */
    public static void setNoVoice(long groupId, int accountId, int accountSpeak) {
        AbstractDao daoSession = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> list = daoSession.queryBuilder()
                .where(HGroupMemberDao.Properties.AccountId.in(accountId), HGroupMemberDao.Properties.GroupId.eq(groupId)).list();
        if (list != null && list.size() > 0) {
            for (HGroupMember groupMember : list) {
                groupMember.setAccountSpeak(String.valueOf(accountSpeak));
            }

            try {
                daoSession.updateInTx(list);
            } catch (Exception e) {
                LogUtils.logVerbose("setMemberSpeakState: 出错");
            }
        }
    }

    /**
     * The old owner's entries get status 0 and the new owner's get 2. The new owner's entries are
     * set after the old owner's and appended behind them, so when both ids are the same, status 2
     * is the one set last.
     */
    public static void changeOwner(long groupId, int oldOwnerId, int newOwnerId) {
        AbstractDao daoSession = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> oldOwnerList = daoSession.queryBuilder()
                .where(HGroupMemberDao.Properties.GroupId.eq(groupId), HGroupMemberDao.Properties.AccountId.eq(oldOwnerId)).list();

        List<HGroupMember> newOwnerList = daoSession.queryBuilder()
                .where(HGroupMemberDao.Properties.GroupId.eq(groupId), HGroupMemberDao.Properties.AccountId.eq(newOwnerId)).list();

        // Both lists are collected into one list, so a single updateInTx writes the old and new
        // owner changes in one transaction.
        List<HGroupMember> members = new ArrayList<>();
        if (oldOwnerList != null && oldOwnerList.size() > 0) {
            for (HGroupMember groupMember : oldOwnerList) {
                groupMember.setStatus(0);
            }

            members.addAll(oldOwnerList);
        }

        if (newOwnerList != null && newOwnerList.size() > 0) {
            for (HGroupMember groupMember : newOwnerList) {
                groupMember.setStatus(2);
            }

            members.addAll(newOwnerList);
        }

        // Nothing is passed to updateInTx when neither id produced entries.
        if (!members.isEmpty()) {
            daoSession.updateInTx(members);
        }
    }

    // 更新当前群成员状态
    public static void updateMemberStatusByIds(List<String> accountIds, String groupId, int status) {
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }

        // Every member row of the group is loaded once and compared against each id. Each id
        // string is parsed with Long.parseLong, so a non-numeric id throws NumberFormatException
        // before anything is written.
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> memberList = session.queryBuilder()
                .where(HGroupMemberDao.Properties.GroupId.eq(groupId)).list();
        if (memberList != null) {
            boolean removeDataSave = false;
            for (int i = 0; i < accountIds.size(); i++) {
                for (int j = 0; j < memberList.size(); j++) {
                    if (Long.parseLong(accountIds.get(i)) == memberList.get(j).getAccountId()) {
                        memberList.get(j).setStatus(status);
                        removeDataSave = true;
                    }
                }
            }
            // If at least one id matched, the whole member list is written back, unchanged rows
            // included. For example, ids ["5"] against members 5 and 7 sets the status on 5 and
            // updates both rows.
            if (removeDataSave) {
                session.updateInTx(memberList);
            }
        }
    }

    /**
     * accountIds must be non-null, and the for-each throws on null. One lookup and one updateInTx
     * call run per id.
     */
    public static void addMembers(long groupId, List<Integer> accountIds, boolean isNormalStatus) {
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        for (Integer id : accountIds) {
            List<HGroupMember> memberList = session.queryBuilder().where(
                    HGroupMemberDao.Properties.AccountId.eq(id),
                    HGroupMemberDao.Properties.GroupId.eq(groupId)
            ).list();
            for (int i = 0; i < memberList.size(); i++) {
                // A normal status gives status 1 with the speak flag "1". Otherwise status becomes
                // 0 and the speak flag keeps its stored value.
                if (isNormalStatus) {
                    memberList.get(i).setStatus(1);
                    memberList.get(i).setAccountSpeak("1");
                } else {
                    memberList.get(i).setStatus(0);
                }
            }
            // Runs even when the id had no rows, so updateInTx can receive an empty list.
            session.updateInTx(memberList);
        }
    }

    public static void clearAll() {
        // Deletes every member row of every group in the table.
        DbManager.getInstance().getSession().getHGroupMemberDao().deleteAll();
    }

    public static void deleteByAccountId(int accountId) {
        // Removes the account's rows from all groups at once, with a bulk delete that does not
        // detach cached entities.
        DbManager.getInstance().getSession().getHGroupMemberDao()
                .queryBuilder().where(HGroupMemberDao.Properties.AccountId.eq(accountId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteByGroupId(int groupId) {
        DbManager.getInstance().getSession().getHGroupMemberDao()
                .queryBuilder().where(HGroupMemberDao.Properties.GroupId.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteMember(long groupId, int accountId) {
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        // The rows are loaded first and then deleted as entities through deleteInTx, unlike the
        // bulk deletes above.
        List<HGroupMember> memberList = session.queryBuilder().where(
                HGroupMemberDao.Properties.AccountId.eq(accountId),
                HGroupMemberDao.Properties.GroupId.eq(groupId)
        ).list();
        session.deleteInTx(memberList);
    }

    public static void removeMembers(long groupId, List<Integer> accountIds) {
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        // One in() query collects the rows for all the given ids in this group, and they are
        // deleted together in one transaction.
        List<HGroupMember> memberList = session.queryBuilder().where(
                HGroupMemberDao.Properties.AccountId.in(accountIds),
                HGroupMemberDao.Properties.GroupId.eq(groupId)
        ).list();
        session.deleteInTx(memberList);
    }

    public static void deleteMemberList(List<HGroupMember> members) {
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        session.deleteInTx(members);
    }

    public static long countGroupMembers(int groupId, int status) {
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        // Counted in the database with count(), so no entities are loaded.
        long count = session.queryBuilder().where(HGroupMemberDao.Properties.GroupId.eq(groupId), HGroupMemberDao.Properties.Status.eq(status)).count();
        return count;
    }

    public static HGroupMember getGroupMember(int groupId, int accountId) {
        AbstractDao session = DbManager.getInstance().getSession().getHGroupMemberDao();
        // When several rows match the pair, the first in query order is returned. null means no
        // match.
        List<HGroupMember> members = session.queryBuilder()
                .where(HGroupMemberDao.Properties.AccountId.eq(accountId), HGroupMemberDao.Properties.GroupId.eq(groupId)).list();
        if (members != null && !members.isEmpty()) {
            return members.get(0);
        }
        return null;
    }
}
