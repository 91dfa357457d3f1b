/*
 * Checks that a notification-type push, handed straight to the message handler the SDK's PushAgent
 * holds while no activity counts as started, ends as one system notification. The title gets a
 * prefix and the text is left as sent. The tracker's static counters are zeroed by reflection
 * first. Then a UMessage is built from JSON and the handler is called directly. Last, the main
 * looper is run and Robolectric's shadow notification manager is read back.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import app.support.ActivityTracker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** A push the Umeng SDK hands to the handler PushManager registered at start shows a notification. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePushTest {

    @Test
    public void pushInTheBackgroundShowsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no screen of this process is visible (the tracker's counts are statics that outlive earlier tests' screens)
        for (String count : new String[]{"startedCount", "stoppedCount"}) {
            // getDeclaredField reaches the private counters, and setInt with a null target works
            // only because they are static; a renamed field fails the test here with
            // NoSuchFieldException.
            Field f = ActivityTracker.class.getDeclaredField(count);
            f.setAccessible(true);
            f.setInt(null, 0);
        }
        // The JSON carries an id, the notification display type and a body whose title and text
        // the assertions below expect back.
        UMessage msg = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"小红\",\"text\":\"在吗\",\"ticker\":\"小红\"}}"));
        ((UmengMessageHandler) PushAgent.getInstance(app).getMessageHandler()).dealWithNotificationMessage(app, msg);
        // Work the handler posts to the main looper runs only when Robolectric's paused clock
        // moves, so one second is advanced before the notifications are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification: none means the push was dropped, two means it was shown twice.
        assertEquals(1, shown.size());
        // The handler adds a prefix to the body's title, while the text on the next line comes
        // through unchanged.
        assertEquals("(离线推送)小红", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("在吗", shadowOf(shown.get(0)).getContentText().toString());
    }
}
