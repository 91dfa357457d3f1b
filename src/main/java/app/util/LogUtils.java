/*
 * Writes to Logcat at verbose, info, warn, error and debug levels. Every message passes through
 * String.valueOf, so a null message is logged as the text "null".
 */
package app.util;

import android.util.Log;

/**
 * Logcat under one tag.
 */
public final class LogUtils {
    /**
     * This tag is used by the one-argument forms; logVerbose and logInfo also take a caller's own
     * tag.
     */
    private static final String TAG = "HiChat";

    private LogUtils() {
    }

    public static void logVerbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
