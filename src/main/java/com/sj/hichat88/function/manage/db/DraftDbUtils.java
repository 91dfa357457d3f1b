package com.sj.hichat88.function.manage.db;

import android.text.TextUtils;

import api.AppSession;

import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.DraftData;
import com.sj.hichat88.db.DraftDataDao;

import va.a_2;

import ya.h_2;

/**
 * Drafts are keyed by conversation id, conversation type and the logged-in user's id.
 */
public class DraftDbUtils {

    /**
     * Returns "" both when there is no draft and when the user id is empty.
     */
    public static String getDraftContent(int conversationId, String conversationType) {
        a_2 daoSession = DbManager.getInstance().getSession().getDraftDataDao();
        h_2<DraftData> query = daoSession.J();

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();
        String userId = loginedUser.getId();

        if (TextUtils.isEmpty(userId)) {
            return "";
        }

        h_2<DraftData> baseQuery = query.u(
                DraftDataDao.Properties.ConversationId.a(conversationId),
                DraftDataDao.Properties.ConversationType.a(conversationType),
                DraftDataDao.Properties.UserId.a(userId));

        DraftData draft = (DraftData) baseQuery.t();
        return draft != null ? draft.getContentString() : "";
    }

    /**
     * Returns the draft found, or null when there is none or the user id is empty. The room must
     * not be null.
     */
    public static DraftData removeDraft(HChatRoom room) {

        a_2 daoSession = DbManager.getInstance().getSession().getDraftDataDao();
        h_2<DraftData> query = daoSession.J();

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();
        String userId = loginedUser.getId();

        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        h_2<DraftData> baseQuery = query.u(
                DraftDataDao.Properties.ConversationId.a(room.getConversationId()),
                DraftDataDao.Properties.ConversationType.a(room.getConversationType()),
                DraftDataDao.Properties.UserId.a(userId));

        DraftData draft = (DraftData) baseQuery.t();
        if (null != draft) {
            daoSession.f(draft);
        }
        return draft;
    }

    /**
     * The lookup uses the logged-in user's id, not any id on the draft. Returns without writing
     * when that id is empty.
     */
    public static void saveDraft(DraftData draft) {

        a_2 daoSession = DbManager.getInstance().getSession().getDraftDataDao();
        h_2<DraftData> query = daoSession.J();

        UserInfo loginedUser = AppSession.getInstance().getUserInfo();
        String userId = loginedUser.getId();

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        h_2<DraftData> baseQuery = query.u(
                DraftDataDao.Properties.ConversationId.a(draft.getConversationId()),
                DraftDataDao.Properties.ConversationType.a(draft.getConversationType()),
                DraftDataDao.Properties.UserId.a(userId));

        DraftData sameTypeDraft = (DraftData) baseQuery.t();

        // Any draft already stored under the same key is passed to f before the new one is passed
        // to M.
        if (sameTypeDraft != null) {
            daoSession.f(sameTypeDraft);
        }

        daoSession.M(draft);
    }

}
