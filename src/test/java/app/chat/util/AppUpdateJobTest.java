/*
 * Robolectric tests of the update path, from a published version to the install intent, using the
 * server field inherited from LoggedInTest. The first test uploads a small file, then publishes a
 * version one above the current code that points at the file's download path. It sets a connected
 * Wi-Fi network and the install permission, confirms the dialog AppUpdater.checkUpdate shows, and
 * runs the DownApkService that the click starts. Finally it checks the install intent and the
 * saved bytes. The second test publishes a forced version and checks that its dialog has no cancel
 * button and ignores outside touches.
 */
package app.chat.util;

import static support.Backend.reply;
import static support.Backend.awaitMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.VersionBean;
import com.sj.hichat88.function.tabmine.LoggedInTest;
import com.sj.hichat88.function.util.DownApkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import api.ApiRequests;
import app.util.AppInfo;
import app.util2.FileUtils;

/** App update: a newer version, UpdateDialog, DownApkService, the install intent. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest extends LoggedInTest {

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any bytes serve here. The test only compares them after the download and never reads
        // them as a package.
        byte[] apk = "PK-new-build".getBytes(StandardCharsets.UTF_8);
        File local = new File(app.getCacheDir(), "release.apk");
        Files.write(local.toPath(), apk);
        // The published version points at this upload's download path, so the service downloads
        // from the same server.
        String url = reply(ApiRequests.uploadFileWithMeta(local, "0", "3", "1", "release.apk", ""))
                .getData().get(0).getDownloadPath();
        // One above the current code makes the published version newer. If the current code were
        // 42, version 43 is published.
        int current = (int) AppInfo.getVersionCode();
        server.publishVersion(current + 1, "9.9.9", "修复若干问题", false, url);
        // Robolectric shadows let the test set the active network and allow package installs. Both
        // are set before the update check runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        VersionBean version = reply(ApiRequests.getVersionInfo(current)).getData();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdater.checkUpdate(screen, version);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        update.findViewById(R.id.tv_update_confirm).performClick();

        // Robolectric only records that the service was started. The test builds the service with
        // that same intent and runs handleIntent itself.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownApkService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildIntentService(DownApkService.class, download).create().handleIntent();
        // peek leaves the recorded activity start in place for getNextStartedActivity below.
        awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertTrue(DownApkService.downloadFinished);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI under the app's provider authority, plus the read-grant flag, is what lets
        // the installer open the file.
        assertEquals("com.sj.hichat88.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file name joins a fixed prefix with the version name 9.9.9. The same name is then
        // read back from FileUtils.getApkDir to compare bytes.
        assertTrue(install.getData().getPath().endsWith("/apk/hichat889.9.9.apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.getApkDir(app), "hichat889.9.9.apk").toPath()));
    }

    @Test
    public void forcedVersionOffersNoWayOut() {
        // The URL is never fetched, because this test does not confirm the update.
        server.publishVersion((int) AppInfo.getVersionCode() + 1, "9.9.9", "必须更新", true, server.baseUrl() + "files/1/a.apk");
        VersionBean version = reply(ApiRequests.getVersionInfo((int) AppInfo.getVersionCode())).getData();

        AppUpdater.checkUpdate(Robolectric.buildActivity(Activity.class).setup().get(), version);

        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, update.findViewById(R.id.tv_update_cancel).getVisibility());
        // A forced update hides cancel and ignores touches outside, so the dialog offers no way
        // out.
        assertFalse(shadowOf(update).isCancelableOnTouchOutside());
    }
}
