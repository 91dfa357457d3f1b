/*
 * Stores and reads ints, strings and booleans in one private SharedPreferences file, which is
 * looked up by name from DeviceUtils' context on every call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences store.
 */
public final class SpUtils {
    private static final String NAME = "hichat_sp";

    private SpUtils() {
    }

    private static SharedPreferences sp() {
        return DeviceUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background. A get
        // right after a put sees the new value, but a failed write is never reported.
        sp().edit().putInt(key, value).apply();
    }

    /**
     * defValue comes back when the key is absent; a key stored with a different type makes the
     * typed getter throw ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
