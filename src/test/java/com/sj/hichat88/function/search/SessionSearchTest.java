/*
 * Tests message search across chats: seeds four messages into two conversations, searches "开会" on
 * the conversation page and walks down to a single hit. The first screen lists one row per
 * matching chat, newest chat first, and shows its hit count. Clicking a chat row starts
 * SessionSearchSecondActivity, which is built from that intent and lists a header row followed by
 * that chat's hits. Clicking a hit starts ChatRoomActivity carrying that message.
 */
package com.sj.hichat88.function.search;

import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.search.session.SessionSearchActivity;
import com.sj.hichat88.function.search.session.SessionSearchSecondActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.intent.IntentKeys;
import support.Backend;
import support.MainTabs;

/** Messages searched across chats, grouped per chat; a hit opens the chat at that message. */
@RunWith(RobolectricTestRunner.class)
public class SessionSearchTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800001301");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Stores a message straight into the local store, with no server involved; the search screens
     * read only that store.
     */
    private static void receive(long msgId, int roomId, String type, String text, long time) {
        ChatMessage message = new ChatMessage();
        message.setMsgId(msgId);
        message.setConversationId(roomId);
        message.setConversationType(type);
        message.setContentType(11000);
        message.setContent(text);
        message.setCreateTimestamp(time);
        ChatMessageStore.saveMessage(message);
    }

    /**
     * Lays out every child so that getChildAt can reach rows beyond those Robolectric would
     * otherwise attach.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        layoutAll(rv);
        return rv;
    }

    @Test
    public void hitsGroupedPerChatAndAHitOpensTheChatAtIt() {
        // Times are relative to now, which puts chat 42 (hits at now-1000 and now-2000) ahead of
        // chat 7 (hit at now-60000).
        long now = System.currentTimeMillis();
        receive(1L, 42, "group", "明天开会", now - 1000);
        receive(2L, 42, "group", "开会地点改了", now - 2000);
        receive(3L, 7, "private", "周末开会吗", now - 60_000);
        receive(4L, 7, "private", "好的", now - 50_000);

        // the search on the first tab's conversation page
        SessionSearchActivity search = MainTabs.open(MainTabs.main(), 0, R.id.tv_message_search, SessionSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("开会");
        RecyclerView chats = laidOut(search.findViewById(R.id.recycler_view));
        // Two chats match: 42 with two hits, and 7 with one, since "好的" does not contain the
        // query.
        assertEquals(2, chats.getAdapter().getItemCount());
        // newest chat first; its two hits show as a count
        assertEquals("2条相关记录", ((TextView) chats.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        chats.getChildAt(0).performClick();
        Intent second = shadowOf(search).getNextStartedActivity();
        assertEquals(SessionSearchSecondActivity.class.getName(), second.getComponent().getClassName());
        // The second screen is built from the started intent, so it receives whatever extras the
        // first screen put there.
        SessionSearchSecondActivity oneChat = Robolectric.buildActivity(SessionSearchSecondActivity.class, second).setup().get();
        RecyclerView hits = laidOut(oneChat.findViewById(R.id.recycler_view));
        // the chat's header row, then its hits newest first
        assertEquals(3, hits.getAdapter().getItemCount());

        // Index 0 is the header, then hits newest first: message 1 (now-1000) at index 1, message
        // 2 (now-2000) at index 2.
        hits.getChildAt(2).performClick();
        Intent chat = shadowOf(oneChat).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens at the clicked hit, passed as a Serializable ChatMessage under
        // IntentKeys.chatMessage.
        assertEquals(2L, ((ChatMessage) chat.getSerializableExtra(IntentKeys.chatMessage)).getMsgId());
    }
}
