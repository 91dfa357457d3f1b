package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;

import com.sj.hichat88.R;

import core.AppHolder;

/**
 * The application context and the UI helpers built on it (units, resources, the main thread).
 */
public final class DeviceUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    private DeviceUtils() {
    }

    public static Context getContext() {
        return AppHolder.getApplication();
    }

    public static Resources getResources2() {
        return getContext().getResources();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * getResources2().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor2(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static Drawable getDrawable2(int drawableRes) {
        return ContextCompat.getDrawable(getContext(), drawableRes);
    }

    public static String getString2(int stringRes) {
        return getContext().getString(stringRes);
    }

    public static View inflate2(int layoutRes) {
        return LayoutInflater.from(getContext()).inflate(layoutRes, null);
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = getResources2().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getResources2().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * True when called again within FAST_CLICK_MS of the last call that returned false.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void runOnMainThread(Runnable task) {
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
        MAIN_HANDLER.removeCallbacks(task);
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }

    public static void cancelMainTask(Runnable task) {
        MAIN_HANDLER.removeCallbacks(task);
    }

    /**
     * A mipmap by its name (the emoticon ids name their pictures); 0 when there is none.
     */
    public static int getMipmapId(String name) {
        return getResources2().getIdentifier(name, "mipmap", getContext().getPackageName());
    }

    /**
     * Whether the window shows a navigation bar: the decor view reaches below the content.
     */
    public static boolean isNavigationBarShown(Context context) {
        Activity activity = (Activity) context;
        View content = activity.findViewById(android.R.id.content);
        return content != null && activity.getWindow().getDecorView().getHeight() - content.getBottom() > 0;
    }

    public static String formatHourMinute(long timeMillis) {
        return new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(timeMillis));
    }

    /**
     * The icon of a file by its extension (".pdf", ".docx" ...); unknown ones get the plain file
     * icon.
     */
    public static int getFileIconRes(String extension) {
        switch (extension == null ? "" : extension.toLowerCase()) {
            case ".pdf":
                return R.mipmap.icon_pdf;
            case ".doc":
            case ".docx":
                return R.mipmap.icon_word;
            case ".xls":
            case ".xlsx":
                return R.mipmap.icon_excel;
            case ".ppt":
            case ".pptx":
                return R.mipmap.icon_ppt;
            case ".txt":
                return R.mipmap.icon_txt;
            case ".zip":
            case ".rar":
            case ".7z":
                return R.mipmap.icon_zip;
            case ".mp3":
            case ".wav":
            case ".aac":
            case ".m4a":
            case ".amr":
                return R.mipmap.icon_music;
            case ".mp4":
            case ".3gp":
            case ".mov":
                return R.mipmap.icon_video;
            default:
                return R.mipmap.ic_file;
        }
    }

    /**
     * Makes the images of an HTML fragment fit the width of the page that shows it.
     */
    public static String adaptHtmlContent(String html) {
        return html == null ? null : html.replace("<img", "<img style=\"max-width:100%;height:auto\"");
    }

    public static void setStatusBarDarkFont(Activity activity, boolean darkFont) {
        ImmersionBar.with(activity).statusBarDarkFont(darkFont).init();
    }

    public static void setStatusBarDarkFontColor(Activity activity, boolean darkFont, int colorRes) {
        ImmersionBar.with(activity).statusBarDarkFont(darkFont).statusBarColor(colorRes).init();
    }
}
