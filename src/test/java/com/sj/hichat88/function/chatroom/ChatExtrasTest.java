/*
 * End-to-end tests from the main screen against a stub backend: a voice call in both directions,
 * and two ways into an assistant chat. setUp registers a friend who speaks through a SocketUser
 * socket client and has her write first, so the chat list has her row and the chat one message.
 * tearDown ends any call, then closes her socket, disconnects the dispatcher and stops the
 * backend. Call frames are message heads with content type 12000 and a voice-call body.
 * nextCallFrame reads her frames until one has the wanted connect state, and callFrame builds
 * hers.
 */
package com.sj.hichat88.function.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.awaitMain;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lk.chat.comm.model.im.proto.BusinessBody.LKBusinessBody;
import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.lk.chat.comm.model.im.proto.RemoteVoiceCallBody.LkRemoteVoiceCallBody;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter;
import com.sj.hichat88.function.chatroom.voicecall.ChatVoiceCallActivity;
import com.sj.hichat88.function.chatroom.voicecall.VoiceCallManager;
import com.sj.hichat88.view.AssistantFloatButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import api.AppSession;
import app.socket.MessageDispatcher;
import support.Backend;
import support.MainTabs;
import support.SocketUser;
import tabs.CommentTabTest;

/** The assistant chat and voice calls, from the main screen as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {
    private Backend backend;
    private UserInfo b;
    private SocketUser userB;
    /**
     * The app user's numeric id, used as receiver and conversation id in the friend's frames.
     */
    private int a;

    @Before
    public void setUp() throws Exception {
        backend = new Backend("13800000001");
        b = backend.register("13800000002", "小红");
        a = Integer.parseInt(backend.user.getId());
        backend.server.makeFriends(a, Integer.parseInt(b.getId()));
        userB = new SocketUser(b);
        userB.write("private", a, "在吗");
    }

    @After
    public void tearDown() throws Exception {
        // Ending the call first resets the call manager, which would otherwise carry its state
        // into the next test.
        VoiceCallManager.getInstance().endCall(RuntimeEnvironment.getApplication());
        userB.closeBlocking();
        MessageDispatcher.getInstance().disconnectSocket();
        backend.stop();
    }

    /** The chat's phone button calls the friend, who answers; mute, speaker, hang up; the call log row. */
    @Test
    public void aCallRingsIsAnsweredAndHungUpLeavingACallLogRow() throws Exception {
        ChatRoomActivity chat = openChat();
        View phone = chat.findViewById(R.id.ivBtnPhone);
        // The phone button becomes visible only after the chat has loaded.
        awaitMain(() -> phone.getVisibility() == View.VISIBLE);
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted on the shadow application before the click, so the
        // permission checks made on the click pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        phone.performClick();
        // Robolectric records the start but does not launch it, so the call page is built from the
        // recorded intent by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatVoiceCallActivity.class.getName(), next.getComponent().getClassName());
        ChatVoiceCallActivity call = Robolectric.buildActivity(ChatVoiceCallActivity.class, next).setup().get();
        assertEquals("正在等待对方接收邀请...", text(call, R.id.tv_status));

        // The invite is the first call frame B gets with connect state 0, and it names A as the
        // inviter.
        LkRemoteVoiceCallBody invite = nextCallFrame(0);
        assertEquals(a, invite.getInviteUserId());
        // the friend answers on the same channel
        userB.send(callFrame(invite.toBuilder().setConnectState(1).build()));
        // The bottom centre controls appear once the answer arrives; the call manager is then in
        // state 3.
        awaitMain(() -> call.findViewById(R.id.bottom_center).getVisibility() == View.VISIBLE);
        assertEquals(3, VoiceCallManager.getInstance().getCallState());

        call.findViewById(R.id.iv_mic).performClick();
        assertTrue(VoiceCallManager.getInstance().isMute(app));
        call.findViewById(R.id.iv_handfree).performClick();
        assertTrue(VoiceCallManager.getInstance().isSpeaker());
        // minimised, the call floats as a bubble; a tap on it brings the call page back
        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.iv_minimize_call).performClick();
        // The floating bubble is taken to be the last view added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View bubble = windows.get(windows.size() - 1);
        assertTrue(bubble.findViewById(R.id.iv_head) != null);
        bubble.performClick();
        // Tapping the bubble starts the call page again.
        assertEquals(ChatVoiceCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Three seconds of clock pass on the call, which is why the hang-up frame's duration must
        // be at least 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        call.findViewById(R.id.iv_hang_up).performClick();
        assertTrue(call.isFinishing());
        // Hanging up sends a frame with connect state 4 that carries the measured duration; the
        // chat then gains a 12000 row and the manager goes to state 4.
        LkRemoteVoiceCallBody ended = nextCallFrame(4);
        assertTrue("duration " + ended.getDuration(), ended.getDuration() >= 1000);
        awaitMain(() -> last(chat).getContentType() == 12000);
        assertEquals(4, VoiceCallManager.getInstance().getCallState());

        // the friend calls back: the app's call page rings, is answered, and the friend hangs up
        int rows = shown(chat).size();
        LkRemoteVoiceCallBody back = LkRemoteVoiceCallBody.newBuilder().setChannel("ch-b")
                .setInviteUserId(Integer.parseInt(b.getId())).setConnectState(0).build();
        userB.send(callFrame(back));
        // A one-element array, because the lambda can only capture an effectively final variable.
        // Each try moves the clock 500 ms, so the page's start is seen after about three tries.
        Intent[] ring = {null};
        awaitMain(() -> {
            // the call page opens 1.5 s after the invite
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Only the first intent is kept, because getNextStartedActivity removes what it
            // returns.
            if (ring[0] == null) ring[0] = shadowOf(app).getNextStartedActivity();
            return ring[0] != null;
        });
        ChatVoiceCallActivity callee = Robolectric.buildActivity(ChatVoiceCallActivity.class, ring[0]).setup().get();
        assertEquals("对方邀请语音通话...", text(callee, R.id.tv_status));
        // On the callee page this button answers: its click sends a frame with connect state 1 on
        // the friend's channel.
        callee.findViewById(R.id.iv_be_hang_up).performClick();
        assertEquals("ch-b", nextCallFrame(1).getChannel());
        // The friend ends the call with a 2000 ms duration; the page must finish and one call row
        // must be added.
        userB.send(callFrame(back.toBuilder().setConnectState(4).setDuration(2000).build()));
        awaitMain(callee::isFinishing);
        awaitMain(() -> shown(chat).size() == rows + 1 && last(chat).getContentType() == 12000);
    }

    /** A platform member's float button opens the assistant chat; a message goes there and back. */
    @Test
    public void theFloatButtonOpensTheAssistantChat() throws Exception {
        // The stub server makes the friend the assistant of the account that then starts as a
        // platform member.
        backend.server.setAssistant("13800000001", "13800000002");
        Activity main = CommentTabTest.startAsPlatformMember(backend, "13800000001");
        // the start's myselfInfo brings the assistant account
        awaitMain(() -> AppSession.getInstance().getUserInfo().getAssistantAccountVo() != null);
        // The socket is connected only after the user info with the assistant has arrived.
        MessageDispatcher.getInstance().connectAsync();
        awaitMain(() -> MessageDispatcher.getInstance().isConnected());
        ViewGroup content = main.findViewById(android.R.id.content);
        View button = null;
        // Only the direct children of the content view are searched; if several are float buttons,
        // the last one wins.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AssistantFloatButton) button = content.getChildAt(i);
        }
        button.performClick();
        talkInTheAssistantChat(main, "assistant", "有优惠吗", "首充送彩金");
    }

    /** The assistant chat the main screen opened: my message reaches 小红 (the assistant) and her answer shows. */
    private void talkInTheAssistantChat(Activity main, String type, String mine, String answer) throws Exception {
        Intent next;
        // Started intents without a component are skipped until the first explicit one, which must
        // be the assistant chat.
        do next = shadowOf(main).getNextStartedActivity(); while (next.getComponent() == null);
        assertEquals(ChatAssistantDialog.class.getName(), next.getComponent().getClassName());
        ChatAssistantDialog chat = Robolectric.buildActivity(ChatAssistantDialog.class, next).setup().get();

        ((EditText) chat.findViewById(R.id.etInputView)).setText(mine);
        chat.findViewById(R.id.ivBtnRight).performClick();
        // Waits until the friend's socket has seen a frame with this conversation type and text;
        // her reply then goes back in the same conversation type.
        awaitMain(() -> userB.received.stream()
                .anyMatch(h -> type.equals(h.getConversationType()) && mine.equals(h.getContent())));
        userB.write(type, a, answer);
        awaitMain(() -> answer.equals(last(chat).getContent()));
    }

    /** The VIP tab's consult button opens the VIP assistant's chat; a message goes there and back. */
    @Test
    public void theVipTabConsultButtonOpensTheVipAssistantChat() throws Exception {
        backend.server.setVipAssistant("13800000001", "13800000002");
        Activity main = CommentTabTest.startAsPlatformMember(backend, "13800000001");
        awaitMain(() -> AppSession.getInstance().getUserInfo().getVipAssistant() != null);
        MessageDispatcher.getInstance().connectAsync();
        awaitMain(() -> MessageDispatcher.getInstance().isConnected());
        // The VIP tab's consult button exists only once that tab has loaded, hence the wait.
        main.findViewById(R.id.rb_discounts).performClick();
        awaitMain(() -> main.findViewById(R.id.ivConsult) != null);
        main.findViewById(R.id.ivConsult).performClick();
        talkInTheAssistantChat(main, "vipAssistant", "我要预约", "已为您预约");
    }

    private LkRemoteVoiceCallBody nextCallFrame(int state) throws InterruptedException {
        LkRemoteVoiceCallBody body;
        // userB.next blocks for the friend's next 12000 frame; frames with any other connect state
        // are read and dropped.
        do body = userB.next(12000).getBusinessBody().getRemoteVoiceCallBody(); while (body.getConnectState() != state);
        return body;
    }

    private byte[] callFrame(LkRemoteVoiceCallBody body) {
        // A frame as the friend sends it: cmd 4, her token and id, A as receiver and conversation,
        // empty content and the voice-call body. The local id is made unique with System.nanoTime.
        return LkMessageHead.newBuilder().setCmd(4).setTerminal("Android").setHandle("remote")
                .setToken(b.getMobileToken()).setSenderId(Integer.parseInt(b.getId())).setReceiverId(a)
                .setConversationId(a).setConversationType("private").setContentType(12000).setContent("")
                .setBusinessBody(LKBusinessBody.newBuilder().setRemoteVoiceCallBody(body))
                .setLocalMsgId("call-" + System.nanoTime()).setCreateTimestamp(System.currentTimeMillis())
                .build().toByteArray();
    }

    /** The main screen from a logged-in start, the socket on, and the friend's row tapped. */
    private ChatRoomActivity openChat() throws ReflectiveOperationException {
        Activity main = MainTabs.main();
        MessageDispatcher.getInstance().connectAsync();
        awaitMain(() -> MessageDispatcher.getInstance().isConnected());
        ChatRoomActivity chat = MainTabs.openChat(main, "小红");
        // Exactly one row: the friend's message from setUp.
        awaitMain(() -> shown(chat).size() == 1);
        Backend.settle(); // the history's first page, which replaces the list, has come before anything is sent
        return chat;
    }

    private static List<ChatMessage> shown(Activity chat) {
        // The adapter's data list, read each time it is called, so waits see rows as they arrive.
        return ((BaseMessageAdapter) ((RecyclerView) chat.findViewById(R.id.messageRecycleView)).getAdapter()).getData();
    }

    private static ChatMessage last(Activity chat) {
        List<ChatMessage> list = shown(chat);
        // The list must not be empty, or get throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
