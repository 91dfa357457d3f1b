/*
 * Runs the sign-in screens end to end against a StubServer: first login behind the agreement, a
 * wrong password, a device model in Chinese, SMS-code login with a picked area code, two-step
 * registration, password reset, and the expired-password path. setUp starts the server and points
 * AppConfig2's system property at it before re-initialising RetrofitClient; tearDown undoes both.
 * Most tests create the account first with register(), start the app through AppStartTest.start(),
 * and drive views with type and click. Replies arrive asynchronously, so awaitNext and awaitMain
 * keep idling the main looper until a condition holds or 30 seconds pass.
 */
package com.sj.hichat88.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.reply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.login.countrycode.CountryCodeActivity;
import com.sj.hichat88.function.login.forgetpwd.ForgetPwdActivity;
import com.sj.hichat88.function.login.register.RegisterFirstStepActivity;
import com.sj.hichat88.function.login.register.RegisterSecondStepActivity;
import com.sj.hichat88.function.main.MainActivity;
import com.sj.hichat88.function.setting.passwordmodify.PasswordModifyActivity;
import com.sj.hichat88.function.start.AppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import api.ApiRequests;
import api.AppSession;
import app.chat.network.AppConfig2;
import app.chat.network.RetrofitClient;
import app.util.SpUtils;
import stub.server.StubServer;
import support.Views;
import support.MainTabs;

/** Sign-in jobs from the app's start against the stand-in server, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The account that register() creates and that the login tests type in.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "secret12";

    /**
     * Started anew in every setUp; lastSmsCode reads back the codes it has issued, which lets the
     * tests fill in SMS code fields.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The property is set before RetrofitClient.init, so the client that init builds uses this
        // server's base URL.
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        RetrofitClient.getInstance().init();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test does not pick up the address of a server that has already
        // stopped.
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    @Test
    public void firstPasswordLoginAfterTheAgreementOpensMain() {
        // first_start is not set to false here, unlike the other login tests, so the first login
        // click shows the agreement dialog instead of sending the login.
        register();
        LoginActivity login = (LoginActivity) AppStartTest.start();
        type(login, R.id.etPhone, PHONE);
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.tvLoginBtn);
        // the agreement gates the first login: nothing is sent before it is accepted
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertFalse(AppSession.getInstance().isLogin());
        clickText(agreement, login.getString(R.string.first_start_agree));

        assertEquals(MainActivity.class.getName(), awaitNext(login).getComponent().getClassName());
        assertTrue(AppSession.getInstance().isLogin());
        // The login stores the area code under country_code; with no code picked, "+86" is what
        // ends up there.
        assertEquals("+86", SpUtils.getString("country_code", ""));
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() {
        register();
        // Setting first_start to false skips the agreement dialog, so the login click sends the
        // request straight away.
        SpUtils.putBoolean("first_start", false);
        LoginActivity login = (LoginActivity) AppStartTest.start();
        type(login, R.id.etPhone, PHONE);
        type(login, R.id.etPassword, "wrong-pwd");
        click(login, R.id.tvLoginBtn);

        // The wait ends as soon as the login button is enabled; after that the error toast is
        // checked, along with the fact that no screen was opened and no session was kept.
        awaitMain(() -> login.findViewById(R.id.tvLoginBtn).isEnabled());
        assertEquals(login.getString(R.string.erro_login_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppSession.getInstance().isLogin());
    }

    @Test
    public void aDeviceModelInChineseSignsInAndSyncsTheSessions() {
        register();
        SpUtils.putBoolean("first_start", false);
        // Build.MODEL is given non-ASCII characters, and the login, and the session sync that
        // follows it, must still succeed.
        ShadowBuild.setModel("小米 13");
        LoginActivity login = (LoginActivity) AppStartTest.start();
        type(login, R.id.etPhone, PHONE);
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.tvLoginBtn);

        assertEquals(MainActivity.class.getName(), awaitNext(login).getComponent().getClassName());
        assertTrue(AppSession.getInstance().isLogin());
        // 200: the session sync was answered (a failed request leaves -1)
        awaitMain(() -> Integer.valueOf(200).equals(Apploader.getActiveCountLiveData().getValue()));
        assertEquals(Integer.valueOf(200), Apploader.getActiveCountLiveData().getValue());
    }

    @Test
    public void smsCodeLoginWithTheAreaCodePicked() {
        register();
        SpUtils.putBoolean("first_start", false);
        LoginActivity login = (LoginActivity) AppStartTest.start();
        click(login, R.id.tvAreaCode);
        Intent pick = shadowOf(login).getNextStartedActivity();
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, pick).setup().get();
        clickRow(picker, "+86");
        // Robolectric does not pass the picker's result back by itself, so the picker's result
        // intent is handed to the login screen here as a RESULT_OK reply to the pick intent.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+86", ((TextView) login.findViewById(R.id.tvAreaCode)).getText().toString());

        // Switches the screen to code login before the phone is typed; the password field plays no
        // part from here on.
        click(login, R.id.rgVerifyLogin);
        type(login, R.id.etPhone, PHONE);
        click(login, R.id.tvGetCode);
        // Waits until the server has issued a code for this phone and the get-code button has
        // become disabled.
        awaitMain(() -> server.lastSmsCode(PHONE) != null && !login.findViewById(R.id.tvGetCode).isEnabled());
        // The code typed is the one the server recorded, so the test needs no fixed code.
        type(login, R.id.etCode, server.lastSmsCode(PHONE));
        click(login, R.id.tvLoginBtn);

        assertEquals(MainActivity.class.getName(), awaitNext(login).getComponent().getClassName());
    }

    @Test
    public void registerInTwoStepsLogsIn() {
        // No register() call here: the account must not exist yet, and the test waits for the
        // register link to become visible.
        LoginActivity login = (LoginActivity) AppStartTest.start();
        awaitMain(() -> login.findViewById(R.id.tvToRegister).getVisibility() == View.VISIBLE);
        type(login, R.id.etPhone, PHONE);
        click(login, R.id.tvToRegister);
        RegisterFirstStepActivity first = MainTabs.next(login, RegisterFirstStepActivity.class);
        // Next step starts out disabled; clicking rb_wz is what lets the following click move on
        // to step two.
        assertFalse(first.findViewById(R.id.tvNextStep).isEnabled());
        click(first, R.id.rb_wz);
        click(first, R.id.tvNextStep);

        RegisterSecondStepActivity second = MainTabs.next(first, RegisterSecondStepActivity.class);
        // The phone number typed on the login screen is carried over into the second step.
        assertEquals(PHONE, ((TextView) second.findViewById(R.id.etPhone)).getText().toString());
        click(second, R.id.tvGetCode);
        awaitMain(() -> server.lastSmsCode(PHONE) != null);
        type(second, R.id.etCode, server.lastSmsCode(PHONE));
        type(second, R.id.etNickName, "小明");
        type(second, R.id.etPassword, PASSWORD);
        click(second, R.id.tvRegister);

        assertEquals(MainActivity.class.getName(), awaitNext(second).getComponent().getClassName());
        assertEquals("小明", AppSession.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        register();
        LoginActivity login = (LoginActivity) AppStartTest.start();
        type(login, R.id.etPhone, PHONE);
        click(login, R.id.tvForgetPwd);
        ForgetPwdActivity forget = MainTabs.next(login, ForgetPwdActivity.class);
        click(forget, R.id.tvGetCode);
        awaitMain(() -> server.lastSmsCode(PHONE) != null && !forget.findViewById(R.id.tvGetCode).isEnabled());
        type(forget, R.id.etCode, server.lastSmsCode(PHONE));
        type(forget, R.id.etPasswordFirst, "newsecret1");
        // The two new passwords differ on purpose: tvComplete must show the pwd_verify_info toast
        // and stay on the screen until the second field is typed again to match.
        type(forget, R.id.etPasswordAgain, "newsecret2");
        click(forget, R.id.tvComplete);
        assertEquals(forget.getString(R.string.pwd_verify_info), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.etPasswordAgain, "newsecret1");
        click(forget, R.id.tvComplete);

        assertEquals(MainActivity.class.getName(), awaitNext(forget).getComponent().getClassName());
        // Logs in with the new password directly through the API; a code of 0 shows that the
        // server stored the reset password.
        assertEquals(0, reply(ApiRequests.loginByAccount(PHONE, "newsecret1", "acc", "86", "")).getCode());
    }

    @Test
    public void expiredPasswordMustBeChangedBeforeMain() {
        register();
        SpUtils.putBoolean("first_start", false);
        // Has the server treat this account's password as expired, so the login answers with the
        // change prompt instead of opening the main screen.
        server.expirePassword(PHONE);
        LoginActivity login = (LoginActivity) AppStartTest.start();
        type(login, R.id.etPhone, PHONE);
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.tvLoginBtn);
        // the loading dialog comes first; wait for the prompt
        String modifyText = login.getString(R.string.string_password_modify);
        awaitMain(() -> ShadowDialog.getLatestDialog() != null
                && Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), modifyText) != null);
        // The app records the expired state under isPwdExpire; it is cleared again only after a
        // successful change.
        assertTrue(SpUtils.getBoolean("isPwdExpire", false));
        clickText(ShadowDialog.getLatestDialog(), login.getString(R.string.string_password_modify));

        PasswordModifyActivity modify = MainTabs.next(login, PasswordModifyActivity.class);
        // the expired flag keeps the start on the login screen
        assertEquals(LoginActivity.class.getName(),
                AppStartTest.nextOf(AppStartTest.launch()).getComponent().getClassName());
        type(modify, R.id.etModifyPwdOld, PASSWORD);
        // a new password under six characters is refused on the screen
        type(modify, R.id.etModifyPwdNewFirst, "new1");
        type(modify, R.id.etModifyPwdNewSecond, "new1");
        click(modify, R.id.btnModifyPwdConfirm);
        // A four-character password leaves the form open and makes the hint under the first
        // new-password field visible.
        assertEquals(View.VISIBLE, modify.findViewById(R.id.tvPwdNewFirstInfo).getVisibility());
        type(modify, R.id.etModifyPwdNewFirst, "newsecret1");
        type(modify, R.id.etModifyPwdNewSecond, "newsecret1");
        click(modify, R.id.btnModifyPwdConfirm);

        // After the change the app goes back to the login screen, clears the flag and drops the
        // session, so the user has to sign in again with the new password.
        assertEquals(LoginActivity.class.getName(), awaitNext(modify).getComponent().getClassName());
        assertFalse(SpUtils.getBoolean("isPwdExpire", true));
        assertFalse(AppSession.getInstance().isLogin());
    }

    /** An account as the register screens leave it, made through the requests they send. */
    private void register() {
        // Each reply must carry code 0. The registration uses the code the server has just issued
        // for PHONE, so the two requests must run in this order.
        assertEquals(0, reply(ApiRequests.getSmsCode("86", PHONE, "register", 1)).getCode());
        assertEquals(0, reply(ApiRequests.registerAccount(server.lastSmsCode(PHONE), "86", "小明", PASSWORD, PHONE, 1)).getCode());
    }

    /**
     * Sets the text directly instead of sending key events; TextWatchers on the field still fire
     * on setText.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper after the click so work the click posts runs before the caller makes
     * its checks.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at rows that are currently laid out as children, and throws if no row's code
     * matches, so a missing country fails the test instead of being skipped.
     */
    private static void clickRow(CountryCodeActivity picker, String code) {
        RecyclerView list = picker.findViewById(R.id.recycleview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (code.equals(((TextView) row.findViewById(R.id.tvCode)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + code);
    }

    /**
     * The text doubles as the assertion message, so a failure names the button that could not be
     * found in the dialog.
     */
    private static void clickText(Dialog dialog, String text) {
        View found = Views.withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, found);
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the lambda stores the polled intent
     * in a one-element array instead of asking a second time, which would get the next intent or
     * null.
     */
    private static Intent awaitNext(Activity from) {
        Intent[] next = new Intent[1];
        awaitMain(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Reached with null only when the wait timed out; the latest toast goes into the message
        // to show why no screen opened.
        assertNotNull("no screen opened; toast: " + ShadowToast.getTextOfLatestToast(), next[0]);
        return next[0];
    }

    /**
     * Polls for up to 30 seconds, idling the main looper and then sleeping 5 ms so network threads
     * can post their replies back. On a timeout it returns without failing, so callers follow it
     * with their own assertions.
     */
    private static void awaitMain(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
