/*
 * Opens the personal centre through the comments tab as a platform member. It checks that the
 * centre shows my name and number, routes three rows to their screens, and uploads a crash log to
 * the server. It also checks that an update is offered only when the published version is above
 * the app's own. tap advances the clock past the fast-click window before each click and drains
 * one recorded start. updateOffered reads the newest dialog.
 */
package com.sj.hichat88.function.tabmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.main.DecorateActivity;
import com.sj.hichat88.function.setting.SettingActivity;
import com.sj.hichat88.function.tabmine.personaldata.EditPersonalDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import app.util2.FileUtils;
import support.Backend;
import tabs.CommentTabTest;

/** The personal centre, opened from the comments tab's head: me, its rows, the crash-log upload. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    private static final String PHONE = "13800000063";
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
    public void centreShowsMeOpensItsRowsAndUploadsTheCrashLog() throws Exception {
        PersonalCenterActivity centre = CommentTabTest.openCentre(CommentTabTest.startAsPlatformMember(backend, PHONE));
        assertEquals("小明", ((TextView) centre.findViewById(R.id.tvName)).getText().toString());
        // The label comes from a string resource joined with ":", so the expected text is built
        // the same way.
        assertEquals(centre.getString(R.string.str_id_hao_ma) + ":" + backend.user.getSosoNo(),
                ((TextView) centre.findViewById(R.id.tvPhone)).getText().toString());

        // Each tap drains one recorded start; a row that starts nothing returns null and fails the
        // comparison.
        assertEquals(EditPersonalDataActivity.class.getName(), tap(centre, R.id.rlUser));
        assertEquals(SettingActivity.class.getName(), tap(centre, R.id.tvRowSetting));
        assertEquals(DecorateActivity.class.getName(), tap(centre, R.id.tvPushNotice));

        // The name embeds the current four-digit year; the server's record is matched against this
        // name at the end.
        String name = "crash-" + new SimpleDateFormat("yyyy").format(new Date()) + ".txt";
        // Gives Robolectric an external directory, so the storage branch below can apply.
        ShadowEnvironment.addExternalDir("sdcard");
        // Places the file where the centre reads it: the debug log directory with storage access,
        // otherwise its files directory.
        File log = new File(centre.hasStorageAccess() ? FileUtils.getDebugLogDir(centre) : centre.getFilesDir() + "/", name);
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        tap(centre, R.id.tvUploadLog);
        // The upload runs in the background; wait for any record, then require exactly one.
        Backend.awaitMain(() -> !backend.server.crashLogs(PHONE).isEmpty());
        List<String> logs = backend.server.crashLogs(PHONE);
        assertEquals(1, logs.size());
        assertEquals(true, logs.get(0).endsWith(name));
    }

    /** The centre names the app's version, and its update row offers a newer published version, not an older one. */
    @Test
    public void centreShowsTheVersionAndOffersOnlyANewerOne() {
        // 43 is below the app's own version (shown as V4.4), so the first update tap must offer
        // nothing.
        backend.server.publishVersion(43, "4.3", "旧版本", false, backend.server.baseUrl() + "files/1/a.apk");
        PersonalCenterActivity centre = CommentTabTest.openCentre(CommentTabTest.startAsPlatformMember(backend, PHONE));
        assertEquals("当前版本V4.4", ((TextView) centre.findViewById(R.id.tvVersion)).getText().toString());

        tap(centre, R.id.tvRowUpdate);
        // settle waits out the version call and its posted reply, so a null afterwards means no
        // offer rather than a reply still in flight.
        Backend.settle();
        assertNull(updateOffered());
        // Now 45 is published, so the next tap must show a dialog with this version's notes.
        backend.server.publishVersion(45, "4.5", "新版本", false, backend.server.baseUrl() + "files/1/a.apk");
        tap(centre, R.id.tvRowUpdate);
        Backend.awaitMain(() -> updateOffered() != null);
        assertEquals("新版本", updateOffered().getText().toString());
    }

    /** The text of the update dialog, if that is the latest dialog. */
    private static TextView updateOffered() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null when no dialog exists yet, or when the latest dialog has no tv_content view.
        return latest == null ? null : latest.findViewById(R.id.tv_content);
    }

    /** Taps a row (after the fast-click window) and returns the screen it starts, if any. */
    private static String tap(Activity centre, int row) {
        // One second of looper time passes the fast-click window, so the click is not dropped as a
        // repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        centre.findViewById(row).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
