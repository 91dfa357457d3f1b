/*
 * Tests the push-order list in an anchor family's group chat. The shared openRoom helper, also
 * used by the member-group test, registers a second user, creates a group with her and the test
 * user, posts her order under that session, classes the group on the server, writes one group
 * message over her socket, and opens the room from the main screen's conversation row. The test
 * then taps the function bar's first item and waits for the fragment dialog's list to hold the
 * single order.
 */
package tabs;

import static support.Views.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequests;
import api.AppSession;
import support.Backend;
import support.SocketUser;
import support.MainTabs;

/** In an anchor family's group chat, the function bar's 推单 lists the anchors' orders of the room. */
@RunWith(RobolectricTestRunner.class)
public class GroupPushOrderTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000173");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void roomListsItsAnchorsOrders() throws Exception {
        // Class type "1" gives the room the function bar checked below; the member-group test uses
        // "3" instead.
        FragmentActivity room = openRoom(backend, "主播家族群", "主播家族", "1");

        RecyclerView functions = room.findViewById(R.id.rvFunction);
        Backend.awaitMain(() -> functions.getAdapter() != null && functions.getAdapter().getItemCount() > 0);
        // Children exist only after layout, and the first one must be 推单.
        View push = layout(functions).getChildAt(0);
        assertEquals("推单", ((TextView) push.findViewById(R.id.tvFunction)).getText().toString());
        push.performClick();
        // The fragment is added asynchronously, and its view comes later still, hence two waits.
        Backend.awaitMain(() -> room.getSupportFragmentManager().findFragmentByTag("PushOrderListDialog") != null);
        Fragment dialog = room.getSupportFragmentManager().findFragmentByTag("PushOrderListDialog");
        Backend.awaitMain(() -> dialog.getView() != null);
        RecyclerView orders = dialog.requireView().findViewById(R.id.recyclerView);
        // One order: the one openRoom published.
        Backend.awaitMain(() -> orders.getAdapter().getItemCount() == 1);
    }

    /** 安娜 publishes an order to her group (pushGroup), of that class; I open the room from its conversation row. */
    static FragmentActivity openRoom(Backend backend, String pushGroup, String className, String classType) throws Exception {
        // A second user who publishes the order and writes to the group.
        UserInfo anna = backend.register("13800000174", "安娜");
        // API calls use the session's user, so the group and the order are created as 安娜.
        AppSession.getInstance().saveUserInfo(anna);
        // The group's members are the test's own user, and its id is read from the result.
        int group = (int) Backend.result(ApiRequests.saveGroup(0, new long[]{Long.parseLong(backend.user.getId())})).getData().getId();
        Map<String, Object> order = new HashMap<>();
        order.put("pushGroup", pushGroup);
        order.put("playType", 0);
        order.put("contest", "英超");
        order.put("matchAgainst", "阿森纳vs切尔西");
        order.put("anchorRecommend", "主胜");
        Backend.result(ApiRequests.savePushOrder(order));
        // The session goes back to the test's user before any screen opens.
        AppSession.getInstance().saveUserInfo(backend.user);
        // The class name and type decide which push-order view the room shows, as the two tests
        // using this helper show.
        backend.server.setGroupClass(group, className, classType, 1);
        SocketUser a = new SocketUser(anna);
        // One group message gives the conversation list a row; the socket is closed, waiting for
        // the close, before the main screen starts.
        a.write("group", group, "今晚推单");
        a.closeBlocking();

        MainTabs.forgetLastTap();
        Activity main = MainTabs.main();
        // The row only exists once the list has been laid out after data arrives.
        Backend.awaitMain(() -> {
            RecyclerView list = main.findViewById(R.id.mch88sj_rcv_chat_room_list);
            return list != null && layout(list).getChildCount() > 0;
        });
        ((RecyclerView) main.findViewById(R.id.mch88sj_rcv_chat_room_list)).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not launch started activities, so the room is built from the captured
        // Intent.
        return (FragmentActivity) Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
    }
}
