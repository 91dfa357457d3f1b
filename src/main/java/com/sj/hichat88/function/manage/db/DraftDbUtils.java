/*
 * Keeps one chat-input draft per conversation id, conversation type and current user in the
 * greenDAO draft table. getDraftContent reads it, saveDraft replaces it, and removeDraft deletes
 * it and hands back what it deleted. Each method stops early when the session user has no id.
 */
package com.sj.hichat88.function.manage.db;

import android.text.TextUtils;

import api.AppSession;

import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.DraftData;
import com.sj.hichat88.db.DraftDataDao;

import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.query.QueryBuilder;

public class DraftDbUtils {

    /**
     * Returns the stored text, or an empty string when the user has no id or no draft exists.
     * unique throws if the key matches more than one row.
     */
    public static String getDraftContent(int conversationId, String conversationType) {
        AbstractDao daoSession = DbManager.getInstance().getSession().getDraftDataDao();
        QueryBuilder<DraftData> query = daoSession.queryBuilder();

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();
        String userId = loginedUser.getId();

        if (TextUtils.isEmpty(userId)) {
            return "";
        }

        QueryBuilder<DraftData> baseQuery = query.where(
                DraftDataDao.Properties.ConversationId.eq(conversationId),
                DraftDataDao.Properties.ConversationType.eq(conversationType),
                DraftDataDao.Properties.UserId.eq(userId));

        DraftData draft = baseQuery.unique();
        return draft != null ? draft.getContentString() : "";
    }

    /**
     * Returns the deleted draft so the caller can still use its content. Returns null when nothing
     * was stored or the user has no id.
     */
    public static DraftData removeDraft(HChatRoom room) {

        AbstractDao daoSession = DbManager.getInstance().getSession().getDraftDataDao();
        QueryBuilder<DraftData> query = daoSession.queryBuilder();

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();
        String userId = loginedUser.getId();

        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        QueryBuilder<DraftData> baseQuery = query.where(
                DraftDataDao.Properties.ConversationId.eq(room.getConversationId()),
                DraftDataDao.Properties.ConversationType.eq(room.getConversationType()),
                DraftDataDao.Properties.UserId.eq(userId));

        DraftData draft = baseQuery.unique();
        if (null != draft) {
            daoSession.delete(draft);
        }
        return draft;
    }

    /**
     * The lookup key uses the draft's conversation id and type together with the session user's
     * id. The draft object itself is saved as given.
     */
    public static void saveDraft(DraftData draft) {

        AbstractDao daoSession = DbManager.getInstance().getSession().getDraftDataDao();
        QueryBuilder<DraftData> query = daoSession.queryBuilder();

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();
        String userId = loginedUser.getId();

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        QueryBuilder<DraftData> baseQuery = query.where(
                DraftDataDao.Properties.ConversationId.eq(draft.getConversationId()),
                DraftDataDao.Properties.ConversationType.eq(draft.getConversationType()),
                DraftDataDao.Properties.UserId.eq(userId));

        DraftData sameTypeDraft = baseQuery.unique();

        // Any draft already stored under the same key is deleted before the new one is passed
        // to save.
        if (sameTypeDraft != null) {
            daoSession.delete(sameTypeDraft);
        }

        // Because any earlier row was deleted first, the key holds at most one draft after this
        // save.
        daoSession.save(draft);
    }

}
