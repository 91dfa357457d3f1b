/*
 * Shows promotional H5 pages or supplied HTML in a WebView built on BaseWebViewActivity. Intent
 * extras are read in onCreate. initData either lets the base class load the URL or renders the
 * richText extra. The activity registers itself as the JavaScript object "android", so the page
 * can close it, step back through history, or open group, assistant and consultation chats. With
 * rightMenu 1, the title-bar button first loads a discount calculator page and then becomes a
 * close button. openLotteryPage builds the turntable URL and starts this screen.
 */
package com.sj.hichat88.function.chatroom.view;

import api.AppSession;
import api.ApiRequests;
import app.chat.network.AppConfig2;
import app.util.DeviceUtils;
import app.util.SpUtils;
import json.JsonUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.evnetor.baseframe.view.webview.BaseWebViewActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.chatroom.ChatAssistantDialog;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityLinksWebViewActivity extends BaseWebViewActivity {// 优惠链接H5
    /**
     * These four fields come from intent extras in onCreate.
     */
    private boolean needTitleBar;

    private boolean backFinish;
    private String richText;
    /**
     * 1 turns on the calculator toggle on the right title-bar button. Any other value gives a
     * plain close button.
     */
    private int rightMenu;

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
        String prizeUrl = AppConfig2.turntableUrl.concat(
                "?token=%1$s&sourceFlag=%2$s&env=%3$s&appId=%4$s&isApp=%5$s&loginSource=5");


        String url = String.format(prizeUrl, userInfo.getUserCenterToken(),
                userInfo.getSourceFlag(), envType == 8 ? "prod" : "pre",
                envType == 8 ? "YOUR_PROD_APP_ID" : "YOUR_PRE_APP_ID", true);

        intent.putExtra("title", "大转盘");
        // Without a title bar, onCreate picks the status-bar style by checking whether the URL
        // contains turntableUrl.
        intent.putExtra("needTitleBar", false);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onWebViewInit() {
        if (webView != null) {
            // true also clears the WebView's disk cache each time the view is initialised.
            webView.clearCache(true);
        }
    }

    @Override
    public boolean isTitleBarEnabled() {
        return needTitleBar;
    }

    @JavascriptInterface
    public void JsCloseBrowser() {
        this.finish();
    }

    @Override
    protected void onBackNavigated() {
        // Restores the calculator label that showCloseTitle replaced once the calculator page
        // opened.
        if (rightMenu == 1) {
            getTitleBar().setRightText("优惠计算器");
        }
    }

    /**
     * 进入助手对话框
     */
    @JavascriptInterface
    public void goAssistantChatRoom(String params) {
        // The params argument is not used.
        ChatAssistantDialog.start(this, ChatRoomDbUtils.getAssistantRoom());
    }

    /**
     * 退回到网页历史的第一页，backFinish 为 true 时关闭页面
     */
    @JavascriptInterface
    public void goBackHome() {
        // JavaScript bridge calls arrive on a non-UI thread, and WebView history must be used on
        // the main thread.
        DeviceUtils.runOnMainThread(()->{
            this.goBackOrFinish();
        });
    }

    @JavascriptInterface
    public void goChatRoom(String groupId) {
        if (TextUtils.isEmpty(groupId)) return;
        // Falls back to a new group room with the given id when none is stored locally.
        HChatRoom data = ChatRoomDbUtils.findRoom(Integer.parseInt(groupId),"group");
        ChatRoomActivity.start(this,data!=null?data: new HChatRoom(Integer.parseInt(groupId),"group"));
    }

    @JavascriptInterface
    public void goCustomerChatRoom(String params) {
        // The params argument is not used. The consult data comes from the current page URL
        // instead. Example: ".../details-discount?param=%7B...%7D" yields the encoded JSON after
        // the last '='.
        if (!TextUtils.isEmpty(url)) {
            String param = url.substring(url.lastIndexOf("=") + 1);
            if (TextUtils.isEmpty(param) || !url.contains("details-discount?param=")) return;
            try {
                param = URLDecoder.decode(param, "UTF-8");
                if (param == null) return;
                JSONObject obj = new JSONObject(param);
                // consultMethod, noticeId and cooperateId are required. A missing key or
                // non-numeric value throws, which the catch below absorbs, so nothing opens.
                // consultName defaults to "" and consultNo to 0.
                final int consultMethod = Integer.parseInt(obj.get("consultMethod").toString());
                final int noticeId = Integer.parseInt(obj.get("noticeId").toString());
                final int cooperateId = Integer.parseInt(obj.get("cooperateId").toString());
                String consultName = "";
                if (obj.has("consultName")) consultName = obj.get("consultName").toString();
                int nos = 0;
                if (obj.has("consultNo")) nos = Integer.parseInt(obj.get("consultNo").toString());
                final int consultNo = nos;
                // Method 4 opens the assistant directly without a request. Every other method
                // first calls sendVipFriendNotice.
                if (consultMethod == 4){
                    ChatAssistantDialog.start(this, ChatRoomDbUtils.getAssistantRoom());
                }else {
                    postRequestChat(consultMethod, noticeId, cooperateId, consultName, consultNo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onWebViewSetup() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes every @JavascriptInterface method in this class to page scripts under the name
        // "android".
        webView.addJavascriptInterface(this, "android");
    }

    @Override
    protected void initData() {
        // With no richText the base class loads the URL. Otherwise the HTML string is rendered
        // directly.
        if (TextUtils.isEmpty(richText)) {
            super.initData();
        } else {
            String data = richText;
            webView.setWebChromeClient(null);

            title = getIntent().getStringExtra("title");
            if (this.getTitleBar() != null) {
                if (!TextUtils.isEmpty(title)) {
                    this.getTitleBar().setTitle(title);
                }
            }

            // Example: "<img src=a>" becomes "<img style='max-width:100%;height:auto;' src=a>", so
            // images fit the screen width.
            data = data.replace("<img", "<img style='max-width:100%;height:auto;'");
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are read before super.onCreate so the fields are already set when the base setup
        // runs hooks such as isTitleBarEnabled.
        needTitleBar = getIntent().getBooleanExtra("needTitleBar", true);
        backFinish = getIntent().getBooleanExtra("backFinish", false);
        richText = getIntent().getStringExtra("richText");
        rightMenu = getIntent().getIntExtra("rightMenu", 0);

        super.onCreate(savedInstanceState);

        if (needTitleBar) {
            getTitleBar().setRightText(rightMenu == 1 ? "优惠计算器" : "关闭").setOnRightClickListener(this::onRightMenuClick);
        } else {
            // Turntable pages get light status-bar icons. Other pages get dark icons on white.
            if (url.contains(AppConfig2.turntableUrl)) {
                ImmersionBar.with(this).statusBarDarkFont(false).init();
            } else {
                DeviceUtils.setStatusBarDarkFontColor(this, true, android.R.color.white);
            }
        }
    }


    /**
     * Builds a calc-discount URL from the noticeId in the current page URL, the assistant's
     * nickname and avatar when present, and the mobile token. Any parse failure leaves the page
     * unchanged.
     */
    private void loadCalculatorUrl() {
        if (!TextUtils.isEmpty(url)) {
            String param = url.substring(url.lastIndexOf("=") + 1);
            if (TextUtils.isEmpty(param) || !url.contains("details-discount?param=")) return;
            try {
                param = URLDecoder.decode(param, "UTF-8");
                if (TextUtils.isEmpty(param)) return;
                JSONObject obj = new JSONObject(param);
                int noticeId = Integer.parseInt(obj.get("noticeId").toString());

                Map<String, Object> data = new HashMap<>();
                data.put("noticeId", noticeId);
                if (AppSession.getInstance().getUserInfo().getAssistantAccountVo() != null) {
                    data.put("nickName", AppSession.getInstance().getUserInfo().getAssistantAccountVo().getNickName());
                    data.put("avatar", AppSession.getInstance().getUserInfo().getAssistantAccountVo().getAvatar());
                }
                data.put("token", AppSession.getInstance().getUserInfo().getMobileToken());

                String paramJson = JsonUtils.toJson(data);
                // The map is sent as URL-encoded JSON in the single param query value.
                paramJson = AppConfig2.pwaUrl + "calc-discount?param=" + URLEncoder.encode(paramJson, "UTF-8");
                webView.loadUrl(paramJson);
                // After 800 ms the button reads 关闭, so the next press closes the screen instead of
                // reloading the calculator.
                webView.postDelayed(this::showCloseTitle, 800);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void goBackOrFinish() {//返回主页
        // Steps back until no history is left, ending on the first page loaded.
        while (webView.canGoBack()) {
            webView.goBack();
        }
        if (backFinish) {
            finish();
        }
    }

    private void showCloseTitle() {
        getTitleBar().setRightText("关闭");
    }

    private void onRightMenuClick(View v) {
        // Only when the button currently reads 优惠计算器 does a press load the calculator. Every other
        // press finishes.
        if (rightMenu == 1) {
            if ("优惠计算器".equals(getTitleBar().getRightText())) {
                loadCalculatorUrl();
                return;
            }
        }
        finish();
    }

    private void requestAndOpenChat(int noticeId, int cooperateId, int consultMethod, int consultNo, String consultName) {
        // OpenChatCallback hides this dialog on success, error or an expired login.
        showLoadingDialog();
        ApiRequests.sendVipFriendNotice(noticeId, cooperateId).subscribe(new OpenChatCallback(this,
                    this, consultMethod, consultNo, consultName));

    }

    private void postRequestChat(int consultMethod, int noticeId, int cooperateId, String consultName, int consultNo) {
        // Called from the JavaScript thread. The request and loading dialog are posted to the UI
        // thread. The argument order differs from requestAndOpenChat's parameter order.
        this.runOnUiThread(() -> requestAndOpenChat(noticeId, cooperateId, consultMethod, consultNo, consultName));
    }
}
