/*
 * Wraps the Application held by AppHolder and derives resources, units, file icons, clipboard,
 * media scanning and settings screens from it. A static main-looper Handler runs or schedules work
 * on the UI thread, and a static timestamp debounces clicks for every caller alike.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.sj.hichat88.R;

import core.AppHolder;

/**
 * The application context and the UI helpers built on it (units, resources, the main thread).
 */
public final class DeviceUtils {
    /**
     * Bound to the main looper when the class loads, so any thread can post through it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final long FAST_CLICK_MS = 500;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, starting at 0. It is shared
     * by all callers, so a tap on one button can debounce a tap on another.
     */
    private static long lastClickTime;

    private DeviceUtils() {
    }

    public static Context getContext() {
        return AppHolder.getApplication();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel for positive values: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(getContext(), drawableRes);
    }

    public static String getString(int stringRes) {
        return getContext().getString(stringRes);
    }

    /**
     * The id of the mipmap with this name, or 0 when there is none.
     */
    public static int getMipmapId(String name) {
        return getResources().getIdentifier(name, "mipmap", getContext().getPackageName());
    }

    /**
     * The icon shown for a file, by its extension (".pdf", "pdf"; any case).
     */
    public static int getFileIconRes(String ext) {
        // Lower-cases first, so "PDF" and ".Pdf" both end as "pdf". A null extension becomes ""
        // and falls through to icon_unknown.
        String e = ext == null ? "" : ext.toLowerCase();
        if (e.startsWith(".")) {
            // Only one leading dot is removed, so "..pdf" becomes ".pdf" and gets the unknown
            // icon.
            e = e.substring(1);
        }
        switch (e) {
            case "doc":
            case "docx":
                return R.mipmap.icon_word;
            case "xls":
            case "xlsx":
                return R.mipmap.icon_excel;
            case "ppt":
            case "pptx":
                return R.mipmap.icon_ppt;
            case "pdf":
                return R.mipmap.icon_pdf;
            case "txt":
                return R.mipmap.icon_txt;
            case "zip":
                return R.mipmap.icon_zip;
            case "rar":
                return R.mipmap.icon_rar;
            case "7z":
                return R.mipmap.icon_7z;
            case "htm":
            case "html":
                return R.mipmap.icon_html;
            case "gif":
                return R.mipmap.icon_gif;
            case "mp3":
            case "wav":
            case "aac":
            case "amr":
            case "m4a":
                return R.mipmap.icon_music;
            case "mp4":
            case "avi":
            case "mov":
            case "3gp":
            case "mkv":
                return R.mipmap.icon_video;
            case "ai":
                return R.mipmap.ico_filetype_ai;
            case "cdr":
                return R.mipmap.ico_filetype_cdr;
            case "psd":
                return R.mipmap.ico_filetype_ps;
            default:
                return R.mipmap.icon_unknown;
        }
    }

    public static View inflate(int layoutRes) {
        // With a null root, the layout_ attributes of the layout's root view are not applied until
        // the view is added to a parent.
        return LayoutInflater.from(getContext()).inflate(layoutRes, null);
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * True when called again within FAST_CLICK_MS of the last call that returned false.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 1000 ms and 1300 ms make the second return true without moving
        // lastClickTime. A third call at 1550 ms is 550 ms after the accepted one and returns
        // false.
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        // Only accepted clicks move the timestamp. Otherwise steady tapping every 400 ms would
        // stay blocked forever.
        lastClickTime = now;
        return false;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs at once and finishes before this returns. From any
        // other thread it is only queued, and it runs after this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    /**
     * Posts the task, replacing a pending post of the same task.
     */
    public static void postToMainDelayed(Runnable task, long delayMillis) {
        // Removing first makes repeated calls restart the delay instead of queuing duplicates.
        // Matching is by Runnable instance, so passing a new lambda each time does not replace an
        // earlier post.
        MAIN_HANDLER.removeCallbacks(task);
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }

    public static void cancelMainTask(Runnable task) {
        MAIN_HANDLER.removeCallbacks(task);
    }

    public static String formatHourMinute(long timeMillis) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
        // across threads. It formats in the default time zone.
        return new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(timeMillis));
    }

    /**
     * Makes the images of an HTML fragment fit the width of the page that shows it.
     */
    public static String adaptHtmlContent(String html) {
        // A plain text replace that inserts the style right after each "<img". For example, "<img
        // src=a>" becomes "<img style=\"max-width:100%;height:auto\" src=a>".
        return html == null ? null : html.replace("<img", "<img style=\"max-width:100%;height:auto\"");
    }

    /**
     * Drops HTML tags and non-breaking-space entities, leaving the text.
     */
    public static String stripHtmlTags(String html) {
        // Removes everything from "<" to the next ">", so "<b>Hi</b>&nbsp;there" gives "Hi there".
        // Other entities such as "&amp;" stay encoded.
        return html == null ? null : html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
    }

    public static void copyToClipboard(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip. "text" is only the clip's label.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Lets the gallery see a file just saved.
     */
    public static void scanMediaFile(String path) {
        // With no MIME types the scanner infers the type, and with no callback the result is not
        // reported.
        MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        // Android 8.0 and later open the app's own notification settings screen. Older versions
        // fall back to the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * True when the screen's real height exceeds the height the window gets, i.e. a navigation
     * bar takes the rest. A context that is no Activity gives false.
     */
    public static boolean isNavigationBarShown(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Only the heights are compared, so a navigation bar on the side of the screen, which
        // takes width instead, gives false.
        return realSize.y != size.y;
    }

    public static void setStatusBarDarkFont(Activity activity, boolean darkFont) {
        // ImmersionBar applies the chained settings when init is called.
        ImmersionBar.with(activity).statusBarDarkFont(darkFont).init();
    }

    public static void setStatusBarDarkFontColor(Activity activity, boolean darkFont, int colorRes) {
        // colorRes is passed to statusBarColor as a colour resource id, not as a colour value.
        ImmersionBar.with(activity).statusBarDarkFont(darkFont).statusBarColor(colorRes).init();
    }
}
