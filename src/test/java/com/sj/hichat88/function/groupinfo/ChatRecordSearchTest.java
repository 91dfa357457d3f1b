package com.sj.hichat88.function.groupinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.manage.db.ChatMessageStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Backend;

/** Issue 12, job 5: a room's chat records, searched for pictures, grouped by day. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordSearchTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000612");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void receive(long msgId, int contentType, long time) {
        ChatMessage message = new ChatMessage();
        message.setMsgId(msgId);
        message.setConversationId(42);
        message.setConversationType("group");
        message.setContentType(contentType);
        message.setCreateTimestamp(time);
        ChatMessageStore.saveMessage(message);
    }

    @Test
    public void picturesEntryListsTheRoomsPicturesOfOneDay() {
        long time = 1700000000000L;
        receive(1L, 13000, time);
        receive(2L, 13000, time - 1000);
        receive(3L, 13001, time - 2000);

        // as GroupInfoSettingActivity opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRecordSearchSingleActivity.class);
        intent.putExtra("from", 0);
        intent.putExtra("room_id", 42);
        ChatRecordSearchSingleActivity search = Robolectric.buildActivity(ChatRecordSearchSingleActivity.class, intent).setup().get();
        search.findViewById(R.id.tv_pic).performClick();

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(13000, next.getIntExtra("search_type", 0));
        ChatSearchVideoAndPicActivity pictures = Robolectric.buildActivity(ChatSearchVideoAndPicActivity.class, next).setup().get();
        assertEquals("图片", ((TextView) pictures.findViewById(R.id.chat_search_title)).getText().toString());
        // the day's header and its two pictures; the video stays out
        assertEquals(3, ((RecyclerView) pictures.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
