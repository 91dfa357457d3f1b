/*
 * Checks the main screen for a user that Backend has logged in: how the conversation list orders
 * rooms and counts unread messages, and how the tab bar looks. Friends are registered and
 * befriended on the server, then send private messages through SocketUser connections, either
 * before the main screen opens or while it shows. The waits poll with Backend.awaitMain until the
 * rows match. The tab test renders with native graphics and compares the top-left pixel of each
 * tab icon.
 */
package com.sj.hichat88.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static support.Backend.awaitMain;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.Apploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import support.Backend;
import support.SocketUser;
import support.MainTabs;
import tabs.CommentTabTest;

/** From a logged-in start: the main screen's conversation list shows what a friend wrote meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Logged in for one phone number per test; backend.user is that account and backend.server the
     * server the friends and messages go through.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aFriendsMessageTopsTheConversationListWithOneUnread() throws Exception {
        UserInfo b = backend.register("13800000002", "小红");
        // Ids are parsed to int because makeFriends and write take int ids.
        int a = Integer.parseInt(backend.user.getId());
        backend.server.makeFriends(a, Integer.parseInt(b.getId()));
        SocketUser userB = new SocketUser(b);
        userB.write("private", a, "在吗");
        // The message is written and the connection closed before the main screen opens, so the
        // room reaches the list through the start's sync and not as a live message.
        userB.closeBlocking();

        // the start's session sync, as Apploader runs it, now that the stand-in's address is set
        Activity main = MainTabs.main();
        assertEquals(MainActivity.class, main.getClass());
        awaitMain(() -> {
            RecyclerView list = main.findViewById(R.id.mch88sj_rcv_chat_room_list);
            // The null and child-count checks keep the wait from failing while the list is not yet
            // inflated or filled.
            return list != null && list.getChildCount() > 0 && "小红".equals(text(list.getChildAt(0), R.id.tv_name));
        });
        View top = ((RecyclerView) main.findViewById(R.id.mch88sj_rcv_chat_room_list)).getChildAt(0);
        assertEquals("1", text(top, R.id.tv_unread));
        assertTrue(text(top, R.id.tv_msg).contains("在吗"));
    }

    @Test
    public void aNewMessageMovesItsRoomToTheTopWithItsUnreadCount() throws Exception {
        UserInfo b = backend.register("13800000002", "小红");
        UserInfo c = backend.register("13800000003", "小刚");
        int a = Integer.parseInt(backend.user.getId());
        backend.server.makeFriends(a, Integer.parseInt(b.getId()));
        backend.server.makeFriends(a, Integer.parseInt(c.getId()));
        SocketUser userB = new SocketUser(b);
        SocketUser userC = new SocketUser(c);
        userB.write("private", a, "早");
        // 小刚 writes after 小红, so his room is expected first; userB's connection stays open for the
        // second message.
        userC.write("private", a, "晚上好");
        userC.closeBlocking();

        Activity main = MainTabs.main();
        RecyclerView list = main.findViewById(R.id.mch88sj_rcv_chat_room_list);
        awaitMain(() -> list.getChildCount() == 2 && "小刚".equals(text(list.getChildAt(0), R.id.tv_name)));

        // 小红 writes again while the list shows: her room goes up with both messages unread
        userB.write("private", a, "在吗");
        userB.closeBlocking();
        awaitMain(() -> "小红".equals(text(list.getChildAt(0), R.id.tv_name))
                && "2".equals(text(list.getChildAt(0), R.id.tv_unread)));
        assertTrue(text(list.getChildAt(0), R.id.tv_msg).contains("在吗"));
        // The room that was on top is pushed down to second place by 小红's newer message.
        assertEquals("小刚", text(list.getChildAt(1), R.id.tv_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTabBarShowsEachTabsWordAndTellsTabsAndTheSelectedOneApartByColour() {
        Activity main = CommentTabTest.startAsPlatformMember(backend, "13800000001");
        int[] tabs = {R.id.rb_index, R.id.rb_exchange, R.id.rb_main, R.id.rb_comment, R.id.rb_discounts};
        int[] icons = {R.id.lav_index, R.id.lav_exchange, R.id.lav_main, R.id.lav_comment, R.id.lav_discounts};
        String[] words = {"消息", "折扣", "推单", "评论", "VIP"};
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainTabView).getVisibility());
        for (int i = 0; i < tabs.length; i++) assertEquals(words[i], text(main, tabs[i]));
        // Five distinct colours means no two tab icons share a colour at their top-left pixel.
        assertEquals(5, colours(main, icons).size());

        // 评论 selected: its icon and 消息's change colour, the five still differ
        int messagesOn = colour(main, R.id.lav_index), commentsOff = colour(main, R.id.lav_comment);
        main.findViewById(R.id.rb_comment).performClick();
        assertNotEquals(messagesOn, colour(main, R.id.lav_index));
        assertNotEquals(commentsOff, colour(main, R.id.lav_comment));
        assertEquals(5, colours(main, icons).size());
    }

    /**
     * A set keeps only distinct values, so its size counts the different colours: 5 for five icons
     * means all of them differ.
     */
    private static Set<Integer> colours(Activity main, int[] icons) {
        Set<Integer> colours = new HashSet<>();
        for (int icon : icons) colours.add(colour(main, icon));
        return colours;
    }

    /**
     * Reads pixel (0, 0) of the icon's bitmap; an icon whose drawable is not a BitmapDrawable
     * makes the cast throw.
     */
    private static int colour(Activity main, int icon) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(icon)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static String text(Activity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    /**
     * Returns null when the row has no view with that id, so comparisons such as "小红".equals(...)
     * are simply false during a wait instead of throwing.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
