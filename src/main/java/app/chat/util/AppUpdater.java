/*
 * Runs the in-app update flow for a VersionBean. checkUpdate first looks for an already downloaded
 * APK whose byte length equals the advertised size and offers to install it directly. Otherwise it
 * shows an update dialog whose confirm goes through a network-type check to checkAndInstall, which
 * either opens the unknown-sources settings page or starts DownApkService behind a download
 * dialog. installApk hands the finished file to the system installer. The static updateDialog is
 * the shared state: showUpdateDialog sets it, the confirm path reads its version and
 * dismissUpdateDialog clears it.
 */
package app.chat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.sj.hichat88.bean.VersionBean;
import com.sj.hichat88.function.util.DownApkService;
import com.sj.hichat88.view.ConfirmDialog;
import com.sj.hichat88.view.dialog.DownloadDialog;
import com.sj.hichat88.view.dialog.UpdateDialog;

import app.chat.network.RetrofitClient;
import app.util.AppInfo;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util2.FileUtils;

import java.io.File;

/**
 * APP 更新下载、安装助手
 */
public class AppUpdater {

        /**
         * Builder of the dialog shown by showUpdateDialog. It is null before that call and after
         * dismissUpdateDialog, and the cached-install dialog in checkUpdate never sets it.
         */
        private static UpdateDialog.UpdateDialogBuilder updateDialog;

        public static void checkAndInstall(Context context, final VersionBean version) {
                // From Android 8.0 (API 26) the app needs the per-app permission to install
                // unknown apps. Without it the user is sent to that settings screen and no
                // download starts, so the flow has to be entered again after the permission is
                // granted. FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
                        Uri packageUri = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                } else {
                        startDownload(context, version);
                }
        }

        public static void dismissUpdateDialog() {
                // Returns at once when no dialog or version is held, so repeated calls do nothing.
                if (updateDialog == null || updateDialog.getVersion() == null) {
                        return;
                }
                // Only a status 0 version lets the user cancel the dialogs. For any other status,
                // the process ends here once the service's downloadFinished flag is set.
                if (updateDialog.getVersion().getStatus() != 0) {
                        if (DownApkService.downloadFinished) {
                                System.exit(0);
                        }
                }
                updateDialog.release();
                updateDialog = null;
        }

        private static void startDownload(Context context, VersionBean versionBean) {
                // Shows the progress dialog first, then passes the URL and version name to
                // DownApkService as the "url" and "versionName" extras.
                showDownloadDialog(context, versionBean);
                Intent intent = new Intent(context, DownApkService.class);
                intent.putExtra("url", versionBean.getAppDownloadUrl());
                intent.putExtra("versionName", versionBean.getVersion());
                context.startService(intent);
        }

        public static void showDownloadDialog(final Context context, VersionBean versionBean) {
                DownloadDialog dialog = new DownloadDialog(context);
                // The dialog is shown only for a live context. Any open update dialog is dismissed
                // first, so only the download dialog remains.
                if (!AppInfo.isContextAlive(context)) {
                        return;
                }
                if (updateDialog != null) {
                        updateDialog.dismissIfNeeded();
                }
                dialog.setDismissOnOutsideTouch(versionBean.getStatus() == 0);
                dialog.show();
        }

        public static void installApk(Context context, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= 24) {
                        fileUri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                        String filePath = file.getAbsolutePath();
                        // Older releases take a raw file URI, and the prefix is added only when
                        // the path does not already contain it.
                        if (filePath.contains("file://")) {
                                fileUri = Uri.parse(filePath);
                        } else {
                                fileUri = Uri.parse("file://" + filePath);
                        }
                }

                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                // The update dialog is dismissed whether the installer opened or startActivity
                // threw.
                try {
                        context.startActivity(intent);
                        dismissUpdateDialog();
                } catch (Exception e) {
                        e.printStackTrace();
                        dismissUpdateDialog();
                }

        }

        private static void downloadInBackground(VersionBean bean, Context context) {
                int networkType = NetworkUtils.getNetworkType();
                // Downloads silently only for network type 1, the case promptMobileDataUpdate lets
                // through without asking. The file name matches the one checkUpdate looks for, so
                // a completed download is found on the next check.
                if (networkType == 1) {
                        String filePath = FileUtils.getApkDir(context);
                        RetrofitClient.getInstance().downloadFile(bean.getAppDownloadUrl(), filePath, "hichat88" + bean.getVersion() + ".apk", null);
                }
        }

        private static void resumeUpdate(Context context) {
                promptMobileDataUpdate(context);
        }

        private static void continueUpdate(Context context) {
                // Depends on updateDialog still being set. It is reached only from the confirm
                // dialog opened in promptMobileDataUpdate.
                checkAndInstall(context, updateDialog.getVersion());
        }

        private static void installFromCache(final Context context, File file) {
                installApk(context, file);
        }

        private static void showUpdateDialog(final Context context, final VersionBean version) {
                // The builder is stored before it is shown. Confirm starts the network check, and
                // the dismiss listener tries the background download.
                updateDialog = new UpdateDialog.UpdateDialogBuilder(context);
                updateDialog
                        .setContent(version.getIntroduction())
                        .setCancelVisible(version.getStatus() == 0)
                        .setCancelable(version.getStatus() == 0)
                        .setVersion(version)
                        .setDismissListener(() -> downloadInBackground(version, context))
                        .setConfirmListener(() -> resumeUpdate(context)).create().show();
        }

        private static void promptMobileDataUpdate(final Context context) {
                // Reads the version from updateDialog, so it must run after showUpdateDialog. Type
                // -1 shows a no-network toast, type 1 goes straight to checkAndInstall, and any
                // other type asks for confirmation first.
                int networkType = NetworkUtils.getNetworkType();
                if (networkType == -1) {
                        ToastUtils.postShowToast("当前无网络，请检查网络后再试");
                } else if (networkType != 1) {
                        String sizeTip = "当前为非WiFi环境，是否更新？";
                        // The size is shown in whole megabytes by integer division: 15,728,640
                        // bytes / 1,048,576 gives 15. A size of 0 or less uses the text without a
                        // size.
                        if (updateDialog.getVersion().getAppSize() > 0) {
                                sizeTip = "当前为非WiFi环境，更新包大小约为" + updateDialog.getVersion().getAppSize() / (1024 * 1024) + "M,是否更新？";
                        }
                        new ConfirmDialog.Builder(context)
                                .setMessage(sizeTip)
                                .setOnConfirmListener(() -> continueUpdate(context))
                                .setShowCancel(true)
                                .build().show();
                } else {
                        checkAndInstall(context, updateDialog.getVersion());
                }
        }

        public static void checkUpdate(final Context context, final VersionBean version) {
                String base = FileUtils.getApkDir(context);
                final File apkFile = new File(base + "hichat88" + version.getVersion() + ".apk");
                // A missing file, or one whose length differs from getAppSize, leads to the normal
                // update dialog.
                if (!apkFile.exists() || apkFile.length() != version.getAppSize()) {
                        showUpdateDialog(context, version);
                } else {
                        // This dialog is not stored in updateDialog. Its confirm installs the
                        // existing file without downloading.
                        new UpdateDialog.UpdateDialogBuilder(context)
                                .setContent(version.getIntroduction())
                                .setCancelVisible(version.getStatus() == 0)
                                .setCancelable(version.getStatus() == 0)
                                .setConfirmText("免下载安装")
                                .setConfirmListener(() -> installFromCache(context, apkFile)).create().show();
                }
        }
}
