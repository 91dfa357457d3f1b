/*
 * Fetches the installed package's PackageInfo afresh on each version call. It also exposes the
 * package name, a fixed flavour value and a check that a context is still usable.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's package and version.
 */
public final class AppInfo {
    private AppInfo() {
    }

    private static PackageInfo packageInfo() {
        try {
            Context ctx = DeviceUtils.getContext();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the app's own package cannot be found, an empty PackageInfo is returned.
            // Callers then get version code 0 and a null name, which getVersionName turns into "".
            return new PackageInfo();
        }
    }

    public static long getVersionCode() {
        // The int versionCode field, widened to long.
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    /**
     * The app's flavour: 1 is the alternate brand, whose servers AppConfig2 picks; this build
     * is the main one (0).
     */
    public static int getAppType() {
        return 0;
    }

    public static String getPackageName() {
        return DeviceUtils.getContext().getPackageName();
    }

    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // An Activity that is finishing or already destroyed counts as dead. Any other
            // non-null context, such as the application, counts as alive.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
