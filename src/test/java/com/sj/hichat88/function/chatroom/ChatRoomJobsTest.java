package com.sj.hichat88.function.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.awaitMain;
import static support.Backend.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import com.sj.hichat88.function.start.AppStartTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequests;
import app.event.EventMessage;
import app.socket.MessageDispatcher;
import app.util.DeviceUtils;
import support.Backend;
import support.SocketUser;

/** Issue 8: the chat room from the app's start, user A on the app and user B on the stand-in's socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomJobsTest {
    private Backend backend;
    private UserInfo b;
    private SocketUser userB;
    private int a;
    private final List<Integer> newMessageStates = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage<?> e) {
        if (e.getCode() == 10003) newMessageStates.add(((HChatRoom) e.getData()).getLatestMessage().getMsgSendStatus());
    }

    @Before
    public void setUp() throws Exception {
        backend = new Backend("13800000001");
        b = backend.register("13800000002", "小红");
        a = Integer.parseInt(backend.user.getId());
        backend.server.makeFriends(a, Integer.parseInt(b.getId()));
        userB = new SocketUser(b);
    }

    @After
    public void tearDown() throws Exception {
        userB.closeBlocking();
        MessageDispatcher.getInstance().disconnectSocket();
        backend.stop();
    }

    @Test
    public void privateAndGroupChatsShowTheServersHistoryAreMarkedReadAndNamed() throws Exception {
        GroupInfo group = result(ApiRequests.getGroupsByVipFlag(0, new long[]{Long.parseLong(b.getId())})).getData();
        userB.write("group", (int) group.getId(), "大家好");
        userB.write("private", a, "在吗");
        userB.write("private", a, "有空吗");
        Activity main = startMain();

        ChatRoomActivity chat = open(main, "小红");
        awaitMain(() -> shown(chat).size() == 2 && messageList(chat).getChildCount() == 2);
        assertEquals("在吗", shown(chat).get(0).getContent());
        assertEquals("有空吗", shown(chat).get(1).getContent());
        assertEquals("小红", title(chat));
        awaitMain(() -> unreadOnServer("private") == 0);

        ChatRoomActivity groupChat = open(main, "小明、小红");
        awaitMain(() -> "小明、小红(2)".equals(title(groupChat)) && shown(groupChat).size() == 1);
        assertEquals("大家好", shown(groupChat).get(0).getContent());
        awaitMain(() -> unreadOnServer("group") == 0);
    }

    @Test
    public void textFromTheBottomBarGoesSendingThenSentAndTheAnswerAppears() throws Exception {
        userB.write("private", a, "在吗");
        Activity main = startMain();
        MessageDispatcher.getInstance().connectAsync();
        awaitMain(() -> MessageDispatcher.getInstance().isConnected());
        ChatRoomActivity chat = open(main, "小红");
        awaitMain(() -> shown(chat).size() == 1);

        // the status the new message has when the room is told of it (10003), before it goes out
        EventBus.getDefault().register(this);
        ((EditText) chat.findViewById(R.id.etInputView)).setText("你好");
        chat.findViewById(R.id.ivBtnRight).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(Collections.singletonList(0), newMessageStates);
        ChatMessage mine = shown(chat).get(1);
        assertEquals("你好", mine.getContent());
        awaitMain(() -> mine.getMsgSendStatus() == 1);
        LkMessageHead atB = userB.received.poll(10, TimeUnit.SECONDS);
        assertNotNull(atB);
        assertEquals("你好", atB.getContent());

        userB.write("private", a, "收到");
        awaitMain(() -> shown(chat).size() == 3);
        // the room follows the new message to the bottom (after its 200 ms delay)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = messageList(chat);
        assertEquals("收到", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_content)).getText().toString());
    }

    private static Activity startMain() {
        // the start's session sync, as Apploader runs it, now that the stand-in's address is set
        Apploader.Companion.initDatabase();
        return AppStartTest.start();
    }

    /** Taps the conversation list's row of that name and builds the chat room it opens. */
    private static ChatRoomActivity open(Activity main, String name) throws ReflectiveOperationException {
        // a tap a second after the last (Robolectric's clock restarts with each test, DeviceUtils' last tap stays)
        Field lastTap = DeviceUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rooms = main.findViewById(R.id.mch88sj_rcv_chat_room_list);
        View[] row = {null};
        awaitMain(() -> {
            for (int i = 0; i < rooms.getChildCount(); i++) {
                TextView tv = rooms.getChildAt(i).findViewById(R.id.tv_name);
                if (tv != null && name.equals(tv.getText().toString())) row[0] = rooms.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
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
        for (HChatRoom room : result(ApiRequests.getInitSession("")).getData().getAccountConversationVos()) {
            if (type.equals(room.getConversationType())) return room.getUnreadNum();
        }
        throw new AssertionError("no " + type + " room");
    }
}
