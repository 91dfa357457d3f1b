package api;

import android.text.TextUtils;

import com.sj.hichat88.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;

import app.event.EventMessage;
import app.util.SpUtils;
import json.JsonUtils;

/**
 * The logged-in user. It is kept as JSON under SP "user_data" (what LaunchActivity checks), so it
 * outlives the process; logging out clears it and posts the forced-logout event (165).
 */
public final class AppSession {
    private static final String KEY_USER = "user_data";
    private static final AppSession INSTANCE = new AppSession();
    private UserInfo userInfo;

    private AppSession() {
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    /**
     * The saved user, or an empty one when nobody is logged in.
     */
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = SpUtils.getString(KEY_USER, "");
            userInfo = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, UserInfo.class);
        }
        return userInfo != null ? userInfo : new UserInfo();
    }

    public synchronized boolean isLogin() {
        return !TextUtils.isEmpty(getUserInfo().getMobileToken());
    }

    public synchronized void saveUserInfo(UserInfo info) {
        userInfo = info;
        SpUtils.putString(KEY_USER, info == null ? "" : JsonUtils.toJson(info));
    }

    /**
     * Drops the in-memory copy, so the next read takes the saved user.
     */
    public synchronized void release() {
        userInfo = null;
    }

    /**
     * Forgets the user, without leaving the current screen.
     */
    public synchronized void clearSession() {
        saveUserInfo(null);
    }

    /**
     * Forgets the user and posts the forced-logout event, whose handler returns to login showing
     * msg.
     */
    public void logout(String msg) {
        clearSession();
        EventBus.getDefault().post(new EventMessage<>(165, msg));
    }
}
