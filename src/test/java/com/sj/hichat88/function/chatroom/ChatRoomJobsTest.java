/*
 * Runs the chat room from the app's start under Robolectric, with user A logged in on the app and
 * user B on a socket. It covers history and read marks, a message's send status, the message
 * menu's copy, reply, delete, multi-select and pin, drafts, the room's buttons, and group events
 * pushed over the socket: banners, member removal, disbanding and muting. setUp registers B, makes
 * the two friends and opens B's socket. Each test has B write, starts the main screen with
 * startMain, usually connects the MessageDispatcher, and opens a room by its name. Helpers read
 * the room through its adapter's data, its title and the server's unread counts, and menu drives
 * the long-press popup.
 */
package com.sj.hichat88.function.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.awaitMain;
import static support.Backend.result;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter;
import com.sj.hichat88.function.manage.db.ConversationHelperKt;

import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequests;
import api.AppSession;
import app.event.EventMessage;
import app.socket.MessageDispatcher;
import support.Backend;
import support.MainTabs;
import support.SocketUser;
import support.Views;

/** The chat room from the app's start, user A on the app and user B on the stand-in's socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomJobsTest {
    private Backend backend;
    private UserInfo b;
    private SocketUser userB;
    /**
     * A's numeric id, the receiver of B's private messages.
     */
    private int a;
    /**
     * Set by openGroupRoom so that a test can reopen the room from the same main screen.
     */
    private Activity main;
    /**
     * The send statuses seen by onEvent, in arrival order.
     */
    private final List<Integer> newMessageStates = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage<?> e) {
        // Only events with code 10003 are kept: the status of the room's latest message when the
        // room is told of it.
        if (e.getCode() == 10003) newMessageStates.add(((HChatRoom) e.getData()).getLatestMessage().getMsgSendStatus());
    }

    @Before
    public void setUp() throws Exception {
        backend = new Backend("13800000001");
        b = backend.register("13800000002", "小红");
        a = Integer.parseInt(backend.user.getId());
        backend.server.makeFriends(a, Integer.parseInt(b.getId()));
        // B's socket is opened here; each test writes through it before or after the app starts.
        userB = new SocketUser(b);
    }

    @After
    public void tearDown() throws Exception {
        userB.closeBlocking();
        // The dispatcher is a singleton, so its socket is closed here to keep it from carrying
        // into the next test.
        MessageDispatcher.getInstance().disconnectSocket();
        backend.stop();
    }

    @Test
    public void privateAndGroupChatsShowTheServersHistoryAreMarkedReadAndNamed() throws Exception {
        // A creates a group holding B; the first argument is 0 here as in most tests below.
        GroupInfo group = result(ApiRequests.saveGroup(0, new long[]{Long.parseLong(b.getId())})).getData();
        userB.write("group", (int) group.getId(), "大家好");
        userB.write("private", a, "在吗");
        userB.write("private", a, "有空吗");
        Activity main = startMain();

        ChatRoomActivity chat = MainTabs.openChat(main, "小红");
        // Waits both for two data rows and for two laid-out children, so the rows are bound before
        // their contents are read.
        awaitMain(() -> shown(chat).size() == 2 && messageList(chat).getChildCount() == 2);
        assertEquals("在吗", shown(chat).get(0).getContent());
        assertEquals("有空吗", shown(chat).get(1).getContent());
        assertEquals("小红", title(chat));
        // Opening the room marks its messages read on the server; the private room's unread count
        // there is polled down to 0.
        awaitMain(() -> unreadOnServer("private") == 0);

        ChatRoomActivity groupChat = MainTabs.openChat(main, "小明、小红");
        // The group title carries the member count, (2) for A and B.
        awaitMain(() -> "小明、小红(2)".equals(title(groupChat)) && shown(groupChat).size() == 1);
        assertEquals("大家好", shown(groupChat).get(0).getContent());
        awaitMain(() -> unreadOnServer("group") == 0);
    }

    @Test
    public void textFromTheBottomBarGoesSendingThenSentAndTheAnswerAppears() throws Exception {
        userB.write("private", a, "在吗");
        Activity main = startMain();
        // The socket is connected and up before the room opens, so the send below goes out over
        // it.
        MessageDispatcher.getInstance().connectAsync();
        awaitMain(() -> MessageDispatcher.getInstance().isConnected());
        ChatRoomActivity chat = MainTabs.openChat(main, "小红");
        awaitMain(() -> shown(chat).size() == 1);
        Backend.settle(); // the history's first page, which replaces the list, has come before anything is sent

        // the status the new message has when the room is told of it (10003), before it goes out
        EventBus.getDefault().register(this);
        ((EditText) chat.findViewById(R.id.etInputView)).setText("你好");
        chat.findViewById(R.id.ivBtnRight).performClick();
        EventBus.getDefault().unregister(this);
        // Exactly one 10003 event, carrying status 0: the message was still sending when the room
        // was told of it.
        assertEquals(Collections.singletonList(0), newMessageStates);
        // Index 1, after B's message at index 0.
        ChatMessage mine = shown(chat).get(1);
        assertEquals("你好", mine.getContent());
        // The same object is polled, so its status changes in place from 0 to 1 once the server
        // answers.
        awaitMain(() -> mine.getMsgSendStatus() == 1);
        // Waits up to 30 s for the frame to reach B; a null result means it never came.
        LkMessageHead atB = userB.received.poll(30, TimeUnit.SECONDS);
        assertNotNull(atB);
        assertEquals("你好", atB.getContent());

        userB.write("private", a, "收到");
        awaitMain(() -> shown(chat).size() == 3);
        // the room follows the new message to the bottom (after its 200 ms delay)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = messageList(chat);
        // The last child is the row at the bottom of what is shown after the scroll.
        assertEquals("收到", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aPrivateChatWithOneMessageShowsItAtOnceWhenReopened() throws Exception {
        userB.write("private", a, "在吗");
        Activity main = startMain();
        ChatRoomActivity chat = MainTabs.openChat(main, "小红");
        awaitMain(() -> shown(chat).size() == 1);
        // Leaving the room is what stores the conversation for the reopen below.
        chat.onBackPressed();

        // reopened, the room shows the one stored message from the start, before the server's history answers
        ChatRoomActivity again = MainTabs.openChat(main, "小红");
        // No wait here: the stored message must already be in the list when the room opens.
        assertEquals(1, shown(again).size());
        assertEquals("在吗", shown(again).get(0).getContent());
    }

    private static Activity startMain() {
        // the start as Apploader.onCreate runs it, now that the stand-in's address is set: the cached rooms
        // from the store, then the session sync. (Without the first step the list starts with no cache and
        // reads the store on a worker; a read taken before the sync saved its rooms, delivered after the
        // sync's list, left the list without them.)
        ConversationHelperKt.preloadCache();
        return MainTabs.main();
    }

    /** Long-presses the message's bubble and taps that item of the menu it opens. */
    @Test
    public void theRoomsTitleBarAndInputBarShowAShapeOrAWordForEachButton() throws Exception {
        userB.write("private", a, "在吗");
        ChatRoomActivity chat = MainTabs.openChat(startMain(), "小红");
        // Each of the five buttons must be on screen and have a drawable.
        for (int id : new int[]{R.id.ivBack, R.id.iv_menu, R.id.ivBtnShowFaces, R.id.ivBtnMore, R.id.ivBtnRight}) {
            ImageView button = chat.findViewById(id);
            assertTrue(button.isShown());
            assertNotNull(button.getDrawable());
        }
        // The phone button is checked for a drawable only, not for being shown.
        assertNotNull(((ImageView) chat.findViewById(R.id.ivBtnPhone)).getDrawable());
        assertEquals("更多", ((TextView) chat.findViewById(R.id.tvMore)).getText().toString());

        // the faces button gives way to the keyboard button, which shows too
        chat.findViewById(R.id.ivBtnShowFaces).performClick();
        ImageView keyboard = chat.findViewById(R.id.ivBtnShowInput);
        // The keyboard button appears only after the faces panel opens, so its state is awaited.
        awaitMain(keyboard::isShown);
        assertNotNull(keyboard.getDrawable());
    }

    private static void menu(ChatRoomActivity chat, int position, String item) {
        RecyclerView list = messageList(chat);
        // position is a data index; the header count is added to get the adapter position, e.g.
        // data 0 with one header is row 1.
        int row = position + ((BaseMessageAdapter) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(row);
        // Idling the looper lays out the scrolled list so the view holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        View rowView = list.findViewHolderForAdapterPosition(row).itemView;
        // the bubble: tv_content in others' text rows, chat_content_tv in mine
        (rowView.findViewById(R.id.tv_content) != null ? rowView.findViewById(R.id.tv_content) : rowView.findViewById(R.id.chat_content_tv)).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long press opens a popup window; its rv_menu holds the items, matched by title text.
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_menu);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i).findViewById(R.id.tv_menu_title)).getText().toString())) {
                items.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no menu item has that title.
        throw new AssertionError("no menu item " + item);
    }

    private static void send(ChatRoomActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etInputView)).setText(text);
        chat.findViewById(R.id.ivBtnRight).performClick();
    }

    @Test
    public void replyCopyDeleteOnTheServerAndTheDraftKeptOnLeaving() throws Exception {
        userB.write("private", a, "在吗");
        Activity main = startMain();
        MessageDispatcher.getInstance().connectAsync();
        awaitMain(() -> MessageDispatcher.getInstance().isConnected());
        ChatRoomActivity chat = MainTabs.openChat(main, "小红");
        awaitMain(() -> shown(chat).size() == 1 && messageList(chat).getChildCount() == 1);
        Backend.settle(); // the history's first page, which replaces the list, has come before its row is used

        // Copying B's message puts its text on the clipboard as the first item of the primary
        // clip.
        menu(chat, 0, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("在吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the reply: the quoted block over the input, the answer goes out quoting it
        menu(chat, 0, "回复");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rlyReplayView).getVisibility());
        // Sent while the reply block shows, so the new message goes out quoting 在吗.
        send(chat, "好的");
        awaitMain(() -> shown(chat).size() == 2 && shown(chat).get(1).getMsgSendStatus() == 1);
        // 15000 is the type of a quoting message, both in the local row and in the frame B gets.
        assertEquals(15000, shown(chat).get(1).getContentType());
        LkMessageHead atB = userB.received.poll(30, TimeUnit.SECONDS);
        assertEquals(15000, atB.getContentType());
        awaitMain(() -> messageList(chat).getChildCount() == 2);
        // The reply's row (child 1) shows the quoted text in its quote view.
        assertEquals("在吗", ((TextView) messageList(chat).getChildAt(1).findViewById(R.id.chat_item_quote_content_iv)).getText().toString());
        menu(chat, 1, "复制");
        assertEquals("好的", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // my reply deleted here and on the server
        menu(chat, 1, "删除");
        // Delete opens a dialog of options; the first option removes the message here and on the
        // server.
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_option);
        options.performItemClick(options.getChildAt(0), 0, 0);
        awaitMain(() -> shown(chat).size() == 1);
        // The server's history of the chat with B then holds one message: B's original.
        assertEquals(1, result(ApiRequests.getChatMessages(Integer.parseInt(b.getId()), "private", true, 20, 0L)).getData().size());

        // multi-select: the friend's message picked and deleted here only
        menu(chat, 0, "多选");
        // The looper runs 200 ms ahead so the multi-select bar has appeared before its button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        chat.findViewById(R.id.btn_image).performClick();
        ListView multiOptions = ShadowDialog.getLatestDialog().findViewById(R.id.lv_option);
        // The second option deletes only on this device, which leaves the list empty.
        multiOptions.performItemClick(multiOptions.getChildAt(1), 1, 1);
        awaitMain(() -> shown(chat).isEmpty());

        // a draft stays for the next visit
        ((EditText) chat.findViewById(R.id.etInputView)).setText("晚点聊");
        // Leaving with text in the input keeps it as a draft, which the reopened room puts back in
        // the input.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        ChatRoomActivity again = MainTabs.openChat(main, "小红");
        awaitMain(() -> "晚点聊".equals(((EditText) again.findViewById(R.id.etInputView)).getText().toString()));
    }

    @Test
    public void anAdminPinsAGroupMessageAndUnpinsIt() throws Exception {
        GroupInfo group = result(ApiRequests.saveGroup(0, new long[]{Long.parseLong(b.getId())})).getData();
        ChatRoomActivity chat = openGroupRoom(group, "小明、小红");

        // pinned with the notice to all (the dialog's default): the notice row, then the bar
        menu(chat, 0, "置顶");
        // tv_ok accepts the dialog with its default choice, which sends the notice to all.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Two rows: the pinned message at index 0, flagged isTop 1, and the pin notice appended
        // after it.
        awaitMain(() -> shown(chat).size() == 2 && shown(chat).get(0).getIsTop() == 1);
        assertEquals(17050, shown(chat).get(1).getContentType());
        View bar = chat.findViewById(R.id.topMsgView);
        RecyclerView pins = bar.findViewById(R.id.top_msg_recycler);
        // The bar becomes visible and lists the single pinned message.
        awaitMain(() -> bar.getVisibility() == View.VISIBLE && pins.getChildCount() == 1);
        assertEquals("大家好", ((TextView) pins.getChildAt(0).findViewById(R.id.top_msg_content)).getText().toString());

        // a tap on the bar goes to the message, which lights up and fades to light_transparent
        pins.getChildAt(0).performClick();
        // Two seconds let the highlight fade out before the background is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first data row is at the adapter position equal to the header count.
        View row = messageList(chat).findViewHolderForAdapterPosition(((BaseMessageAdapter) messageList(chat).getAdapter()).getHeaderLayoutCount()).itemView;
        assertEquals(chat.getColor(R.color.light_transparent), ((ColorDrawable) row.getBackground()).getColor());

        menu(chat, 0, "取消置顶");
        // Unpinning hides the bar and clears the flag, and the server's pinned list is empty.
        awaitMain(() -> bar.getVisibility() == View.GONE && shown(chat).get(0).getIsTop() == 0);
        assertTrue(result(ApiRequests.getTopMessages((int) group.getId())).getData().isEmpty());
    }

    @Test
    public void twoPinsInARowEachNoticeNamesItsMessageAlsoAfterReopening() throws Exception {
        GroupInfo group = result(ApiRequests.saveGroup(0, new long[]{Long.parseLong(b.getId())})).getData();
        ChatRoomActivity chat = openGroupRoom(group, "小明、小红");
        userB.write("group", (int) group.getId(), "今晚八点开黑");
        userB.write("group", (int) group.getId(), "收到，准时上线");
        // Three rows: the opening message at 0, then B's two new messages at 1 and 2.
        awaitMain(() -> shown(chat).size() == 3);
        List<String> notices = Arrays.asList("小明置顶了：今晚八点开黑", "小明置顶了：收到，准时上线");
        // Each notice is appended at the end, so after the first pin, index 2 is still the second
        // new message.
        menu(chat, 1, "置顶");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        awaitMain(() -> shown(chat).size() == 4);
        // Each notice names the message its own pin was for, in pin order.
        assertEquals(notices.subList(0, 1), noticeLines(chat));
        menu(chat, 2, "置顶");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        awaitMain(() -> shown(chat).size() == 5);
        assertEquals(notices, noticeLines(chat));

        chat.onBackPressed();
        // Reopened from the same main screen that openGroupRoom saved; the five rows reload with
        // the same notice text.
        ChatRoomActivity again = MainTabs.openChat(main, "小明、小红");
        awaitMain(() -> shown(again).size() == 5);
        assertEquals(notices, noticeLines(again));
    }

    /** The room's notice lines as drawn on the screen (the list laid out, its rows bound). */
    private static List<String> noticeLines(ChatRoomActivity chat) {
        // Views.layout lays the list out so every row is bound; rows with no tvTopMsg view are
        // skipped.
        RecyclerView list = Views.layout(messageList(chat));
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView notice = list.getChildAt(i).findViewById(R.id.tvTopMsg);
            if (notice != null) lines.add(notice.getText().toString());
        }
        return lines;
    }

    @Test
    public void aVipGroupsRoomShowsItsBannersAndAMemberRemovedOverTheSocket() throws Exception {
        // A banner is added on the server before the group's room loads it.
        backend.server.addBanner(3, "群活动", backend.server.baseUrl() + "banner.png", "https://example.com/a");
        // This group is created with 1 as the first argument, unlike the other tests.
        GroupInfo group = result(ApiRequests.saveGroup(1, new long[]{Long.parseLong(b.getId())})).getData();
        ChatRoomActivity chat = openGroupRoom(group, "小明、小红");
        awaitMain(() -> chat.findViewById(R.id.flyBanner).getVisibility() == View.VISIBLE);
        // getRealCount counts the banner items themselves, here the single banner added above.
        assertEquals(1, ((Banner<?, ?>) chat.findViewById(R.id.banner)).getRealCount());

        // I remove 小红 on another device
        result(ApiRequests.removeGroupMembers(String.valueOf(group.getId()), Collections.singletonList(b.getId())));
        // A notice row of type 17014 is appended, and the title's count drops to (1).
        awaitMain(() -> shown(chat).size() == 2);
        assertEquals(17014, shown(chat).get(1).getContentType());
        assertEquals("小明、小红(1)", title(chat));
    }

    @Test
    public void theRoomClosesWhenItsGroupIsDisbandedOverTheSocket() throws Exception {
        GroupInfo group = result(ApiRequests.saveGroup(0, new long[]{Long.parseLong(b.getId())})).getData();
        ChatRoomActivity chat = openGroupRoom(group, "小明、小红");

        // I, the owner, disband it on another device (17023 to the members)
        result(ApiRequests.deleteGroupAccount(String.valueOf(group.getId())));
        // The room must both finish and show the disbanded toast.
        awaitMain(() -> chat.isFinishing() && ShadowToast.showedToast("群主已解散该群"));
    }

    @Test
    public void aMemberGetsTheMutedBarWhenTheOwnerMutesTheGroupAndLosesItOnUnmute() throws Exception {
        // The session is B's while the group is created, so B owns it and A is a member; A's
        // session is put back right after.
        AppSession.getInstance().saveUserInfo(b); // 小红 makes the group on her device
        GroupInfo group = result(ApiRequests.saveGroup(0, new long[]{a})).getData();
        AppSession.getInstance().saveUserInfo(backend.user);
        // The name lists B first because B created the group.
        ChatRoomActivity chat = openGroupRoom(group, "小红、小明");
        TextView muted = chat.findViewById(R.id.tvNoTolking);
        assertEquals(View.GONE, muted.getVisibility());

        // she mutes all on her device (17020 to the members), then lets them speak again (17021)
        editGroupAsB(group, 0);
        awaitMain(() -> muted.getVisibility() == View.VISIBLE && "已开启全员禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("全员禁言", muted.getText().toString());
        editGroupAsB(group, 1);
        awaitMain(() -> muted.getVisibility() == View.GONE && "已关闭全员禁言".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 小红 writes in the group; its room, opened from the conversation list with the socket up, once the group's
     *  info is in (the title counts the members) and her message shows. */
    private ChatRoomActivity openGroupRoom(GroupInfo group, String name) throws Exception {
        // B's message makes the group appear in A's conversation list so openChat can find it by
        // name.
        userB.write("group", (int) group.getId(), "大家好");
        // main is kept in the field so that a test can reopen the room later.
        main = startMain();
        MessageDispatcher.getInstance().connectAsync();
        awaitMain(() -> MessageDispatcher.getInstance().isConnected());
        ChatRoomActivity chat = MainTabs.openChat(main, name);
        // The title's (2) shows the group info has loaded, alongside B's one message.
        awaitMain(() -> (name + "(2)").equals(title(chat)) && shown(chat).size() == 1);
        Backend.settle(); // the room's own loads answered (its pins among them), so that none lands after a change
        return chat;
    }

    private void editGroupAsB(GroupInfo group, int groupSpeak) throws Exception {
        // The edit request is posted directly with B's token, acting as B without touching the
        // app's session.
        HttpURLConnection edit = (HttpURLConnection) new URL(backend.server.baseUrl() + "chat/api/group/edit").openConnection();
        edit.setDoOutput(true);
        edit.setRequestProperty("Content-Type", "application/json");
        edit.setRequestProperty("X-CHAT-Token", b.getMobileToken());
        // The JSON body carries only the group id and the groupSpeak value.
        edit.getOutputStream().write(("{\"id\":" + group.getId() + ",\"groupSpeak\":" + groupSpeak + "}").getBytes(StandardCharsets.UTF_8));
        // A response code other than 200 fails the test here, before any wait for the socket
        // event.
        assertEquals(200, edit.getResponseCode());
    }

    private static RecyclerView messageList(Activity chat) {
        return chat.findViewById(R.id.messageRecycleView);
    }

    private static List<ChatMessage> shown(Activity chat) {
        return ((BaseMessageAdapter) messageList(chat).getAdapter()).getData();
    }

    private static String title(Activity chat) {
        return ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString();
    }

    private static int unreadOnServer(String type) {
        // Reads the server's session list and returns the unread count of the first room of that
        // conversation type; it throws if there is none.
        for (HChatRoom room : result(ApiRequests.getInitSession("")).getData().getAccountConversationVos()) {
            if (type.equals(room.getConversationType())) return room.getUnreadNum();
        }
        throw new AssertionError("no " + type + " room");
    }
}
