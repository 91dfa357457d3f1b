/*
 * Tests how socket notices surface as floating banners, each test first waiting until the server
 * reports the user online so published notices reach the client. With overlays denied, an official
 * mail starts the permission activity; granting it and confirming closes that activity, and the
 * banner shows up among the window manager's views. With overlays already allowed, a system
 * notice's banner appears directly, and a tap on it opens the details activity showing the
 * notice's text.
 */
package tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.conversation.notify.NotifyDetailsActivity;
import com.sj.hichat88.function.main.RequestPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import support.Backend;
import support.MainTabs;

/** An official mail's notice from the socket asks for the overlay permission, then floats its banner; a system notice's banner opens its text. */
@RunWith(RobolectricTestRunner.class)
public class FloatingNoticeTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000156");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void officialNoticeAsksForTheOverlayAndShowsItsBanner() throws Exception {
        // Overlays start denied, so the incoming mail has to go through the permission request.
        ShadowSettings.setCanDrawOverlays(false);
        MainTabs.main();
        // Notices are only pushed to connected users, so publishing before this could miss the
        // client.
        Backend.awaitMain(() -> backend.server.online(Integer.parseInt(backend.user.getId())));
        Context app = RuntimeEnvironment.getApplication();
        while (shadowOf((Application) app).getNextStartedActivity() != null) ; // what the start itself opened

        // Activities started during start-up have already been drained, so the next start seen
        // comes from this mail.
        backend.server.publishOfficialMail(4, "维护公告", "今晚维护", "http://127.0.0.1/mail/1");
        Intent[] ask = {null};
        // A one-element array lets the lambda keep the intent; once it is set, the short-circuit
        // stops draining further starts.
        Backend.awaitMain(() -> ask[0] != null || (ask[0] = shadowOf((Application) app).getNextStartedActivity()) != null);
        assertEquals(RequestPermissionActivity.class.getName(), ask[0].getComponent().getClassName());
        Activity request = Robolectric.buildActivity(RequestPermissionActivity.class, ask[0]).setup().get();
        // Granted before the tap, so the dialog's check finds the permission present.
        ShadowSettings.setCanDrawOverlays(true); // granted in the system's settings
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(true, request.isFinishing());

        // The banner is added straight to the window manager, not to an activity, so its shadow's
        // view list is where it appears.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its slide-in has run
        List<View> views = wm.getViews();
        // The banner is taken as the view added last.
        TextView info = views.get(views.size() - 1).findViewById(R.id.tv_info);
        assertEquals("17080 官方消息：维护公告", info.getText().toString());
    }

    @Test
    public void systemNoticeFloatsItsBannerWhichOpensItsText() {
        // Overlays are allowed from the start here, so no permission screen comes between the
        // notice and its banner.
        ShadowSettings.setCanDrawOverlays(true);
        MainTabs.main();
        Backend.awaitMain(() -> backend.server.online(Integer.parseInt(backend.user.getId())));
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the start itself opened

        backend.server.publishSysNotice("停服通知", "周日凌晨停服两小时");
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View[] banner = {null};
        // Every window view is scanned on each poll, as the banner's position among them is not
        // fixed; contentEquals compares against the CharSequence without converting it.
        Backend.awaitMain(() -> {
            for (View v : wm.getViews()) {
                TextView info = v.findViewById(R.id.tv_info);
                if (info != null && "17081 系统公告：停服通知".contentEquals(info.getText())) banner[0] = v;
            }
            return banner[0] != null;
        });
        // a tap on it
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap.
        banner[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The banner lives outside any activity, so the start is read from the application.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyDetailsActivity.class.getName(), opened.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(NotifyDetailsActivity.class, opened).setup().get();
        assertEquals("周日凌晨停服两小时", ((TextView) details.findViewById(R.id.tv_info)).getText().toString());
    }
}
