/*
 * Exercises adding a friend and creating or joining a group through the add screens, from search
 * or creation to the chat that opens. Accounts are made by registering with the SMS code read back
 * from the server, then logging in. Friendships are made by a request and an acceptance sent under
 * each user's session. Two tests post straight to the backend's HTTP endpoints with another user's
 * token, to act as that user on another device. They then wait for the socket push to change this
 * client's local data. Outcomes are checked through started intents and through ApiRequests
 * queries.
 */
package com.sj.hichat88.function.conversation.friends.addnew;

import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.awaitMain;
import static support.Backend.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.conversation.friends.addnew.newfdetails.NewFriendDetailsActivity;
import com.sj.hichat88.function.conversation.friends.friendnew.NewFriendActivity;
import com.sj.hichat88.function.conversation.group.selectuser.SelectGroupUserActivity;
import com.sj.hichat88.function.conversation.group.selecttype.SelectGroupTypeActivity;
import com.sj.hichat88.function.conversation.group.selecttype.SelectVipTypeActivity;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.SubgroupHelper;
import com.sj.hichat88.function.conversation.friends.addnew.groupsearchadd.GroupSearchAddActivity;
import com.sj.hichat88.function.search.group.GroupSearchActivity;
import com.sj.hichat88.function.search.user.UserSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import api.ApiRequests;
import api.AppSession;
import app.intent.IntentKeys;
import app.socket.MessageDispatcher;
import support.Backend;
import support.MainTabs;

/** Adding a friend and creating a group through the add screens, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendOrGroupTest {
    /**
     * Created fresh in setUp and stopped in tearDown. backend.user is the logged-in account each
     * helper restores in the session.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aFindsBByNumberSendsARequestAndBAcceptsIt() {
        UserInfo b = register("13800000002", "小红");
        Activity search = userSearch();
        ((EditText) search.findViewById(R.id.edit_text)).setText(b.getSosoNo());
        // Tapping the result row looks up the typed number. A match opens the details page, which
        // must show the found user's nickname.
        search.findViewById(R.id.search_result_root_layout).performClick();
        awaitMain(() -> shadowOf(search).peekNextStartedActivity() != null);
        Activity details = MainTabs.next(search, NewFriendDetailsActivity.class);
        assertEquals("小红", ((TextView) details.findViewById(R.id.tv_nick_name)).getText().toString());
        // The action button sends the friend request, and the details page finishes once the
        // request is accepted by the server.
        details.findViewById(R.id.btn_action).performClick();
        awaitMain(details::isFinishing);

        // From here the test acts as the second user, who opens the inbox to answer the request.
        AppSession.getInstance().saveUserInfo(b);
        Activity inbox = MainTabs.open(MainTabs.main(), 1, R.id.tv_new_friend, NewFriendActivity.class);
        RecyclerView rows = inbox.findViewById(R.id.rv_contact);
        awaitMain(() -> rows.getAdapter().getItemCount() == 2);
        layoutAll(rows);
        rows.getChildAt(1).performClick();
        Activity verify = MainTabs.next(inbox, NewFriendDetailsActivity.class);
        verify.findViewById(R.id.btn_action).performClick();
        // the success dialog stays a second, then B's chat with A opens
        awaitMain(() -> {
            // Each poll advances the main looper clock by 100 ms. This lets the delayed launch
            // after the success dialog fire, since a plain idle would not reach it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(verify).peekNextStartedActivity() != null;
        });
        // The chat opened for the second user is with the requester, so the room's conversation id
        // equals the requester's id.
        HChatRoom chat = (HChatRoom) nextIntent(verify, ChatRoomActivity.class).getSerializableExtra(IntentKeys.roomInfo);
        assertEquals(Integer.parseInt(backend.user.getId()), chat.getConversationId());

        // The session still holds the second user, so that user's only friend is the requester.
        // After switching back, the requester's only friend is the second user.
        assertEquals(backend.user.getId(), friendIds().get(0));
        AppSession.getInstance().saveUserInfo(backend.user);
        assertEquals(b.getId(), friendIds().get(0));
    }

    @Test
    public void aNumberNoAccountHasShowsNoResult() {
        Activity search = userSearch();
        ((EditText) search.findViewById(R.id.edit_text)).setText("1234567");
        search.findViewById(R.id.search_result_root_layout).performClick();
        // The no-result view appears and the result row is hidden once the server finds no account
        // for the number.
        awaitMain(() -> search.findViewById(R.id.empty_root_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.search_result_root_layout).getVisibility());
        // an edited number is a new search: the no-result view goes
        ((EditText) search.findViewById(R.id.edit_text)).setText("12345678");
        // No awaitMain is used here: hiding the empty view must happen at once on the text change.
        assertEquals(View.GONE, search.findViewById(R.id.empty_root_layout).getVisibility());
    }

    @Test
    public void anOrdinaryGroupWithTwoFriendsIsCreatedAndItsChatOpens() {
        befriend(register("13800000002", "小红"));
        befriend(register("13800000003", "小刚"));
        // The server's subgroups are written into the local store, so the member picker lists both
        // new friends.
        SubgroupHelper.saveSubgroups(result(ApiRequests.listFriendPage()).getData(), 0);

        // the first tab's "添加朋友" -> its group page -> create (an ordinary account picks members at once)
        Activity add = groupPage();
        add.findViewById(R.id.button_create).performClick();
        // An ordinary account skips the type page and goes straight to the picker. The extra is 0,
        // and the default -1 would show that the extra is missing.
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(0, pick.getIntExtra("is_vip", -1));
        Activity users = pickTwoFriends(pick);

        HChatRoom room = (HChatRoom) nextIntent(users, ChatRoomActivity.class).getSerializableExtra(IntentKeys.roomInfo);
        assertEquals("group", room.getConversationType());
        // The group has three members: the creator plus the two picked friends.
        assertEquals(3, result(ApiRequests.getGroupMembers(room.getConversationId())).getData().size());
    }

    @Test
    public void aVipAccountCreatesAVipGroupOfAChosenKind() {
        befriend(register("13800000002", "小红"));
        befriend(register("13800000003", "小刚"));
        for (String phone : new String[]{"13800000001", "13800000002", "13800000003"}) {
            // All three accounts are set to type 2 on the server, so both friends can be picked
            // for the VIP group.
            backend.server.setAccountType(phone, 2); // VIP groups leave out ordinary (type 1) accounts
        }
        // The local copy gets the same type, so the create button takes the VIP path through the
        // type page.
        backend.user.setAccountType(2);
        AppSession.getInstance().saveUserInfo(backend.user);

        // 添加朋友 -> its group page -> create -> group type -> VIP kind -> members
        Activity add = groupPage();
        add.findViewById(R.id.button_create).performClick();
        Activity type = MainTabs.next(add, SelectGroupTypeActivity.class);
        type.findViewById(R.id.vip_group_btn).performClick();
        Activity kind = MainTabs.next(type, SelectVipTypeActivity.class);
        RecyclerView kinds = kind.findViewById(R.id.rvClassify);
        // Waits for the two kinds to load before picking one.
        awaitMain(() -> kinds.getAdapter().getItemCount() == 2);
        layoutAll(kinds);
        kinds.findViewHolderForAdapterPosition(1).itemView.performClick(); // 游戏主播
        kind.findViewById(R.id.tv_confirm).performClick();
        Intent pick = nextIntent(kind, SelectGroupUserActivity.class);
        // The picker is started with is_vip 1, which carries the VIP choice into creation.
        assertEquals(1, pick.getIntExtra("is_vip", -1));
        Activity users = pickTwoFriends(pick);

        HChatRoom room = (HChatRoom) nextIntent(users, ChatRoomActivity.class).getSerializableExtra(IntentKeys.roomInfo);
        GroupInfo made = result(ApiRequests.getGroupById(room.getConversationId(), 0, "")).getData();
        assertEquals(1, made.getVipFlag());
        assertEquals(3, result(ApiRequests.getGroupMembers(room.getConversationId())).getData().size());
        // a 游戏主播 group is an anchor family (type 1)
        assertEquals(made.getId(), result(ApiRequests.getGroupsByType(1)).getData().get(0).getId());
    }

    @Test
    public void whenBAgreesTheRequesterGetsTheFriendOverTheSocket() throws Exception {
        UserInfo b = register("13800000002", "小红");
        // The logged-in user sends a request to the second user, and the request's id is read from
        // the notice page.
        result(ApiRequests.saveMessage(b.getId(), "", "1", "0", "1", "", "我是小明", ""));
        String request = result(ApiRequests.getNotifyPage(1, 1, 1)).data.list.get(0).getId();
        // Opening the main screen starts the socket, which must be connected before the agreement
        // so the push is received.
        MainTabs.main();
        awaitMain(MessageDispatcher.getInstance()::isConnected);

        // B agrees on B's own device: the stand-in pushes 17010 to A
        HttpURLConnection agree = (HttpURLConnection) new URL(backend.server.baseUrl() + "chat/api/message/edit").openConnection();
        agree.setDoOutput(true);
        agree.setRequestProperty("Content-Type", "application/json");
        agree.setRequestProperty("X-CHAT-Token", b.getMobileToken());
        agree.getOutputStream().write(("{\"id\":" + request + ",\"status\":1}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, agree.getResponseCode());

        int friend = Integer.parseInt(b.getId());
        // This client sends no request of its own after the post, so the friend can only reach
        // FriendManager through the socket push.
        awaitMain(() -> FriendManager.getFriend(friend) != null);
        assertEquals("小红", FriendManager.getFriend(friend).getNickName());
    }

    @Test
    public void aMemberGetsAGroupMadeWithItOverTheSocket() throws Exception {
        UserInfo b = register("13800000002", "小红");
        // The main screen runs as the second user, who only learns of the group through the push.
        AppSession.getInstance().saveUserInfo(b);
        Activity main = MainTabs.main();
        awaitMain(MessageDispatcher.getInstance()::isConnected);

        // 小明 makes a group with 小红 on his device: the stand-in tells its members (17011)
        HttpURLConnection save = (HttpURLConnection) new URL(backend.server.baseUrl() + "chat/api/group/save").openConnection();
        save.setDoOutput(true);
        save.setRequestProperty("Content-Type", "application/json");
        save.setRequestProperty("X-CHAT-Token", backend.user.getMobileToken());
        // The group is made with the logged-in user's token and lists only the second user in
        // accountIds.
        save.getOutputStream().write(("{\"vipFlag\":0,\"accountIds\":[" + b.getId() + "]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, save.getResponseCode());

        // its room comes to her conversation list at once, and opens
        ChatRoomActivity chat = MainTabs.openChat(main, "小明、小红");
        assertEquals("group", ((HChatRoom) chat.getIntent().getSerializableExtra(IntentKeys.roomInfo)).getConversationType());
    }

    @Test
    public void aGroupFoundByItsNumberIsAskedToJoinWithANote() {
        UserInfo b = register("13800000002", "小红");
        // The second user creates an empty group and edits its entry settings. The session is then
        // switched back, so the logged-in user is the one who searches.
        AppSession.getInstance().saveUserInfo(b);
        GroupInfo group = result(ApiRequests.saveGroup(0, new long[0])).getData();
        Map<String, Object> verified = new HashMap<>();
        verified.put("id", group.getId());
        verified.put("enterType", 0);
        verified.put("questionType", 1);
        result(ApiRequests.editGroup(verified));
        AppSession.getInstance().saveUserInfo(backend.user);

        // the first tab's "添加朋友" -> its group page -> search
        Activity add = groupPage();
        add.findViewById(R.id.search_group_layout).performClick();
        Activity search = MainTabs.next(add, GroupSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText(String.valueOf(group.getId()));
        // The search page finishes itself and opens the join page for the found group.
        search.findViewById(R.id.ll_search).performClick();
        awaitMain(search::isFinishing);
        Activity join = MainTabs.next(search, GroupSearchAddActivity.class);
        ((EditText) join.findViewById(R.id.verify_edit_view)).setText("我是小明");
        join.findViewById(R.id.btn_action).performClick();
        awaitMain(join::isFinishing);

        // Read as the group's owner, the first notice of that kind must carry the typed note as
        // its remark.
        AppSession.getInstance().saveUserInfo(b);
        assertEquals("我是小明", result(ApiRequests.getNotifyPage(2, 1, -1)).data.list.get(0).getRemark());
    }

    /**
     * Registers with the SMS code the server recorded for the phone, then logs in to get the new
     * user's id and token. The session is reset to backend.user, so later requests still go out as
     * the logged-in account.
     */
    private UserInfo register(String phone, String name) {
        result(ApiRequests.getSmsCode("86", phone, "register", 0));
        result(ApiRequests.registerAccount(backend.server.lastSmsCode(phone), "86", name, "secret1", phone, 0));
        UserInfo user = result(ApiRequests.loginByAccount(phone, "secret1", "acc", "86", "")).getData();
        AppSession.getInstance().saveUserInfo(backend.user);
        return user;
    }

    /** The logged-in user asks u and u agrees, through the stand-in. */
    private void befriend(UserInfo u) {
        result(ApiRequests.saveMessage(u.getId(), "", "1", "0", "1", "", "", ""));
        AppSession.getInstance().saveUserInfo(u);
        result(ApiRequests.editMessage(result(ApiRequests.getNotifyPage(1, 1, 2)).data.list.get(0).getId(), 1, ""));
        AppSession.getInstance().saveUserInfo(backend.user);
    }

    /**
     * Collects friend ids across all subgroups in server order. The tests read index 0 because
     * each account has one friend at that point.
     */
    private List<String> friendIds() {
        List<String> ids = new ArrayList<>();
        for (Subgroup s : result(ApiRequests.listFriendPage()).getData()) {
            for (FriendInfo f : s.getFriendVOList()) ids.add(f.getFriendId());
        }
        return ids;
    }

    /** The user search, as the contacts page's "新的朋友" row -> 添加 -> 搜索 opens it. */
    private static Activity userSearch() {
        Activity notices = MainTabs.open(MainTabs.main(), 1, R.id.tv_new_friend, NewFriendActivity.class);
        notices.findViewById(R.id.btn_action).performClick();
        Activity add = MainTabs.next(notices, AddNewFOrGActivity.class);
        add.findViewById(R.id.search_friend_layout).performClick();
        return MainTabs.next(add, UserSearchActivity.class);
    }

    /** The first tab's "添加朋友" on its group page. */
    private static Activity groupPage() {
        Activity add = MainTabs.open(MainTabs.main(), 0, R.id.tv_message_add, AddNewFOrGActivity.class);
        ((ViewPager) add.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    /** The member picker: the first two friends ticked and confirmed; it closes once the group is made. */
    private static Activity pickTwoFriends(Intent pick) {
        Activity users = Robolectric.buildActivity(SelectGroupUserActivity.class, pick).setup().get();
        ExpandableListView list = users.findViewById(R.id.group_list);
        int friends = 1;
        while (list.getExpandableListAdapter().getChildrenCount(friends) == 0) friends++;
        list.expandGroup(friends);
        for (int child = 0; child < 2; child++) {
            long packed = ExpandableListView.getPackedPositionForChild(friends, child);
            list.performItemClick(null, list.getFlatListPosition(packed), 0);
        }
        MainTabs.pastFastClick();
        users.findViewById(R.id.confirm).performClick();
        awaitMain(users::isFinishing);
        return users;
    }

    /**
     * Consumes the next started intent and asserts it targets the given class. If nothing was
     * started, the dereference fails.
     */
    private static Intent nextIntent(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
