package com.sj.hichat88.function.setting;

import static support.Backend.reply;
import static support.Views.layoutAll;
import static support.Backend.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.setting.AccountPrivacyInfo;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.main.DecorateActivity;
import com.sj.hichat88.function.setting.loginrecord.LoginRecordActivity;
import com.sj.hichat88.function.setting.messagesetting.MessageSettingActivity;
import com.sj.hichat88.function.setting.privacyset.PrivacySetActivity;
import com.sj.hichat88.function.tabmine.LoggedInTest;
import com.sj.hichat88.function.tabmine.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import api.ApiRequests;
import api.AppSession;
import app.socket.MessageDispatcher;
import support.Backend;
import support.MainTabs;
import support.Views;

/** Settings screens, logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends LoggedInTest {

    @Test
    public void privacySwitchTurnsSearchByPhoneOffOnTheServer() {
        PrivacySetActivity screen = MainTabs.tapOpen(settings(), R.id.tvSettingPrivacy, PrivacySetActivity.class);
        ImageView phone = screen.findViewById(R.id.iv_set_phone);
        // Finding the label by its text checks the phone row is the one on screen before the
        // switch is used.
        assertNotNull(Views.withText(screen.getWindow().getDecorView(), "可通过手机号搜索到我"));
        // The switch starts unselected and only turns selected once the screen's privacy load
        // answers, so the test waits for it before clicking.
        awaitMain(phone::isSelected);

        phone.performClick();
        awaitMain(() -> !phone.isSelected());

        // The server copy is read back directly: phone search is now 0, while search by number
        // stays 1, so only the clicked switch changed.
        AccountPrivacyInfo stored = reply(ApiRequests.getAccountPrivacyInfo()).getData();
        assertEquals(0, stored.getSearchPhone());
        assertEquals(1, stored.getSearchSosoNo());
    }

    @Test
    public void messageSoundSwitchIsSavedForTheNextLogin() {
        // The current value is kept so the test works from either starting state: it expects the
        // flip to 1 - before.
        int before = AppSession.getInstance().getUserInfo().getAudioCues();
        MessageSettingActivity screen = MainTabs.tapOpen(settings(), R.id.tvSettingMessage, MessageSettingActivity.class);
        ImageView sound = screen.findViewById(R.id.ivAudioRemind);
        Backend.settle(); // the centre's own loads answered, so that none lands after the switch's reply

        sound.performClick();
        awaitMain(() -> AppSession.getInstance().getUserInfo().getAudioCues() != before);

        // The server's user record must hold the flipped value, for example 1 when it was 0, so
        // the next login picks it up.
        assertEquals(1 - before, reply(ApiRequests.getUserInfo()).getData().getAudioCues());
        // The switch is selected when sound ends up on, which happens exactly when it was 0
        // before.
        assertEquals(before == 0, sound.isSelected());
    }

    @Test
    public void liveNoticeSwitchTurnsOffOnTheServer() {
        DecorateActivity host = MainTabs.tapOpen(centre(), R.id.tvPushNotice, DecorateActivity.class);
        assertEquals("推送通知", ((TextView) host.findViewById(R.id.title)).getText().toString());
        ImageView live = host.findViewById(R.id.ivLive);
        awaitMain(live::isSelected);

        live.performClick();
        awaitMain(() -> !live.isSelected());

        AccountPrivacyInfo stored = reply(ApiRequests.getAccountPrivacyInfo()).getData();
        // The live switch stores -1 on the server when off, and the neighbouring order switch
        // keeps 1.
        assertEquals(-1, stored.getLiveStatus());
        assertEquals(1, stored.getOrderStatus());
    }

    @Test
    public void pushOrderNoticeSwitchTurnsOffOnTheServer() {
        server.setAccountType(PHONE, 2); // type 1 has no push-order section
        // Logs in again after the type change, so the session user has account type 2 before the
        // centre is opened.
        AppSession.getInstance().saveUserInfo(reply(ApiRequests.loginByAccount(PHONE, PASSWORD, "acc", "86", "")).getData());
        DecorateActivity host = MainTabs.tapOpen(centre(), R.id.tvPushNotice, DecorateActivity.class);
        ImageView pushOrder = host.findViewById(R.id.ivPushOrder);
        awaitMain(pushOrder::isSelected);
        // Shown only for this account type, so this confirms the section is visible before it is
        // clicked.
        assertEquals(true, pushOrder.isShown());

        pushOrder.performClick();
        awaitMain(() -> !pushOrder.isSelected());
        assertEquals(-1, reply(ApiRequests.getAccountPrivacyInfo()).getData().getPushInGroup());
    }

    @Test
    public void loginRecordsListThisLogin() {
        LoginRecordActivity screen = MainTabs.tapOpen(settings(), R.id.tvLoginRecord, LoginRecordActivity.class);
        RecyclerView list = screen.recycleView;
        // Waits for the records to load before laying out, since the adapter starts empty.
        awaitMain(() -> list.getAdapter().getItemCount() > 0);
        layoutAll(list);

        assertEquals(1, list.getAdapter().getItemCount());
        TextView ip = list.getChildAt(0).findViewById(R.id.record_ip);
        assertFalse(ip.getText().toString().isEmpty());
        // The time must be shown as year-month-day hour:minute, for example 2024-01-31 09:05.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.record_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void switchingToLineTwoDropsTheSocketAndItReconnects() throws Exception {
        // the line a process starts on (a socket an earlier test's server dropped flips it)
        Apploader.Companion.setActiveCount(1);
        MessageDispatcher.getInstance().connectAsync();
        awaitMain(() -> MessageDispatcher.getInstance().isConnected());
        try {
            SettingActivity settings = settings();
            TextView line = settings.findViewById(R.id.mCurLine);
            assertEquals("当前线路1", line.getText().toString());
            settings.findViewById(R.id.tvLineLayout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.line02).performClick();
            assertEquals("当前线路2", line.getText().toString());
            assertEquals(2, Apploader.Companion.getActiveCount());

            awaitMain(() -> !MessageDispatcher.getInstance().isConnected());
            // the socket's close schedules a reconnect 2.5 s later on the main thread
            awaitMain(() -> {
                // Each check advances the main looper by 500 ms, so the 2.5 s reconnect delay is
                // reached after about five checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return MessageDispatcher.getInstance().isConnected();
            });
        } finally {
            Apploader.Companion.setActiveCount(1);
            AppSession.getInstance().clearSession();
            MessageDispatcher.getInstance().disconnectSocket();
        }
    }

    /** The personal centre (the comments tab's head opens it: CommentTabTest.openCentre). */
    private static PersonalCenterActivity centre() {
        // Each call builds a new centre activity, so the screens tapped open from it never share
        // one instance.
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    /** The centre's 设置 row. */
    private static SettingActivity settings() {
        return MainTabs.tapOpen(centre(), R.id.tvRowSetting, SettingActivity.class);
    }
}
