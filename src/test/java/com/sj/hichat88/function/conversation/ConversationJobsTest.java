/*
 * Drives the conversation list and its related screens from the logged-in main tab.
 * startWithTwoChats registers two users, befriends each with the account and has 小红 and then 小刚
 * each send one private message, so showList can wait for two rows with 小刚 on top. The tests
 * long-press rows to pin, mark read and delete; check that a short tap opens no popup; choose the
 * unread-first sort; open the official mailbox from a floating notice and page through it; and set
 * a scheduled-delete cycle from a friend's card before clearing one chat. Results are checked both
 * on screen and in backend.server.
 */
package com.sj.hichat88.function.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.awaitMain;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.view.webview.BaseWebViewActivity;
import com.lzf.easyfloat.enums.SidePattern;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.even.AppFloatingNoticeEvent;
import com.sj.hichat88.bean.even.OfficialEvent;
import com.sj.hichat88.function.conversation.friends.friendinfo.FriendInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import api.ApiRequests;
import app.chat.util.WindowSlideAnimator;
import app.support.FloatingNotices;
import conversation.popup.SortPopup;
import support.Backend;
import support.SocketUser;
import support.MainTabs;

/** From a logged-in start: the row menu and the sort, the official mailbox, scheduled deletion. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {
    private Backend backend;
    /**
     * These hold the account ids of the logged-in user (a), 小红 (b) and 小刚 (c). Only
     * startWithTwoChats sets them, so they stay 0 in a test that does not call it.
     */
    private int a, b, c;

    @Before
    public void setUp() throws Exception {
        backend = new Backend("13800000701");
        MainTabs.forgetLastTap();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** 小红 (b) wrote first, then 小刚 (c); the app starts on its conversation list. */
    private void startWithTwoChats() throws Exception {
        UserInfo red = backend.register("13800000702", "小红");
        UserInfo gang = backend.register("13800000703", "小刚");
        a = Integer.parseInt(backend.user.getId());
        b = Integer.parseInt(red.getId());
        c = Integer.parseInt(gang.getId());
        backend.server.makeFriends(a, b);
        backend.server.makeFriends(a, c);
        SocketUser userB = new SocketUser(red);
        userB.write("private", a, "早");
        // Each sender writes and closes before the next starts, so 小刚's message is the newer of
        // the two.
        userB.closeBlocking();
        SocketUser userC = new SocketUser(gang);
        userC.write("private", a, "晚上好");
        userC.closeBlocking();
    }

    private RecyclerView showList() {
        Activity main = MainTabs.main();
        RecyclerView list = main.findViewById(R.id.mch88sj_rcv_chat_room_list);
        // 小刚 wrote last, so his row on top shows the list is sorted newest first and has loaded
        // both chats.
        awaitMain(() -> list.getChildCount() == 2 && "小刚".equals(name(list, 0)));
        return list;
    }

    private static String name(RecyclerView list, int row) {
        // The row index is a child index, so it counts laid-out rows in the order they are shown.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Holds a finger on the row for the 600 ms the list waits, then taps the menu entry titled so. */
    private static void longPressAndChoose(RecyclerView list, int row, String title) {
        View item = list.getChildAt(row);
        // Both events share this down time. The up event is stamped 700 ms later, past the 600 ms
        // long-press wait.
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper 700 ms while the finger is down lets the list's long-press
        // timer fire before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 10, 10, 0));
        // The menu is the most recent popup window, and its entries are rows of a RecyclerView.
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_view);
        awaitMain(() -> menu.getChildCount() > 0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView entry = menu.getChildAt(i).findViewById(R.id.id_text);
            if (title.equals(entry.getText().toString())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no entry's text equals the title, so a renamed entry fails here.
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void rowMenuPinsMarksReadAndDeletes() throws Exception {
        startWithTwoChats();
        RecyclerView list = showList();

        // Row 1 is 小红, the older chat. Pinning her moves her above the newer 小刚.
        longPressAndChoose(list, 1, "置顶");
        awaitMain(() -> "小红".equals(name(list, 0)));
        assertEquals("1 0 0", backend.server.relationMarks(a, b));

        longPressAndChoose(list, 0, "标为已读");
        awaitMain(() -> list.getChildAt(0).findViewById(R.id.tv_unread).getVisibility() == View.GONE
                && backend.server.privateMessages(a, b)[1] == 0);

        // After the pin, row 1 is 小刚, so deleting his chat leaves only 小红's row.
        longPressAndChoose(list, 1, "删除");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The delete waits for the confirmation dialog's positive button; nothing is removed until
        // it is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitMain(() -> list.getChildCount() == 1 && "小红".equals(name(list, 0)));
    }

    @Test
    public void aBriefTapOnARowShowsNoMenuAndKeepsTheWindowsOtherWork() throws Exception {
        startWithTwoChats();
        RecyclerView list = showList();
        boolean[] ran = {false};
        // This delayed task stands for other work on the window's queue. It must still run after a
        // tap that ends well before the long-press wait.
        list.postDelayed(() -> ran[0] = true, 300);
        View item = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger lifts after 100 ms, well short of the 600 ms a long press needs.
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(true, ran[0]);
        // No popup window was ever created, not merely one that was dismissed.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void sortPopupPutsUnreadChatsFirst() throws Exception {
        startWithTwoChats();
        // 小刚's chat is marked read on the server before the list loads, so only 小红's chat is still
        // unread.
        Backend.result(ApiRequests.setMessageRead(c, "private"));
        RecyclerView list = showList();

        SortPopup popup = new SortPopup((Activity) list.getContext());
        popup.getContentView().findViewById(R.id.id_second_option).performClick();
        // With unread chats first, 小红 goes above 小刚 even though his message is newer. The server
        // records the chosen sort for the account's number.
        awaitMain(() -> "小红".equals(name(list, 0)) && backend.server.sessionSort("13800000701") == 1);
        assertEquals("小刚", name(list, 1));
    }

    @Test
    public void officialNoticeOpensTheMailboxWithItsPages() {
        for (int i = 1; i <= 12; i++) {
            // Twelve mails are published, each with a link ending in its number, so the link
            // opened later identifies the mail.
            backend.server.publishOfficialMail(4, "公告" + i, "内容" + i, "http://127.0.0.1/mail/" + i);
        }
        // a 17080 frame from the socket shows this notice; a tap on it opens the mailbox
        Context app = RuntimeEnvironment.getApplication();
        // The overlay permission is granted so the floating notice is allowed to add its window.
        ShadowSettings.setCanDrawOverlays(true);
        FloatingNotices.showNotice(app, new AppFloatingNoticeEvent(17080, "公告12", ""));
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its slide-in has run
        List<View> views = wm.getViews();
        // The notice is taken as the view added most recently to the window manager.
        View notice = views.get(views.size() - 1);
        // its slide-in ends where the notice is shown, coming from off the screen
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) notice.getLayoutParams();
        int shownAt = place.y;
        // A fresh enter animator is built on the same view and layout params and driven by hand.
        // Fraction 0 places y at minus the view's bottom, fully above the top edge; fraction 1
        // returns y to where the notice was shown.
        ValueAnimator slideIn = (ValueAnimator) new WindowSlideAnimator().enterAnim(notice, place,
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE), SidePattern.RESULT_VERTICAL);
        slideIn.setCurrentFraction(0f);
        assertEquals(-notice.getBottom(), place.y);
        slideIn.setCurrentFraction(1f);
        assertEquals(shownAt, place.y);
        long now = SystemClock.uptimeMillis();
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A 50 ms touch counts as a tap on the notice, which starts the mailbox activity.
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LqbOfficialActivity.class.getName(), open.getComponent().getClassName());

        LqbOfficialActivity mailbox = Robolectric.buildActivity(LqbOfficialActivity.class, open).setup().get();
        RecyclerView mails = mailbox.findViewById(R.id.recyclerView);
        // The first load holds one page of ten mails out of the twelve published.
        awaitMain(() -> mails.getAdapter().getItemCount() == 10);
        // the newest page, oldest of it on top: mails 3..12
        mails.scrollToPosition(0);
        awaitMain(() -> mails.getChildCount() > 0
                && "公告3".equals(((TextView) mails.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
        // Clicking the top row, mail 3, opens a web view whose url extra is that mail's link.
        mails.getChildAt(0).performClick();
        Intent web = shadowOf(mailbox).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/mail/3", web.getStringExtra("url"));
        // a new mail reloads what is shown in whole pages: the page shown and the next one
        EventBus.getDefault().post(new OfficialEvent(64));
        // Reloading the shown page and the next one brings back all twelve mails, since only two
        // lie beyond the first ten.
        awaitMain(() -> mails.getAdapter().getItemCount() == 12);
    }

    @Test
    public void friendInfoSetsTheDeleteCycleAndDeletesNow() throws Exception {
        startWithTwoChats();
        // as the chat room's title opens the friend's card
        HChatRoom room = new HChatRoom();
        room.setConversationId(b);
        room.setConversationType("private");
        // The card is started from the application context, and the intent it started is then
        // built into a real activity.
        FriendInfoActivity.Companion.start(RuntimeEnvironment.getApplication(), room, b);
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, card).setup().get();
        // The delete entry becomes visible only once the card has loaded, so the click waits for
        // it.
        awaitMain(() -> info.findViewById(R.id.flDeleteMsg).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.flDeleteMsg).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(ScheduledDeleteMsgActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(ScheduledDeleteMsgActivity.class, next).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click guard
        screen.findViewById(R.id.ll_set_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView options = dialog.getDialog().findViewById(R.id.rvSelect);
        // The cycle picker lists seven options, and the third (index 2) is chosen.
        awaitMain(() -> options.getChildCount() == 7);
        options.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.getDialog().findViewById(R.id.tvConfirm).performClick();
        // The label shown after confirming must equal entry 2 of the same string array the options
        // come from.
        String[] cycles = screen.getResources().getStringArray(R.array.schedule_delete_msg);
        awaitMain(() -> ("0 1 3").equals(backend.server.relationMarks(a, b))
                && cycles[2].equals(((TextView) screen.findViewById(R.id.tvCycle)).getText().toString()));

        // The clock is advanced again so the next click also lands past the fast-click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.tvDeleteAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Only the a–b chat is cleared. The a–c chat still holds 小刚's single message.
        awaitMain(() -> backend.server.privateMessages(a, b)[0] == 0);
        assertEquals(1, backend.server.privateMessages(a, c)[0]);
    }
}
