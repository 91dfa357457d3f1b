/*
 * Tests the friend search reached from the contacts page, from server data to a started chat. A
 * Backend registers a second account and makes it a friend of the session user. The test waits
 * until the app start has loaded that one friend, types a pinyin query into the search box and
 * checks the single result row. Clicking the row must start ChatRoomActivity with a private room
 * for the friend's id.
 */
package com.sj.hichat88.function.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.search.friend.FriendGroupSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.intent.IntentKeys;
import support.Backend;
import support.MainTabs;

/** From the contacts page, friends (not groups) searched by pinyin; a friend's row opens the private chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendGroupSearchTest {
    private Backend backend;

    @Before
    public void setUp() {
        // The phone number sets up the session account for this test; tearDown stops the same
        // backend.
        backend = new Backend("13800001302");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pinyinFindsAFriendAndItsRowOpensTheChat() {
        // The new account's id comes back as a string and is parsed to int, because makeFriends
        // and the room's conversation id both compare as ints.
        int friend = Integer.parseInt(backend.register("13800001303", "李雷").getId());
        backend.server.makeFriends(Integer.parseInt(backend.user.getId()), friend);
        Activity main = MainTabs.main();
        // the start brings the friend from the server
        Backend.awaitMain(() -> FriendManager.getFriends().size() == 1);

        // the search on the first tab's contacts page looks for friends only
        FriendGroupSearchActivity search = MainTabs.open(main, 1, R.id.tv_message_search, FriendGroupSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("li");
        ListView results = search.findViewById(R.id.lv_result);
        // "li" must match the friend named 李雷 by pinyin, giving one row.
        assertEquals(1, results.getAdapter().getCount());

        // The view argument is null, since the click is resolved from the position, 0, alone.
        results.performItemClick(null, 0, 0);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // The room travels as a Serializable extra under IntentKeys.roomInfo; its id must be the
        // friend's id and its type "private".
        HChatRoom room = (HChatRoom) chat.getSerializableExtra(IntentKeys.roomInfo);
        assertEquals(friend, room.getConversationId());
        assertEquals("private", room.getConversationType());
    }
}
