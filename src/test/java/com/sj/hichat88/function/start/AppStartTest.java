/*
 * Tests the app's start under Robolectric with native graphics at a fixed 360x640 dp xhdpi screen.
 * A class-wide StubServer is started and its base URL is put into the system property that
 * AppConfig2 reads; it is removed once every test has run. launch grants the permissions
 * LaunchActivity asks for and builds it; nextOf advances the main looper two seconds and returns
 * the one activity started. start builds that next screen, and show prints its visible texts and
 * writes a PNG under target/screens. Other tests reuse start, launch and nextOf.
 */
package com.sj.hichat88.function.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.login.LoginActivity;
import com.sj.hichat88.function.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.AppSession;
import support.Backend;
import app.chat.network.AppConfig2;
import app.util.SpUtils;
import stub.server.StubServer;

/**
 * The app's start against the stand-in server: LaunchActivity asks for its permissions, waits its
 * splash second and opens the next screen, which is printed (activity and visible texts) and
 * written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Started with port argument 0, and the URL is then read back from baseUrl instead of
        // being fixed in the test.
        server = StubServer.start(0);
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property stops later test classes from reaching this server after it has
        // stopped.
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    @Test
    public void startOpensLoginAndShowsIt() throws IOException {
        Activity screen = start();
        assertEquals(LoginActivity.class, screen.getClass());
        show(screen, "start");
    }

    @Test
    public void savedUserGoesToMainUnlessThePasswordExpired() {
        UserInfo user = new UserInfo();
        user.setMobileToken("t");
        AppSession.getInstance().saveUserInfo(user);
        // A saved user with a token sends the start to MainActivity.
        assertEquals(MainActivity.class.getName(), nextOf(launch()).getComponent().getClassName());

        // With the "isPwdExpire" flag set, the same saved user is sent to LoginActivity instead.
        SpUtils.putBoolean("isPwdExpire", true);
        assertEquals(LoginActivity.class.getName(), nextOf(launch()).getComponent().getClassName());
    }

    /** Launches the app and returns the screen it reaches. */
    public static Activity start() {
        Intent next = nextOf(launch());
        try {
            // The class name from the intent is loaded and narrowed to Activity; a class that
            // cannot be loaded fails the test as an AssertionError.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static LaunchActivity launch() {
        // Pending posts are cleared before the launch is built, so earlier posts do not run during
        // this launch's looper time.
        Backend.clearPendingPost();
        // Granting these up front lets LaunchActivity go on past its permission request without a
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** The one screen the launch screen opens after its splash second; it has finished itself. */
    public static Intent nextOf(LaunchActivity launch) {
        // Two seconds of looper time covers the one-second splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launch).getNextStartedActivity();
        // A second started activity would mean the launch opened more than one screen.
        assertEquals(null, shadowOf(launch).getNextStartedActivity());
        assertEquals(true, launch.isFinishing());
        return next;
    }

    /** Prints the activity and its visible texts and writes target/screens/NAME.png. */
    static void show(Activity screen, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " " + texts);
        // Drawn at the decor view's laid-out size, which comes from the configured qualifiers once
        // the looper has idled.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden or gone views are skipped together with their whole subtree, so only texts on
        // screen are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field contributes its hint instead, and a view with neither adds nothing.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
