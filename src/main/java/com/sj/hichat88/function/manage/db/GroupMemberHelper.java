package com.sj.hichat88.function.manage.db;

import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.db.HGroupMemberDao;

import api.AppSession;
import app.util.LogUtils;
import va.a_2;
import ya.h_2;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberHelper {

    /**
     * A null result becomes an empty list, so callers never receive null.
     */
    public static List<HGroupMember> getGroupMembers(int groupId) {
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();

        List<HGroupMember> members = session.J()
                .u(HGroupMemberDao.Properties.GroupId.a(groupId)).o();
        return members != null ? members : new ArrayList<>();
    }

    /**
     * Every entry returned for this groupId and accountId gets the same note. The list is passed
     * on only when it is non-empty.
     */
    public static void setGroupNote(int groupId, long accountId, String groupNote) {
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> members = session.J()
                .u(HGroupMemberDao.Properties.GroupId.a(groupId), HGroupMemberDao.Properties.AccountId.a(accountId)).o();
        if (members != null && members.size() > 0) {
            for (HGroupMember m : members) {
                m.setGroupNote(groupNote);
            }
            session.O(members);
        }
    }

    /**
     * Works like setGroupNote but writes the remark field. An empty or null result is a no-op.
     */
    public static void setGroupRemarks(int groupId, long accountId, String groupRemark) {
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> members = session.J()
                .u(HGroupMemberDao.Properties.GroupId.a(groupId), HGroupMemberDao.Properties.AccountId.a(accountId)).o();
        if (members != null && members.size() > 0) {
            for (HGroupMember m : members) {
                m.setGroupRemarks(groupRemark);
            }
            session.O(members);
        }
    }

    /**
     * Null or empty input returns early. Any exception from the save is only logged verbosely and
     * never reaches the caller.
     */
    public static void saveGroupMembers(List<HGroupMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        try {
            session.y(members);
        } catch (Exception e) {
            LogUtils.logVerbose("saveGroupMemberInfo:出错");
        }
    }

    /**
     * A groupId of 0 returns early, the same as null or empty members.
     */
    public static void replaceGroupMembers(List<HGroupMember> members, int groupId) {
        if (members == null || members.isEmpty() || groupId == 0) {
            return;
        }

        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        // Both steps share one try, so an exception from either is only logged and not rethrown.
        // The groupId chain always runs before members are passed to y.
        try {
            session.J().u(HGroupMemberDao.Properties.GroupId.a(groupId)).e().d();
            session.y(members);
        } catch (Exception e) {
            LogUtils.logVerbose("delteOldAndSaveGroupMemberInfo:出错");
        }
    }

    public static List<HGroupMember> getSelfMemberships(int accountId) {
        if (!AppSession.getInstance().isLogin()) {
            return new ArrayList<>();
        }

        // Read only after the login check above, since getUserInfo is used without a null check.
        String myAccountId = AppSession.getInstance().getUserInfo().getId();
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> memberships = session.J()
                .u(HGroupMemberDao.Properties.GroupId.a(accountId), HGroupMemberDao.Properties.AccountId.i(myAccountId)).o();
        return memberships != null ? memberships : new ArrayList<>();
    }

    public static List<HGroupMember> getNormalGroupMembers(int groupId) {
        if (!AppSession.getInstance().isLogin()) {
            return new ArrayList<>();
        }

        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        session.l();
        h_2<HGroupMember> builder = session.J();
        List<HGroupMember> members = builder.u(HGroupMemberDao.Properties.GroupId.a(groupId), HGroupMemberDao.Properties.Status.i(0)).s(HGroupMemberDao.Properties.Status).o();
        return members != null ? members : new ArrayList<>();
    }

    /**
     * The speak flag is stored as text. For example, accountSpeak 1 is saved as "1".
     */
    public static void setMemberSpeak(long groupId, int accountId, int accountSpeak) {
        a_2 daoSession = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> list = daoSession.J()
                .u(HGroupMemberDao.Properties.AccountId.d(accountId), HGroupMemberDao.Properties.GroupId.a(groupId)).o();
        if (list != null && list.size() > 0) {
            for (HGroupMember groupMember : list) {
                groupMember.setAccountSpeak(String.valueOf(accountSpeak));
            }

            try {
                daoSession.O(list);
            } catch (Exception e) {
                LogUtils.logVerbose("setMemberSpeakState: 出错");
            }
        }
    }

    /**
     * Kicked entries get status 0 and muted entries get 2. The mute entries are set after the kick
     * entries and appended behind them, so when both ids are the same, status 2 is the one set
     * last.
     */
    public static void updateMemberStatuses(long groupId, int kickAccountId, int muteAccountId) {
        a_2 daoSession = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> kickList = daoSession.J()
                .u(HGroupMemberDao.Properties.GroupId.a(groupId), HGroupMemberDao.Properties.AccountId.a(kickAccountId)).o();

        List<HGroupMember> muteList = daoSession.J()
                .u(HGroupMemberDao.Properties.GroupId.a(groupId), HGroupMemberDao.Properties.AccountId.a(muteAccountId)).o();

        List<HGroupMember> members = new ArrayList<>();
        if (kickList != null && kickList.size() > 0) {
            for (HGroupMember groupMember : kickList) {
                groupMember.setStatus(0);
            }

            members.addAll(kickList);
        }

        if (muteList != null && muteList.size() > 0) {
            for (HGroupMember groupMember : muteList) {
                groupMember.setStatus(2);
            }

            members.addAll(muteList);
        }

        // Nothing is passed to O when neither id produced entries.
        if (!members.isEmpty()) {
            daoSession.O(members);
        }
    }

    // 更新当前群成员状态
    public static void updateMemberStatusByIds(List<String> accountIds, String groupId, int status) {
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }

        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> memberList = session.J()
                .u(HGroupMemberDao.Properties.GroupId.a(groupId)).o();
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
            // The full member list is passed on, unchanged entries included, but only if at least
            // one id matched.
            if (removeDataSave) {
                session.O(memberList);
            }
        }
    }

    /**
     * accountIds must be non-null, and the for-each throws on null. One lookup and one O call run
     * per id.
     */
    public static void updateMemberStatus(long groupId, List<Integer> accountIds, boolean isNormalStatus) {
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        for (Integer id : accountIds) {
            List<HGroupMember> memberList = session.J().u(
                    HGroupMemberDao.Properties.AccountId.a(id),
                    HGroupMemberDao.Properties.GroupId.a(groupId)
            ).o();
            for (int i = 0; i < memberList.size(); i++) {
                // The normal branch sets status 1 and accountSpeak "1". The other branch only sets
                // status 0 and leaves accountSpeak as it was.
                if (isNormalStatus) {
                    memberList.get(i).setStatus(1);
                    memberList.get(i).setAccountSpeak("1");
                } else {
                    memberList.get(i).setStatus(0);
                }
            }
            session.O(memberList);
        }
    }

    public static void deleteAll() {
        DbManager.getInstance().getSession().getHGroupMemberDao().g();
    }

    public static void deleteByAccountId(int accountId) {
        DbManager.getInstance().getSession().getHGroupMemberDao()
                .J().u(HGroupMemberDao.Properties.AccountId.a(accountId)).e().d();
    }

    public static void deleteByGroupId(int groupId) {
        DbManager.getInstance().getSession().getHGroupMemberDao()
                .J().u(HGroupMemberDao.Properties.GroupId.a(groupId)).e().d();
    }

    public static void deleteMember(long groupId, int accountId) {
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> memberList = session.J().u(
                HGroupMemberDao.Properties.AccountId.a(accountId),
                HGroupMemberDao.Properties.GroupId.a(groupId)
        ).o();
        session.j(memberList);
    }

    public static void deleteMembersByAccounts(long groupId, List<Integer> accountIds) {
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> memberList = session.J().u(
                HGroupMemberDao.Properties.AccountId.c(accountIds),
                HGroupMemberDao.Properties.GroupId.a(groupId)
        ).o();
        session.j(memberList);
    }

    public static void deleteMemberList(List<HGroupMember> members) {
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        session.j(members);
    }

    public static long countGroupMembers(int groupId, int status) {
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        long count = session.J().u(HGroupMemberDao.Properties.GroupId.a(groupId)).j();
        return count;
    }

    /**
     * When several entries are returned, only the first is used. Returns null when there are none.
     */
    public static HGroupMember getGroupMember(int groupId, int accountId) {
        a_2 session = DbManager.getInstance().getSession().getHGroupMemberDao();
        List<HGroupMember> members = session.J()
                .u(HGroupMemberDao.Properties.AccountId.a(accountId), HGroupMemberDao.Properties.GroupId.a(groupId)).o();
        if (members != null && !members.isEmpty()) {
            return members.get(0);
        }
        return null;
    }
}
