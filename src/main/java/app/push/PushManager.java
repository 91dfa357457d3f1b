/*
 * Wires the Umeng push SDK into the app. initialize configures the SDK, then setup creates a
 * main-looper Handler and a MessageNotifier, installs the message and click handlers, and saves
 * the device token when registration succeeds. Incoming custom and notification messages are
 * processed on the main thread. In the foreground the notifier raises an alert. In the background
 * a local notification prefixed "(离线推送)" is shown, and it opens the app's launch intent. handler
 * and notifier exist only after setup, so initialize must run before messages arrive.
 */
package app.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import app.support.ActivityTracker;
import app.util.DeviceUtils;
import app.util.SpUtils;
import app.chat.util.MessageNotifier;
import json.JsonUtils;

public class PushManager {
    /**
     * Created lazily by getInstance; creating it does not start the SDK, which needs initialize.
     */
    private static PushManager instance;
    private PushAgent pushAgent;
    private Handler handler;
    private MessageNotifier notifier;
    /**
     * Arrival time of the previous notification message, compared against notifyDelay to detect
     * bursts.
     */
    private long lastNotifyTime;
    private long notifyDelay;

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Each override except the custom action defers to the SDK's default behaviour and then logs
     * the message as JSON.
     */
    UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
        @Override
        public void launchApp(Context context, UMessage msg) {
            super.launchApp(context, msg);
            Log.i("UMMessage", JsonUtils.toJson(msg));
        }

        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {

        }

        @Override
        public void openActivity(Context context, UMessage msg) {
            super.openActivity(context, msg);
            Log.i("UMMessage", JsonUtils.toJson(msg));
        }

        @Override
        public void openUrl(Context context, UMessage msg) {
            super.openUrl(context, msg);
            Log.i("UMMessage", JsonUtils.toJson(msg));
        }
    };

    UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            // Posting to the main-looper handler moves the work onto the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("UMMessage", JsonUtils.toJson(msg.custom));
                    if (ActivityTracker.isInForeground()) {
                        if (notifier != null) {
                            notifier.notifyWithAlert();
                        }
                    } else {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        // Without a launch intent for the package nothing is shown.
                        if (intent == null) return;
                        intent.setPackage(null);
                        try {
                            // The custom payload is parsed as a JSON map. Type "1" is dropped
                            // without notifying. A missing title or content becomes the text
                            // "null" through string concatenation. Parse errors are caught and
                            // printed.
                            Map<String, String> messageMap = JsonUtils.fromJson(msg.custom, Map.class);
                            if ("1".equals(messageMap.get("type"))) {
                                return;
                            }
                            notifier.setContent("(离线推送)" + messageMap.get("title"), "" + messageMap.get("content"))
                                    .setContentIntent(intent).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void dealWithNotificationMessage(final Context context, final UMessage msg) {
            if (msg == null) return;
            // Messages arriving in quick succession are shown 500 ms apart from each other
            if (System.currentTimeMillis() - lastNotifyTime < notifyDelay) {
                notifyDelay += 500;
            } else {
                notifyDelay = 500;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("UMMessage", JsonUtils.toJson(msg));
                    if (ActivityTracker.isInForeground()) {
                        if (notifier != null) {
                            notifier.notifyWithAlert();
                        }
                    } else {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        if (intent == null) return;
                        intent.setPackage(null);
                        try {
                            notifier.setContent("(离线推送)" + msg.title, msg.text)
                                    .setContentIntent(intent).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, notifyDelay);
            // This records arrival time, not display time, so the burst window is measured against
            // the growing delay.
            lastNotifyTime = System.currentTimeMillis();
        }

        @Override
        public Notification getNotification(Context context, UMessage msg) {
            // Builder id 1 is only logged; every message still gets the SDK's default
            // notification.
            if (msg.builder_id == 1) {
                Log.i("UMMessage", JsonUtils.toJson(msg));
            }
            return super.getNotification(context, msg);
        }
    };

    private void setup(Context context) {
        pushAgent = PushAgent.getInstance(context);
        handler = new Handler(Looper.getMainLooper());
        notifier = new MessageNotifier();
        pushAgent.setNotificationPlaySound(2);
        pushAgent.setNotificationPlayVibrate(2);
        pushAgent.setMessageHandler(messageHandler);
        pushAgent.setNotificationClickHandler(clickHandler);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d("UMMessage", "device token: " + deviceToken);
                // The token is persisted under "umeng_device_tokens" for later reads.
                SpUtils.putString("umeng_device_tokens", deviceToken);
            }
            @Override
            public void onFailure(String s, String s1) {
                Log.i("UMMessage", "-----register failed: " + s + " " + s1);
            }
        });
    }

    public void initialize(Context context) {
        UMConfigure.setLogEnabled(false);
        final String appKey = "YOUR_UMENG_APP_KEY";
        final String channel = "生产";
        final String messageSecret = "YOUR_UMENG_MESSAGE_SECRET";
        // The SDK is configured here before setup obtains and registers the PushAgent.
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
        setup(context);
    }

    public void onAppStart() {
        // The agent is fetched through DeviceUtils.getContext() rather than the pushAgent field.
        PushAgent.getInstance(DeviceUtils.getContext()).onAppStart();
    }

    public void onStop() {

    }
}
