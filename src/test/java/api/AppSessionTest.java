/*
 * Checks that AppSession.saveUserInfo makes isLogin true and stores the user's token under the
 * "user_data" preference key. It also checks that logout empties that key, ends the login, and
 * posts an EventMessage with code 165 whose string data is the reason passed in. The test
 * subscribes itself to EventBus only around logout, so the list holds just the events that call
 * causes.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sj.hichat88.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.util.ArrayList;
import java.util.List;

import app.event.EventMessage;
import app.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {
    private final List<EventMessage<?>> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage<?> event) {
        events.add(event);
    }

    /**
     * Empty; the test begins by saving its own user.
     */
    @Before
    public void setUp() {
    }

    @Test
    public void savedUserIsWhatTheStartChecksAndLogoutClearsIt() {
        UserInfo user = new UserInfo();
        user.setMobileToken("t-1");
        AppSession.getInstance().saveUserInfo(user);
        assertTrue(AppSession.getInstance().isLogin());
        // This only checks that the token appears in the stored string, not how the user is
        // written there.
        assertTrue(SpUtils.getString("user_data", "").contains("t-1"));

        EventBus.getDefault().register(this);
        AppSession.getInstance().logout("expired");
        EventBus.getDefault().unregister(this);

        assertFalse(AppSession.getInstance().isLogin());
        assertEquals("", SpUtils.getString("user_data", ""));
        assertEquals(165, events.get(0).getCode());
        // The reason passed to logout comes back as the event's string data.
        assertEquals("expired", events.get(0).getStringData());
    }
}
