/*
 * Sends a VIEW intent with a session link to SchemeActivity and checks that it hands over to
 * LaunchActivity. It then waits on the main screen until the start of a screen whose class name
 * ends in NewFriendDetailsActivity shows up among the intents that screen has started.
 */
package com.sj.hichat88.function.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.start.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import support.Backend;
import support.MainTabs;

/** A VIEW link with a session path and friendId opens that user's page once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000155");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sessionLinkOpensTheFriendAfterStart() {
        UserInfo friend = backend.register("13800000156", "小红");
        // The friendId in the link is the id of the user who was just registered, so the details
        // screen has someone to show.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hichat88://app/session?friendId=" + friend.getId()));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        assertEquals(LaunchActivity.class.getName(), shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());

        Activity main = MainTabs.main();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // peek leaves an intent queued while get removes it. Intents with no component, or for
        // other screens, are dropped, so anything main starts first cannot hide the details
        // screen; the wait ends once that screen's intent is at the head of the queue.
        Backend.awaitMain(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().endsWith("NewFriendDetailsActivity"))) {
                shadowOf(main).getNextStartedActivity();
                next = shadowOf(main).peekNextStartedActivity();
            }
            return next != null;
        });
    }
}
