/*
 * Posts chat-message notifications and plays the matching vibration and ringtone. Callers chain
 * setContent and setContentIntent on one instance, then call show, which posts the notification
 * and then calls notifyWithAlert. Alerts follow the signed-in user's vibration and sound settings
 * and are throttled so they repeat only after more than six seconds. Each alert also briefly wakes
 * the screen. On Android O and later the constructor registers a high-importance channel whose own
 * sound is turned off, so any audible alert comes from playAlerts.
 */
package app.chat.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.sj.hichat88.R;

import api.AppSession;
import app.util.DeviceUtils;
import app.util.LogUtils;

public class MessageNotifier {

    //builder
    private NotificationCompat.Builder builder;
    // 通知管理器
    private NotificationManager notificationManager;
    /**
     * Set in initBuilder from DeviceUtils.getContext and used for every system-service and
     * resource lookup.
     */
    private Context context;
    /**
     * Created lazily by getWakeLock and reused for later alerts.
     */
    private PowerManager.WakeLock wakeLock;
    //响铃时间间隔标记
    private long lastAlertTime;

    //大于此值时，铃声和震动才再次运行
    private final long RINGTONE_ALERT_INTERVAL = 6000;

    /**
     * Shared by the notification channel and the builder, so both must use the same value for
     * notifications to land on this channel.
     */
    private final String channelId = "hi_chat_message_new";
    private final String channelName = "聊聊宝消息通知";

    //推送新消息时app名称
    private final String appName = "聊聊宝消息";

    /**
     * initBuilder must run first because it sets context and notificationManager, which the
     * channel registration below uses.
     */
    public MessageNotifier() {
        initBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            // Together with the null sound, this keeps the channel from producing its own alert;
            // playAlerts produces the vibration and ringtone instead.
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            notificationChannel.setDescription("重要,聊聊宝新消息提醒点击此处进行设置");
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * 提醒
     */
    public void notifyWithAlert() {
        // The cooldown check also records the alert time, so throttled calls post the notification
        // silently.
        if (isCooldownElapsed()) {
            playAlerts();
            acquireWakeLock();
        }
    }

    /**
     * 取得唤醒锁
     */
    private void acquireWakeLock() {
        // The 5000 ms timeout releases the lock automatically; since the lock is not
        // reference-counted, repeated acquires don't stack up.
        getWakeLock().acquire(5000);
    }

    /**
     * 取消所有通知
     */
    public static void cancelAllNotifications(Context context) {
        // Static and independent of any instance, so it can clear notifications without building a
        // notifier.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    /**
     * 获取唤醒锁
     */
    private PowerManager.WakeLock getWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // These flags turn the screen on, dimmed, while the lock is held.
            wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getName());
            wakeLock.setReferenceCounted(false);
        }
        return wakeLock;
    }

    /**
     * 按设置震动并播放通知铃声
     */
    private void playAlerts() {
        // A setting value of 1 enables vibration; any other value only logs.
        if (AppSession.getInstance().getUserInfo().getVibratesCues() == 1) {
            Vibrator vibrator = null;
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A single 120 ms vibration tagged as an alarm sonification.
            vibrator.vibrate(120, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
        }else{
            LogUtils.logInfo("显示通知 设置里震动提醒已关闭");
        }

        if (AppSession.getInstance().getUserInfo().getAudioCues() == 1) {
            // Plays the device's current default notification sound.
            Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer ringtoneSound = new MediaPlayer();
            try {
                ringtoneSound.setDataSource(context, ringtone);
                ringtoneSound.setLooping(false);
                // The player releases itself when playback ends, so each alert owns and frees its
                // own MediaPlayer.
                ringtoneSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                ringtoneSound.prepare();
                ringtoneSound.start();
            } catch (Exception e) {
                // On any setup or playback failure the player is released here, because the
                // completion listener will never fire.
                ringtoneSound.release();
                LogUtils.logVerbose("TTT响铃出错");
            }
        }else{
            LogUtils.logInfo("显示通知 设置里声音提醒已关闭");
        }
    }

    /**
     * 判断距上次提醒是否已超过间隔
     */
    private boolean isCooldownElapsed() {
        // lastAlertTime starts at 0, so the first call always passes; e.g. with alerts at 0 ms, a
        // call at 4000 ms is skipped and one at 7000 ms passes, because 7000 > 6000. Skipped calls
        // don't reset the timer.
        long timeeplased = System.currentTimeMillis() - lastAlertTime;
        if (timeeplased > RINGTONE_ALERT_INTERVAL) {
            //每大于6秒才播铃声
            lastAlertTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    private void initBuilder() {
        context = DeviceUtils.getContext();
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        builder = new NotificationCompat.Builder(context, channelId);
    }

    public MessageNotifier show() {
        if (notificationManager == null) {
            LogUtils.logInfo("显示通知时出错 mNotificationManager is null");
            return this;
        }
        // The ID is the current time cast to int, so successive notifications usually get
        // different IDs and stay separate rather than replacing one another.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        notifyWithAlert();
        return this;
    }

    public MessageNotifier setContent(CharSequence title, CharSequence content) {
        // On Android O and later the channel ID is also set on the builder; the other fields match
        // the pre-O branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.zhifoulaogo)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.weixin_ic_launcher));
        } else {
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.zhifoulaogo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.weixin_ic_launcher))
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setWhen(System.currentTimeMillis());
        }
        return this;
    }

    public MessageNotifier setContentIntent(Intent intent) {
        if (builder == null)
            return this;
        // A time-derived request code keeps this PendingIntent apart from earlier ones;
        // FLAG_UPDATE_CURRENT refreshes the extras if one does match.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Clears any full-screen intent, so the notification opens only on tap.
        builder.setFullScreenIntent(null, false);
        return this;
    }
}
