/*
 * Walks from a group's info screen into its record search and on to the pictures list, and checks
 * that only picture messages appear, under one day header. A group is created through ApiRequests
 * and added to GroupManager, three messages are written straight into ChatMessageStore, and then
 * three activities are built in turn, each from the intent the one before it started. The Backend
 * field is created before each test and stopped after it.
 */
package com.sj.hichat88.function.groupinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.conversation.group.groupinfosetting.GroupInfoSettingActivity;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.ChatMessageStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import api.ApiRequests;
import support.Backend;
import support.MainTabs;

/** A room's chat records, searched for pictures, grouped by day. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordSearchTest {
    /**
     * Made anew in setUp for one phone number and stopped in tearDown, so each test gets its own
     * Backend.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000612");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Writes a group message into the local store as if it had arrived. Only the id, the group,
     * the conversation type "group", the content type and the time are set; every other field
     * keeps its ChatMessage default.
     */
    private static void receive(int groupId, long msgId, int contentType, long time) {
        ChatMessage message = new ChatMessage();
        message.setMsgId(msgId);
        message.setConversationId(groupId);
        message.setConversationType("group");
        message.setContentType(contentType);
        message.setCreateTimestamp(time);
        ChatMessageStore.saveMessage(message);
    }

    @Test
    public void picturesEntryListsTheRoomsPicturesOfOneDay() throws ReflectiveOperationException {
        MainTabs.forgetLastTap();
        // saveGroup is called with 0 and an empty id array, and the group data in the reply is
        // also added to GroupManager, so the info screen can find the group locally by its id.
        GroupInfo group = Backend.result(ApiRequests.saveGroup(0, new long[0])).getData();
        GroupManager.addGroups(Collections.singletonList(group));
        // Narrowed to int because ChatMessage conversation ids take an int; the same value goes
        // into the intent extra as a string.
        int id = (int) group.getId();
        long time = 1700000000000L;
        // Two messages of content type 13000 and one of 13001, each one second apart. 13000 is the
        // search_type the pictures entry passes, so messages 1 and 2 should be listed and message
        // 3 left out.
        receive(id, 1L, 13000, time);
        receive(id, 2L, 13000, time - 1000);
        receive(id, 3L, 13001, time - 2000);

        // the group info's row, as the chat's menu opens the info
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoSettingActivity.class)
                .putExtra("EXTRA_CONTACT_GROUP_ID", String.valueOf(id));
        // setup() takes the activity through create, start and resume. The one-second idle then
        // advances the main looper so work posted during setup runs before the search row is
        // clicked.
        GroupInfoSettingActivity info = Robolectric.buildActivity(GroupInfoSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        info.findViewById(R.id.search_record_layout).performClick();
        // Built from the intent the info screen started on the click, so the search screen gets
        // exactly the extras the real navigation gives it.
        ChatRecordSearchSingleActivity search = Robolectric.buildActivity(ChatRecordSearchSingleActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.tv_pic).performClick();

        Intent next = shadowOf(search).getNextStartedActivity();
        // The default of 0 would show up here if the pictures entry had not put a search_type
        // extra at all.
        assertEquals(13000, next.getIntExtra("search_type", 0));
        ChatSearchVideoAndPicActivity pictures = Robolectric.buildActivity(ChatSearchVideoAndPicActivity.class, next).setup().get();
        assertEquals("图片", ((TextView) pictures.findViewById(R.id.chat_search_title)).getText().toString());
        // the day's header and its two pictures; the video stays out
        assertEquals(3, ((RecyclerView) pictures.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
