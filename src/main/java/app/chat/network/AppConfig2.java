package app.chat.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity;

import api.AppSession;
import app.util.SpUtils;

/**
 * 地址
 */
public class AppConfig2 {
    /**
     * websocket地址
     */
    public static String wsUrl;
    /**
     * Set by initUrls, with one host for app type 1 and webHost otherwise. BaseUrlInterceptor
     * routes javaBase requests here.
     */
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
    /**
     * BaseUrlInterceptor routes commBase requests here.
     */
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
        // Runs once when the class first loads, so the URL fields are filled before any static
        // use.
        initUrls();
    }

    /**
     * 打开大转盘
     */
    public static void openLotteryPage(Context context) {
        // Does nothing when logged out. A logged-in user without a user-center token is sent to
        // login instead.
        if (!AppSession.getInstance().isLogin()) return;
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        String token = userInfo.getUserCenterToken();
        if (TextUtils.isEmpty(token)) {
            AppSession.getInstance().logout("");
            return;
        }
        Intent intent = new Intent(context, ActivityLinksWebViewActivity.class);
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // 8 is the default. Only 8 selects the prod env and app ID, and any other value selects
        // pre.
        int envType = SpUtils.getInt("envConfig", 8);

        // Placeholders are 1 token, 2 source flag, 3 env, 4 app ID and 5 isApp. The boolean true
        // prints as "true".
        String prizeUrl = turntableUrl.concat(
                "?token=%1$s&sourceFlag=%2$s&env=%3$s&appId=%4$s&isApp=%5$s&loginSource=5");


        String url = String.format(prizeUrl, userInfo.getUserCenterToken(),
                userInfo.getSourceFlag(), envType == 8 ? "prod" : "pre",
                envType == 8 ? "YOUR_PROD_APP_ID" : "YOUR_PRE_APP_ID", true);

        intent.putExtra("title", "大转盘");
        intent.putExtra("needTitleBar", false);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Overwrites every URL field, including ones with initial values such as autoLoginUrl.
     * recordUrl is built from discountUrl, so discountUrl must be assigned first.
     */
    public static void initUrls() {
        SpUtils.getInt("envConfig", 5);

        if (Apploader.Companion.getAppType() == 1) {
            wsUrl = "wss://ws.chatalt.example/ws";
            webUrl = "https://web.chatalt.example/";
        } else {
            wsUrl = "wss://ws.chatapp.example/ws";
            webUrl = webHost;
        }

        discountUrl = "https://discountapply.promo.example/";
        recordUrl = discountUrl + "record";
        h5Url = "https://h5.chatapp.example/";
        pwaUrl = "https://pwa.promo.example/";
        japiUrl = "https://japi.portal.example";
        turntableUrl = "https://turntable.games.example/";
        autoLoginUrl = "https://m.portal.example/autoLogin?token=";
        h5BaseUrl = "https://h5.promo.example/";
        privacyPage = "privacyLQB/index.html";
        aboutPage = "aboutLQB/index.html";
    }
}
