/*
 * Tests logout from the settings screen, starting from a platform member's main screen. The test
 * goes from the main screen to the personal centre and then to settings, confirms logout in the
 * dialog and waits for settings to finish. The session must then be logged out, and main must have
 * been sent an intent for MainActivity. Delivering that intent through onNewIntent must make main
 * finish and start LoginActivity.
 */
package com.sj.hichat88.function.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sj.hichat88.R;
import com.sj.hichat88.function.login.LoginActivity;
import com.sj.hichat88.function.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.AppSession;
import support.Backend;
import support.MainTabs;
import tabs.CommentTabTest;

/** Logging out in settings ends the session; the main screen goes and the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private static final String PHONE = "13800000065";
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend(PHONE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logoutReturnsToLogin() {
        // CommentTabTest supplies both the logged-in start as a platform member and the route to
        // the personal centre.
        Activity main = CommentTabTest.startAsPlatformMember(backend, PHONE);
        Activity centre = CommentTabTest.openCentre(main);
        SettingActivity settings = MainTabs.tapOpen(centre, R.id.tvRowSetting, SettingActivity.class);
        settings.findViewById(R.id.tvLogoutBtn).performClick();
        // Logout runs only after the dialog's confirm button, so the latest shown dialog is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Waits on the main looper until settings is finishing, which happens once logout has
        // completed.
        Backend.awaitMain(settings::isFinishing);
        assertFalse(AppSession.getInstance().isLogin());

        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // The test hands the captured intent to main's onNewIntent itself; the check that follows
        // shows main reacts to it by finishing and opening login.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, again);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
