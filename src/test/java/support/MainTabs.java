package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.start.AppStartTest;

import java.lang.reflect.Field;
import java.time.Duration;

import app.util.DeviceUtils;

import org.robolectric.Robolectric;

/** The main screen's first tab (会话 / 好友 / 群组) as the logged-in user reaches it from the app's start. */
public final class MainTabs {
    /** Starts the app for the session's user (a Backend is up) and returns the main screen. */
    public static Activity main() {
        Apploader.Companion.initDatabase();
        return AppStartTest.start();
    }

    /** The screen {@code from} started, checked to be of that type, and built. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps that view of the screen past the double-tap guard and builds the screen it opens, checked to be of that type. */
    public static <T extends Activity> T tapOpen(Activity from, int viewId, Class<T> type) {
        pastFastClick();
        from.findViewById(viewId).performClick();
        return next(from, type);
    }

    /** Selects a page of the first tab (0 会话, 1 好友, 2 群组), taps one of its views and builds the screen it opens. */
    public static <T extends Activity> T open(Activity main, int page, int viewId, Class<T> type) {
        page(main, page);
        main.findViewById(viewId).performClick();
        return next(main, type);
    }

    /** Selects a page of the first tab (0 会话, 1 好友, 2 群组) and forgets the screens the start itself opened. */
    public static void page(Activity main, int page) {
        ((TabLayout) main.findViewById(R.id.tab_message)).getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the start itself opened
    }

    /** Robolectric's clock restarts with each test while DeviceUtils keeps the last tap's time: forgets it, so that
     *  the screens' double-tap guard (DeviceUtils.isFastClick) times this test's taps from its own start. */
    public static void forgetLastTap() {
        try {
            Field lastTap = DeviceUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap a second after the last passes the screens' double-tap guard (forgotten after the wait, so that nothing
     *  the screen does while it waits counts as the last tap). */
    public static void pastFastClick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        forgetLastTap();
    }

    /** Taps the conversation list's row of that name and builds the chat room it opens. */
    public static ChatRoomActivity openChat(Activity main, String name) throws ReflectiveOperationException {
        pastFastClick();
        RecyclerView rooms = main.findViewById(R.id.mch88sj_rcv_chat_room_list);
        View[] row = {null};
        Backend.awaitMain(() -> {
            for (int i = 0; i < rooms.getChildCount(); i++) {
                TextView tv = rooms.getChildAt(i).findViewById(R.id.tv_name);
                if (tv != null && name.equals(tv.getText().toString())) row[0] = rooms.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();
        return next(main, ChatRoomActivity.class);
    }
}
