package com.sj.hichat88.function.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.search.friend.FriendGroupSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.intent.IntentKeys;
import support.Backend;

/** Issue 13 job 2: friends and groups searched by pinyin (groups first); a friend's row opens the private chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendGroupSearchTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800001302");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pinyinFindsGroupAndFriendAndTheFriendsRowOpensTheChat() {
        FriendInfo friend = new FriendInfo();
        friend.setId(205L);
        friend.setFriendId("205");
        friend.setNickName("李雷");
        friend.setIsFriend(1);
        FriendManager.addFriend(friend);
        GroupInfo group = new GroupInfo();
        group.setId(88L);
        group.setGroupName("李家群");
        GroupManager.addGroups(Collections.singletonList(group));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FriendGroupSearchActivity.start(host, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        FriendGroupSearchActivity search = Robolectric.buildActivity(FriendGroupSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("li");
        ListView results = search.findViewById(R.id.lv_result);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("group", ((FriendInfo) results.getAdapter().getItem(0)).getType());

        results.performItemClick(null, 1, 1);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        HChatRoom room = (HChatRoom) chat.getSerializableExtra(IntentKeys.roomInfo);
        assertEquals(205, room.getConversationId());
        assertEquals("private", room.getConversationType());
    }
}
