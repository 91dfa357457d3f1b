/*
 * Keeps the logged-in user's friend list in the FriendInfo table of DbManager's session. Rows are
 * never deleted here: IsFriend 1 is required by the list queries, getFriendInfo and findFriend;
 * deleteFriend flips it to 0; and getPendingFriends returns the 0 rows. Server agreement messages
 * enter through saveFriendAgreement, which updates a row matching friend, user and server key, or
 * else inserts one with that key. Every method that gets past its login check needs DbManager.init
 * to have run first, because each takes its DAO from DbManager's session.
 */
package com.sj.hichat88.function.manage.db;

import com.lk.chat.comm.model.im.proto.SystemFriendAgreeBody;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.db.FriendInfoDao;

import api.AppSession;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Every method except updateFriend returns early when no one is logged in, and passes or
 * sets the logged-in user's id as UserId on the rows it touches.
 */
public class FriendManager {

    /**
     * 删除好友
     */
    public static void deleteFriend(String friendId) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao session = DbManager.getInstance().getSession().getFriendInfoDao();
        // unique() gives null when nothing matches and throws if the user and friend id pair
        // matches more than one row.
        FriendInfo info = (FriendInfo) session.queryBuilder().where(
                FriendInfoDao.Properties.UserId.eq(userInfo.getId()),
                FriendInfoDao.Properties.FriendId.eq(friendId)).build().unique();
        if (info != null) {
            // The row stays with IsFriend 0, so getFriends, getFriendsByClassification,
            // getFriendInfo and findFriend stop returning it, while getFriend and
            // getPendingFriends still do.
            info.setIsFriend(0);
            session.update(info);
        }

    }

    /**
     * 获取好友
     */
    public static FriendInfo getFriend(int accountId) {
        if (!AppSession.getInstance().isLogin()) return null;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<FriendInfo> query = DbManager.getInstance().getSession().getFriendInfoDao().queryBuilder();
        // Unlike getFriendInfo, no IsFriend condition is applied here, so a row marked 0 by
        // deleteFriend is still found; unique() throws on more than one match.
        query.where(FriendInfoDao.Properties.FriendId.eq(accountId),FriendInfoDao.Properties.UserId.eq(userInfo.getId()));
        return query.unique();
    }

    /**
     * 获取所有好友
     */
    public static List<FriendInfo> getFriends() {
        // Logged out yields an empty list rather than null, so callers can iterate without a
        // check.
        if (!AppSession.getInstance().isLogin()) return new ArrayList<>();
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<FriendInfo> query = DbManager.getInstance().getSession().getFriendInfoDao().queryBuilder();
        query.where(FriendInfoDao.Properties.UserId.eq(userInfo.getId()),FriendInfoDao.Properties.IsFriend.eq(1));
        return query.list();
    }

    /**
     * 获取指定分类下的好友
     */
    public static List<FriendInfo> getFriendsByClassification(String classificationIid) {
        if (!AppSession.getInstance().isLogin()) return new ArrayList<>();
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<FriendInfo> query = DbManager.getInstance().getSession().getFriendInfoDao().queryBuilder();
        // The three conditions are ANDed: only this user's rows in the given classification whose
        // IsFriend is 1.
        query.where(FriendInfoDao.Properties.UserId.eq(userInfo.getId()),
                FriendInfoDao.Properties.ClassificationId.eq(classificationIid),
                FriendInfoDao.Properties.IsFriend.eq(1));
        return query.list();

    }


    /**
     * 根据对方的用户ID，拉取本地好友信息
     */
    public static FriendInfo getFriendInfo(int accountId) {
        if (!AppSession.getInstance().isLogin()) return null;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<FriendInfo> query = DbManager.getInstance().getSession().getFriendInfoDao().queryBuilder();
        query.where(FriendInfoDao.Properties.FriendId.eq(accountId),FriendInfoDao.Properties.IsFriend.eq(1),FriendInfoDao.Properties.UserId.eq(userInfo.getId()));
        // Taking the first element of list() means several matches return one of them instead of
        // throwing as unique() would.
        List<FriendInfo> results = query.list();
        if (results != null && results.size() > 0) {
            return results.get(0);
        } else {
            return null;
        }
    }

    /**
     * 通过SosoNo或手机号查询好友
     */
    public static FriendInfo findFriend(String keyword) {
        if (!AppSession.getInstance().isLogin()) return null;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<FriendInfo> query = DbManager.getInstance().getSession().getFriendInfoDao().queryBuilder();
        // whereOr adds the two alternatives as one condition, which the following where conditions
        // are ANDed with: a row matches when SosoNo or Phone equals keyword and it is a current
        // friend of this user.
        query.whereOr(FriendInfoDao.Properties.SosoNo.eq(keyword), FriendInfoDao.Properties.Phone.eq(keyword));
        query.where(FriendInfoDao.Properties.IsFriend.eq(1),FriendInfoDao.Properties.UserId.eq(userInfo.getId()));
        // limit(1) keeps unique() from throwing when several rows match, for example two friends
        // sharing one phone number.
        return query.limit(1).unique();
    }


    public static HashSet<FriendInfo> getPendingFriends() {
        // Unlike getFriends, a logged-out call returns null, not an empty collection, so callers
        // must check for null.
        if (!AppSession.getInstance().isLogin()) return null;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        QueryBuilder<FriendInfo> query = DbManager.getInstance().getSession().getFriendInfoDao().queryBuilder();
        query.where(FriendInfoDao.Properties.IsFriend.eq(0),FriendInfoDao.Properties.UserId.eq(userInfo.getId()));
        // The rows are copied into a HashSet, so list order is lost and rows that FriendInfo's own
        // equality treats as equal collapse into one.
        return new HashSet<>(query.list());
    }


    /**
     * 添加好友同意后插入好友数据
     */
    public static void saveFriendAgreement(SystemFriendAgreeBody.LkSystemFriendAgreeBody msg) {
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        AbstractDao daoSession = DbManager.getInstance().getSession().getFriendInfoDao();
        FriendInfo friend = new FriendInfo();
        // The server's user id is stored as a string in FriendId, the value deleteFriend later
        // matches on.
        friend.setFriendId(String.valueOf(msg.getUserInfo().getUserId()));
        friend.setUserId(userInfo.getId());
        friend.setAvatar(msg.getUserInfo().getAvatar());
        friend.setNickName(msg.getUserInfo().getNickname());
        friend.setGender(msg.getUserInfo().getGender());
        friend.setSign(msg.getUserInfo().getSign());
        // AccountId gets the logged-in user's id, not the friend's.
        friend.setAccountId(userInfo.getId());
        friend.setAccountType(msg.getUserInfo().getAccountType());
        friend.setSosoNo(msg.getUserInfo().getLqbNo());
        friend.setIsFriend(1);
        // Status and BuildTime only reach the database on the insert path; the update branch below
        // leaves the stored row's values for them, and for AccountId, unchanged.
        friend.setStatus("1");
        friend.setBuildTime(System.currentTimeMillis());
        friend.setClassificationName(msg.getCategoryInfo().getCategoryName());
        friend.setClassificationId(String.valueOf(msg.getCategoryInfo().getCategoryId()));
        // The server's friend key as text narrows the lookup and becomes the row key on insert;
        // for example, a key of 42 gives "42" and then 42L.
        String pkId = msg.getFriendPkId() + "";
        //note 当服务器下发一个被操作过的用户数据时，如果本地已经存在此用户数据，需要更新，不是添加
        List<FriendInfo> results = daoSession.queryBuilder().where(
                FriendInfoDao.Properties.FriendId.eq(friend.getFriendId()),
                FriendInfoDao.Properties.UserId.eq(userInfo.getId()),
                FriendInfoDao.Properties.Id.eq(pkId))
                .list();
        // Only a row agreeing on friend id, user id and key counts as existing; it is updated in
        // place with IsFriend set back to 1, so a friend removed earlier by deleteFriend
        // reappears.
        if (results != null && !results.isEmpty()) {
            FriendInfo friendInfo = results.get(0);

            friendInfo.setFriendId(String.valueOf(friend.getFriendId()));
            friendInfo.setUserId(friend.getUserId());
            friendInfo.setAvatar(friend.getAvatar());
            friendInfo.setNickName(friend.getNickName());
            friendInfo.setGender(friend.getGender());
            friendInfo.setSign(friend.getSign());
            friendInfo.setAccountType(friend.getAccountType());
            friendInfo.setSosoNo(friend.getSosoNo());
            friendInfo.setIsFriend(1);
            friendInfo.setClassificationName(friend.getClassificationName());
            friendInfo.setClassificationId(String.valueOf(friend.getClassificationId()));
            daoSession.update(friendInfo);
        } else {
            friend.setId(Long.parseLong(pkId));
            // insertOrReplace overwrites any row already holding this key instead of failing, even
            // one that did not match the friend and user checked above.
            daoSession.insertOrReplace(friend);
        }
    }


    /**
     * 添加好友数据
     */
    public static void addFriend(FriendInfo friendInfo) {
        if (!AppSession.getInstance().isLogin()) return;
        friendInfo.setUserId(AppSession.getInstance().getUserInfo().getId());
        // The one-element array goes through the transactional bulk call; an existing row with the
        // same key is fully replaced by this object.
        DbManager.getInstance().getSession().getFriendInfoDao().insertOrReplaceInTx(new FriendInfo[]{friendInfo});
    }

    /**
     * 移动好友到一个指定的分组
     *
     * @param friends       这些好友对象
     * @param subgroup 目标分组
     */
    public static void moveFriendsToClassification(List<FriendInfo> friends, Subgroup subgroup) {
        if (!AppSession.getInstance().isLogin()) return;
        // A null or empty list returns before any write.
        if (friends == null || friends.size() == 0) {
            return;
        }
        UserInfo userInfo = AppSession.getInstance().getUserInfo();

        for (FriendInfo friend : friends) {
            friend.setClassificationId(subgroup.getId());
            friend.setClassificationName(subgroup.getClassificationName());
            // BlackMark follows the target group: 1 when its isDefault is 2, else 0. Moving a
            // friend from such a group to any other group therefore clears the mark.
            friend.setBlackMark(subgroup.getIsDefault() == 2 ? 1 : 0);
            friend.setUserId(userInfo.getId());
        }

        // One transaction writes every friend; because whole objects replace stored rows, any
        // stale field on the passed objects overwrites the database.
        DbManager.getInstance().getSession().getFriendInfoDao().insertOrReplaceInTx(friends);
    }


    //添加或更新
    public static void updateFriend(FriendInfo friend) {
        // Runs without a login check and without setting UserId, and updateInTx only updates by
        // the entity's key, so the object must already carry the key of its stored row.
        DbManager.getInstance().getSession().getFriendInfoDao().updateInTx(new FriendInfo[]{friend});
    }
}
