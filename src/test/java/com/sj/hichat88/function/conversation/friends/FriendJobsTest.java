/*
 * Runs friend requests, subgroups and the contacts list against a StubServer, calling presenters
 * directly where no screen is needed. setUp points the network client at the server through a
 * system property, clears the session and opens the database; tearDown stops the server and clears
 * the property. attach gives a presenter a dynamic proxy for its view interface that records each
 * call's first argument in calls, and await waits on the main looper until a named call appears. A
 * test acts as one user or the other by saving that user into AppSession before the next step.
 */
package com.sj.hichat88.function.conversation.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Backend.awaitMain;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.reply;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TPageList;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup.FriendSubgroupActivity;
import com.sj.hichat88.function.conversation.friends.addnew.newfdetails.NewFriendDetailsPresenter;
import com.sj.hichat88.function.conversation.friends.friendlist.FriendListPresenter;
import com.sj.hichat88.function.conversation.friends.friendnew.NewFriendPresenter;
import com.sj.hichat88.function.conversation.friends.sendaddfriend.SendAddFriendActivity;
import com.sj.hichat88.function.conversation.friends.sendaddfriend.SendAddFriendPresenter;
import com.sj.hichat88.function.manage.db.DbManager;
import com.sj.hichat88.function.manage.db.FriendManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import api.ApiRequests;
import api.AppSession;
import app.chat.network.AppConfig2;
import app.chat.network.RetrofitClient;
import stub.server.StubServer;

/** Friend requests and subgroups between two users, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
    private StubServer server;
    /** What the presenters handed to their views: method name -> first argument. */
    private final Map<String, Object> calls = new ConcurrentHashMap<>();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The property is set before init() so that the client is built against this server's base
        // URL.
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        RetrofitClient.getInstance().init();
        AppSession.getInstance().clearSession();
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    @Test
    public void requestSentByAShowsInBsListAndAfterBAcceptsBothAreFriends() {
        // 小红 is registered first and 小明 second, and register saves each new user as the session,
        // so 小明 is the sender below.
        UserInfo b = register("13800000002", "小红");
        UserInfo a = register("13800000001", "小明");

        SendAddFriendPresenter send = attach(new SendAddFriendPresenter(), "contract.SendAddFriendView");
        send.sendAddFriendRequest(b.getId(), "", "1", "0", "1", "", "我是小明", "");
        await("reloadFriendInfo");

        // The session switches to 小红 so the notice list is loaded as the receiver.
        AppSession.getInstance().saveUserInfo(b);
        NewFriendPresenter notices = attach(new NewFriendPresenter(), "contract.NewFriendView");
        notices.loadNotifiesByType(1, 1, 2);
        TPageList<Notify> page = await("showNotifyList");
        Notify request = page.data.list.get(0);
        assertEquals(Integer.parseInt(a.getId()), request.getUid());
        assertEquals("我是小明", request.getRemark());
        assertEquals(0, request.getStatus());
        // one that came with no id equals only itself, and a set finds it again
        Notify unsent = new Notify();
        // A Notify built with no id is not equal to the received request, yet a HashSet still
        // finds it by itself.
        assertFalse(unsent.equals(request));
        assertTrue(new HashSet<>(Collections.singleton(unsent)).contains(unsent));

        NewFriendDetailsPresenter details = attach(new NewFriendDetailsPresenter(),
                "com.sj.hichat88.function.conversation.friends.addnew.newfdetails.NewFriendDetailsView");
        details.verifyFriend(request.getId(), 1, "");
        await("onAcceptFriendSuccess");

        // friendIds switches the session to the given user, so each side's list is read as that
        // user.
        assertEquals(a.getId(), friendIds(b).get(0));
        assertEquals(b.getId(), friendIds(a).get(0));
    }

    @Test
    public void aRequestFromTheAddFriendScreenCarriesTheNoteAndTheChosenSubgroup() {
        UserInfo b = register("13800000002", "小红");
        UserInfo a = register("13800000001", "小明");
        // This creates the 同学 subgroup for 小明, the current session user, and its id is read back
        // from the friend page.
        reply(ApiRequests.saveFriendClassification("同学"));
        String classmates = subgroup(reply(ApiRequests.listFriendPage()).getData(), "同学").getId();
        FriendInfo card = reply(ApiRequests.getFriendBySosoNo(b.getSosoNo())).getData();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendAddFriendActivity.class).putExtra("FriendInfo", card);
        Activity screen = Robolectric.buildActivity(SendAddFriendActivity.class, intent).setup().get();
        assertEquals("小红", ((TextView) screen.findViewById(R.id.tvContactFriendName)).getText().toString());
        ((EditText) screen.findViewById(R.id.etContactFriendVerifyInfo)).setText("我是你同学小明");
        screen.findViewById(R.id.flContactFriendGrouping).performClick();
        // The picker is not run. The test returns the result it would give, carrying the chosen
        // subgroup's id and name.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FriendSubgroupActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_ID", classmates).putExtra("EXTRA_CONTACT_FRIEND_SUBGROUP_NAME", "同学"));
        assertEquals("同学", ((TextView) screen.findViewById(R.id.tvContactFriendResultGroupingName)).getText().toString());
        screen.findViewById(R.id.btnContactFriendApply).performClick();
        // The screen finishes once the request goes out, so this wait marks the request as sent.
        awaitMain(screen::isFinishing);

        AppSession.getInstance().saveUserInfo(b);
        Notify request = reply(ApiRequests.getNotifyPage(1, 1, 2)).data.list.get(0);
        assertEquals("我是你同学小明", request.getRemark());
        // 小红 accepts, and then 小明's 同学 subgroup must list her as its first friend.
        reply(ApiRequests.editMessage(request.getId(), 1, ""));
        AppSession.getInstance().saveUserInfo(a);
        assertEquals(b.getId(), subgroup(reply(ApiRequests.listFriendPage()).getData(), "同学").getFriendVOList().get(0).getFriendId());
    }

    @Test
    public void aSecondRequestToAFriendIsRefused() {
        UserInfo b = register("13800000002", "小红");
        register("13800000001", "小明");
        reply(ApiRequests.saveMessage(b.getId(), "", "1", "0", "1", "", "", ""));
        // After the second register the session user is 小明; he is kept here so the session can be
        // switched back after 小红 accepts.
        UserInfo a = AppSession.getInstance().getUserInfo();
        AppSession.getInstance().saveUserInfo(b);
        reply(ApiRequests.editMessage(reply(ApiRequests.getNotifyPage(1, 1, 2)).data.list.get(0).getId(), 1, ""));
        AppSession.getInstance().saveUserInfo(a);

        BaseResult again = reply(ApiRequests.saveMessage(b.getId(), "", "1", "0", "1", "", "", ""));
        // Once the two are friends, a second request fails with this server message instead of
        // creating another notice.
        assertEquals("你们已经是好友", again.getMsg());
    }

    @Test
    public void contactsAreSortedAToZByThePinyinOfTheirNoteOrName() {
        register("13800000001", "小明");
        // These friends go straight into the local database, with no server involved.
        FriendManager.addFriend(friend(1L, "小红", ""));
        FriendManager.addFriend(friend(2L, "Tom", "阿梅"));
        FriendManager.addFriend(friend(3L, "8哥", ""));

        attach(new FriendListPresenter(), "com.sj.hichat88.function.conversation.friends.friendlist.FriendListView").loadAndShowFriends();
        List<FriendInfo> shown = await("showFriends");
        List<String> tags = new ArrayList<>();
        for (FriendInfo f : shown) tags.add(f.getTag() + ":" + f.getNickName());
        // Tom has the note 阿梅, so his tag comes from the note (A). 小红 has no note, so hers comes
        // from the name (X). 8哥 starts with a digit, gets the tag 8 and sorts after the letters.
        assertEquals(Arrays.asList("A:Tom", "X:小红", "8:8哥"), tags);
    }

    private static FriendInfo friend(long id, String name, String note) {
        FriendInfo f = new FriendInfo();
        f.setId(id);
        // friendId is the id plus 100, so the row id and the account id never coincide.
        f.setFriendId(String.valueOf(id + 100));
        f.setNickName(name);
        f.setFriendNote(note);
        f.setIsFriend(1);
        return f;
    }

    private static Subgroup subgroup(List<Subgroup> list, String name) {
        for (Subgroup s : list) {
            if (name.equals(s.getClassificationName())) return s;
        }
        // The missing subgroup's name becomes the failure message.
        throw new AssertionError(name);
    }

    /** The friends' account ids of user u, as the contacts tab's presenter loads them. */
    private List<String> friendIds(UserInfo u) {
        AppSession.getInstance().saveUserInfo(u);
        // Clearing calls ensures await sees this load's showSubgroups, not one left from an
        // earlier call.
        calls.clear();
        TabFriendsPresenter presenter = attach(new TabFriendsPresenter(), "contract.FriendGroupView");
        presenter.loadSubgroups();
        List<Subgroup> subgroups = await("showSubgroups");
        List<String> ids = new ArrayList<>();
        for (Subgroup s : subgroups) {
            for (FriendInfo f : s.getFriendVOList()) ids.add(f.getFriendId());
        }
        return ids;
    }

    private UserInfo register(String phone, String name) {
        reply(ApiRequests.getSmsCode("86", phone, "register", 0));
        // The registration uses whatever SMS code the server last issued for this number.
        reply(ApiRequests.registerAccount(server.lastSmsCode(phone), "86", name, "secret1", phone, 0));
        UserInfo user = reply(ApiRequests.loginByAccount(phone, "secret1", "acc", "86", "")).getData();
        AppSession.getInstance().saveUserInfo(user);
        return user;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <P extends BasePresenterImpl> P attach(P presenter, String viewInterface) {
        try {
            Class<?> type = Class.forName(viewInterface);
            Object view = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                // Any hint shown to the user fails the test with the hint's first argument as the
                // message.
                if (method.getName().equals("showHint")) throw new AssertionError(args[0]);
                // The proxy also receives Object methods such as toString, and these are not
                // recorded.
                if (method.getDeclaringClass() == type) calls.put(method.getName(), args == null || args[0] == null ? "" : args[0]);
                // A method returning boolean needs a non-null value, so it gets false; all other
                // methods get null.
                return method.getReturnType() == boolean.class ? false : null;
            });
            presenter.attachView(view);
            return presenter;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T await(String method) {
        awaitMain(() -> calls.containsKey(method));
        assertNotNull(method, calls.get(method));
        // The cast is unchecked, so a wrong expected type only fails where the caller assigns the
        // result.
        return (T) calls.get(method);
    }
}
