/*
 * Reads the active network from the ConnectivityManager on each call. It reduces that network to a
 * connected flag or a three-way type code, and turns an HTTP status into a user-facing text.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity state.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) DeviceUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is missing this yields null, which both public checks treat as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * 1 for wifi, 0 for another connection, -1 for none.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is not connected also counts as none, which matches
        // isNetworkAvailable returning false.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public static String getHttpErrorMessage(int httpCode) {
        // For example, 503 gives the server-error text and 404 the request-failed text; both end
        // with the code in brackets.
        if (httpCode >= 500) {
            return "服务器异常(" + httpCode + ")";
        }
        return "网络请求失败(" + httpCode + ")";
    }
}
