/*
 * Holds the app's server addresses in static fields, which initUrls fills when the class is first
 * used. The app type chooses between two websocket and web hosts, and the other addresses are
 * fixed. recordUrl is built from discountUrl. When the server system property is set, most
 * addresses are redirected to that single base. Readers such as BaseUrlInterceptor read webUrl and
 * japiUrl on every request, so they pick up the override. initUrls can be called again to rebuild
 * the fields.
 */
package app.chat.network;

import android.text.TextUtils;

import app.util.AppInfo;
import app.util.SpUtils;

/**
 * 地址
 */
public class AppConfig2 {
    /**
     * websocket地址
     */
    public static String wsUrl;
    public static String webUrl;
    /**
     * H5服务地址
     */
    public static String h5Url;
    public static String discountUrl;
    public static String webHost = "https://web.chatapp.example/";
    public static String participationNumPath = "participationNum?token=%1$s&height=20&month=%2$s";
    public static String autoLoginUrl = "https://m.portal.example/autoLogin?token=";
    public static String recordUrl;
    public static String h5BaseUrl;
    public static String japiUrl;

    public static String appDownloadUrl = "https://pwa.downloads.example/#/appDownload";

    public static String liveChatUrl = "https://live.livechat-one.example/chat/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=54";
    public static String newLiveChatUrl = "https://newlive.livechat-two.example/chat/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=39";

    public static String privacyPage;
    public static String aboutPage;

    /**
     * 大转盘地址
     */
    public static String turntableUrl;
    public static String pwaUrl;

    static {
        // Runs after the field initialisers above it, so webHost already holds its value when
        // initUrls copies it. SERVER_PROPERTY is a compile-time constant, so it can be used here
        // even though it is declared below.
        initUrls();
    }

    /**
     * Java system property naming a server on this machine, e.g. "http://127.0.0.1:8080/" (the
     * stand-in backend, for tests and local runs). When set, initUrls points the addresses there.
     */
    public static final String SERVER_PROPERTY = "hichat.server";

    public static void initUrls() {
        SpUtils.getInt("envConfig", 5);

        // App type 1 selects the alternate websocket and web hosts. Any other value uses the
        // default socket, and webUrl becomes webHost.
        if (AppInfo.getAppType() == 1) {
            wsUrl = "wss://ws.chatalt.example/ws";
            webUrl = "https://web.chatalt.example/";
        } else {
            wsUrl = "wss://ws.chatapp.example/ws";
            webUrl = webHost;
        }

        discountUrl = "https://discountapply.promo.example/";
        // Derived by plain concatenation, so discountUrl must already be assigned; a base ending
        // in "/" gives ".../record".
        recordUrl = discountUrl + "record";
        h5Url = "https://h5.chatapp.example/";
        pwaUrl = "https://pwa.promo.example/";
        japiUrl = "https://japi.portal.example";
        turntableUrl = "https://turntable.games.example/";
        // Reassigned here as well as at its declaration, so a later call restores it after the
        // property override has changed it.
        autoLoginUrl = "https://m.portal.example/autoLogin?token=";
        h5BaseUrl = "https://h5.promo.example/";
        privacyPage = "privacyLQB/index.html";
        aboutPage = "aboutLQB/index.html";

        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            // 本机服务: the socket is ws://host:port/ws on the same server
            wsUrl = server.replaceFirst("^http", "ws") + "ws";
            // The chained assignment points all seven addresses at the same base string.
            webUrl = japiUrl = h5Url = pwaUrl = turntableUrl = h5BaseUrl = discountUrl = server;
            // Recomputed because discountUrl has just changed; otherwise it would keep the old
            // base.
            recordUrl = discountUrl + "record";
            autoLoginUrl = server + "autoLogin?token=";
            appDownloadUrl = server + "#/appDownload";
        }
    }
}
