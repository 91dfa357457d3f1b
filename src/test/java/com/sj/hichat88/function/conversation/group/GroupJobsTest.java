/*
 * Robolectric tests that drive the group screens by tapping their views the way a user would, then
 * check the outcome by asking the server through ApiRequests and by reading the local stores
 * (GroupManager, ChatRoomDbUtils, ChatMessageStore). Each test gets a fresh Backend in setUp with
 * two accounts and a group made by the first, and tearDown closes the dispatcher's socket and
 * stops that backend. Tests change the acting account with AppSession.saveUserInfo before calls
 * made for that account. A screen is usually built with Robolectric.buildActivity from the Intent
 * that the previous screen started, following chat, then info, then sub-screen through openChat,
 * openInfo, fromInfo and fromGrid. Replies arrive asynchronously, so results are polled with
 * awaitMain, and a tap is preceded by MainTabs.pastFastClick wherever a screen guards against
 * quick repeat taps.
 */
package com.sj.hichat88.function.conversation.group;

import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;
import static support.Backend.awaitMain;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.conversation.group.groupinfosetting.GroupInfoSettingActivity;
import com.sj.hichat88.function.conversation.group.groupnotity.refuse.RefuseActivity;
import com.sj.hichat88.function.conversation.group.groupnotify.GroupNotifyActivity;
import com.sj.hichat88.function.conversation.group.groupnotity.groupnotityapply.GroupNotityApplyActivity;
import com.sj.hichat88.function.groupinfo.GroupAnnouncementActivity;
import com.sj.hichat88.function.groupinfo.GroupEditAdminActivity;
import com.sj.hichat88.function.groupinfo.GroupEditAdminAddActivity;
import com.sj.hichat88.function.groupinfo.GroupEditAdminRemoveActivity;
import com.sj.hichat88.function.groupinfo.GroupInfoEditActivity;
import com.sj.hichat88.function.groupinfo.GroupIntroduceActivity;
import com.sj.hichat88.function.groupinfo.GroupInviteMemberActivity;
import com.sj.hichat88.function.groupinfo.GroupRemoveMemberActivity;
import com.sj.hichat88.function.groupinfo.SettingAddGroupWaysActivity;
import com.sj.hichat88.function.groupinfo.GroupSettingActivity;
import com.sj.hichat88.function.groupinfo.SelectNewGroupManageActivity;
import com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup.FriendSubgroupActivity;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.qrcode.MyQRcodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiRequests;
import app.socket.MessageDispatcher;
import app.util.SpUtils;
import api.ChatRoomHelper;
import api.AppSession;
import com.sj.hichat88.function.anchorfamily.AnchorFamilyActivity;
import support.Backend;
import tabs.CommentTabTest;
import support.MainTabs;
import support.SocketUser;
import support.Views;

/** Group screens driven by their owner and an applicant, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * Made anew for every test and stopped in tearDown. Its server is also called directly
     * (makeFriends, addQuickFunction) to set up data that no screen is used for.
     */
    private Backend backend;
    /**
     * The account the backend starts with. It creates the shared group and stays the session user
     * unless a test switches to the other account.
     */
    private UserInfo owner;
    /**
     * The second registered account, which plays the applicant, invitee, friend or plain member
     * depending on the test.
     */
    private UserInfo other;
    /**
     * Created in setUp with an empty member array, so it starts with one member, its creator.
     * Member counts asserted later are therefore 1 plus the accounts added, for example 2 after
     * one join or invite.
     */
    private GroupInfo group;
    /**
     * Set only by openRequestPage, so that a test can still reach the notices list after the apply
     * page it led to has been opened. In every other test it stays null.
     */
    private Activity notices;
    @Before
    public void setUp() {
        // backend.user is the account logged in under this login. Its owner role comes from
        // creating the group below while it is the session user.
        backend = new Backend("13800000001");
        owner = backend.user;
        // register returns the new account without making it the session user; tests switch to it
        // explicitly when they need to.
        other = backend.register("13800000002", "小红");
        // No member ids are passed, so the server holds the creator alone. The returned id is a
        // long, and tests cast it to int for the id-based lookups.
        group = result(ApiRequests.saveGroup(0, new long[0])).getData();
    }

    @After
    public void tearDown() {
        // The dispatcher is reached through getInstance, so it outlives a single test. Closing its
        // socket here keeps a connection opened by one test from carrying into the next before the
        // backend itself goes away.
        MessageDispatcher.getInstance().disconnectSocket();
        backend.stop();
    }

    @Test
    public void ownerRefusesAJoinRequestWithAReasonAndTheApplicantSeesIt() {
        // The helper returns with the owner as session user and the apply page for the applicant's
        // request already set up.
        Activity page = openRequestPage();
        page.findViewById(R.id.tvRefuse).performClick();
        // The refuse screen is built from the Intent the tap started, so it receives whatever
        // extras the apply page put in it.
        Intent refusing = shadowOf(page).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(RefuseActivity.class, refusing).setup().get();
        ((EditText) screen.findViewById(R.id.edRefuse)).setText("  人满了 ");
        // The counter counts the trimmed text. The input has two leading spaces, three characters
        // and one trailing space, which gives 3 against the limit of 20.
        assertEquals("3/20", ((TextView) screen.findViewById(R.id.tvRefuseCount)).getText().toString());
        clickTitleText((BaseActivity) screen, "发送");
        // Both the refuse screen and the apply page behind it finish once the refusal is answered,
        // so waiting on both ensures the server has it before it is queried.
        awaitMain(() -> screen.isFinishing() && page.isFinishing());

        // Switched to the applicant so that the notice page below is read as her requests rather
        // than the owner's.
        AppSession.getInstance().saveUserInfo(other);
        Notify mine = result(ApiRequests.getNotifyPage(2, 1, 1)).data.list.get(0);
        assertEquals(-1, mine.getStatus());
        // The counter trims the text, but the reason is stored with its surrounding spaces exactly
        // as typed.
        assertEquals("  人满了 ", mine.getRefuseReason());
    }

    @Test
    public void ownerEditsTheIntroduction() {
        // The intent is the one the info screen starts when its introduction row is tapped. That
        // info screen has already been destroyed by fromInfo.
        BaseActivity screen = Robolectric.buildActivity(GroupIntroduceActivity.class, fromInfo(R.id.info_layout)).setup().get();
        clickTitleText(screen, "编辑");
        // Tapping the title's edit word reveals the editing frame, which is needed before the
        // input can be filled.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_edit).getVisibility());
        ((EditText) screen.findViewById(R.id.et_input)).setText("周末一起爬山");
        clickTitleText(screen, "完成");
        awaitMain(screen::isFinishing);

        // The server copy is checked first. The local copy is updated asynchronously after the
        // reply, so it is polled rather than read once.
        assertEquals("周末一起爬山", result(ApiRequests.getGroupById((int) group.getId(), 0, "")).getData().getDescription());
        awaitMain(() -> "周末一起爬山".equals(GroupManager.getGroup((int) group.getId()).getDescription()));
    }

    @Test
    public void aMemberSetsUpTheGroupFromTheChatMenuOpensItsCardAndQuits() {
        // A second group that includes the other account, so that account can act as an ordinary
        // member of it.
        GroupInfo shared = result(ApiRequests.saveGroup(0, new long[]{Long.parseLong(other.getId())})).getData();
        result(ApiRequests.saveGroupNotice(String.valueOf(shared.getId()), "周六开会"));
        // The flags are written on the server before the member's screens load, so the info and
        // card screens read them when they start.
        result(ApiRequests.editGroup(new HashMap<>(Map.of("id", shared.getId(), "searchFlag", 1, "inviteFlag", 1))));
        // From here on every screen and request acts as the member, not the owner.
        AppSession.getInstance().saveUserInfo(other);
        ActivityController<ChatRoomActivity> chat = openChat(shared);
        ActivityController<GroupInfoSettingActivity> screen = openInfo(chat.get());
        GroupInfoSettingActivity info = screen.get();

        // The group was saved without a name, and the title shows both members' nicknames joined
        // by 、.
        assertEquals("小明、小红", ((TextView) info.findViewById(R.id.group_name_text)).getText().toString());
        TextView count = info.findViewById(R.id.member_count_text);
        TextView notice = info.findViewById(R.id.announcement_text);
        // The member count and the announcement come from separate loads, so both are awaited
        // before the switches are tapped.
        awaitMain(() -> "2人".contentEquals(count.getText()) && "周六开会".contentEquals(notice.getText()));
        Backend.settle(); // the page's own loads answered, so that none lands after the switches' replies
        MainTabs.pastFastClick();
        // Each switch turns selected only after its change is answered, so every toggle is awaited
        // before the next tap.
        info.findViewById(R.id.top_mark_layout).performClick();
        awaitMain(info.findViewById(R.id.top_mark_switch)::isSelected);
        MainTabs.pastFastClick();
        info.findViewById(R.id.shield_mark_layout).performClick();
        awaitMain(info.findViewById(R.id.shield_mark_switch)::isSelected);
        MainTabs.pastFastClick();
        // The note row opens an input dialog, and confirming it saves the note, which then appears
        // in the row.
        info.findViewById(R.id.note_layout).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("爬山群");
        dialog.findViewById(R.id.tv_confirm).performClick();
        awaitMain(() -> "爬山群".contentEquals(((TextView) info.findViewById(R.id.note_text)).getText()));
        // All three per-member settings are read back from the server as the member, confirming
        // the screen sent them.
        GroupInfo mine = result(ApiRequests.getGroupById((int) shared.getId(), 0, "")).getData();
        assertEquals(1, mine.getTopMark());
        assertEquals(1, mine.getShieldMark());
        assertEquals("爬山群", mine.getGroupNote());

        MainTabs.pastFastClick();
        // The QR row starts the card screen, which is built from that Intent to check the group's
        // name and forward row.
        info.findViewById(R.id.qr_layout).performClick();
        Intent qr = shadowOf(info).getNextStartedActivity();
        MyQRcodeActivity card = Robolectric.buildActivity(MyQRcodeActivity.class, qr).setup().get();
        assertEquals("小明、小红", ((TextView) card.findViewById(R.id.nick_name)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_forward).getVisibility());

        // For a member the second menu item quits rather than disbands.
        leave(info);
        // Quitting finishes both the info screen and the chat that opened it.
        awaitMain(() -> chat.get().isFinishing() && info.isFinishing());
        // The quit also removes the group from the member's local store.
        assertNull(GroupManager.getGroup((int) shared.getId()));
        // Switched back to the owner, since the member can no longer list a group she has left.
        AppSession.getInstance().saveUserInfo(owner);
        // Only the owner remains after the member quits.
        assertEquals(1, result(ApiRequests.getGroupMembers((int) shared.getId())).getData().size());
        // The controllers are destroyed so the two activities end before tearDown stops the
        // backend.
        screen.destroy();
        chat.destroy();
    }

    @Test
    public void ownerDisbandsTheGroupFromTheChatMenuAndItsLocalDataGoes() {
        // The owner's own group, which has no other members.
        ActivityController<ChatRoomActivity> chat = openChat(group);
        ActivityController<GroupInfoSettingActivity> screen = openInfo(chat.get());
        GroupInfoSettingActivity info = screen.get();
        // The settings row becomes visible only once the info screen has loaded the group, so this
        // marks that load as done.
        awaitMain(() -> info.findViewById(R.id.group_setting_layout).getVisibility() == View.VISIBLE);
        Backend.settle(); // the chat's group load answered, so that it can't store the group again after the dismissal

        // For the owner the same second menu item disbands the group.
        leave(info);
        awaitMain(() -> chat.get().isFinishing() && info.isFinishing());
        assertNull(GroupManager.getGroup((int) group.getId()));
        // The owner had no group other than this one, so the local store is empty afterwards.
        assertEquals(0, GroupManager.getGroups().size());
        // Disbanding also removes the group's chat room record, not just the group itself.
        assertNull(ChatRoomDbUtils.findRoom((int) group.getId(), "group"));
        screen.destroy();
        chat.destroy();
    }

    @Test
    public void adminAgreesToAJoinRequestInTheNoticesListAndTheApplicantJoins() {
        // The join request is sent as the applicant, with the group's id in the last argument, and
        // the session then returns to the owner who handles it.
        AppSession.getInstance().saveUserInfo(other);
        result(ApiRequests.saveMessage("", "", "2", "0", "3", "", "我想加入", String.valueOf(group.getId())));
        AppSession.getInstance().saveUserInfo(owner);

        // Built without an Intent. Its fragment loads the notices by itself.
        Activity screen = Robolectric.buildActivity(GroupNotifyActivity.class).setup().get();
        // Returns only once the single request is listed and no load is still pending, so a late
        // reload cannot rebind the row under the tap.
        RecyclerView list = awaitNotices(screen);
        View row = bind(list, 0);
        assertEquals("申请加入小明", ((TextView) row.findViewById(R.id.item_notify_subtitle)).getText().toString());
        row.findViewById(R.id.item_notify_accept_tv).performClick();
        // Position 0 is rebound on every poll, so the check reads the row as it stands after the
        // list refreshes rather than the stale view.
        awaitMain(() -> "已同意".contentEquals(((TextView) bind(list, 0).findViewById(R.id.item_notify_status)).getText()));

        // Agreeing added the applicant, giving the creator plus one.
        assertEquals(2, result(ApiRequests.getGroupMembers((int) group.getId())).getData().size());
    }

    @Test
    public void adminOpensAJoinRequestAndAgreesFromItsPage() {
        Activity page = openRequestPage();
        // Captured before agreeing so that the list's later refresh can still be observed after
        // the apply page has finished.
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        page.findViewById(R.id.tvAgree).performClick();
        // The apply page closes itself once its agreement is answered.
        awaitMain(page::isFinishing);

        // On agreeing, the page starts the notices screen.
        assertEquals(GroupNotifyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, result(ApiRequests.getGroupMembers((int) group.getId())).getData().size());
        // the list the page was opened from reloads on 6002
        awaitMain(() -> "已同意".contentEquals(((TextView) bind(list, 0).findViewById(R.id.item_notify_status)).getText()));
    }

    /** 小红 applies; her request's page, opened from the groups page's "消息通知" row and the notices list. */
    private Activity openRequestPage() {
        // The applicant files the request with the group id in the last argument. The owner then
        // becomes session user again to handle it.
        AppSession.getInstance().saveUserInfo(other);
        result(ApiRequests.saveMessage("", "", "2", "0", "3", "", "我想加入", String.valueOf(group.getId())));
        AppSession.getInstance().saveUserInfo(owner);
        // The owner's local store gets the group before the notices open, as a start-up sync would
        // leave it.
        GroupManager.addGroups(Collections.singletonList(group));

        // Opens the main screen's third page (index 2), taps its notify row, and returns the
        // notices screen that the row started.
        notices = MainTabs.open(MainTabs.main(), 2, R.id.tv_group_notify, GroupNotifyActivity.class);
        RecyclerView list = awaitNotices(notices);
        // Tapping the request row starts the apply page, which is built from that Intent below.
        bind(list, 0).findViewById(R.id.item_notify_layout).performClick();
        Intent opened = shadowOf(notices).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(GroupNotityApplyActivity.class, opened).setup().get();
        assertEquals("小红", ((TextView) page.findViewById(R.id.tvApplyerName)).getText().toString());
        assertEquals("申请加入小明", ((TextView) page.findViewById(R.id.tvTip)).getText().toString());
        return page;
    }

    /** The notices list once it holds the one request and both start-up loads (initData's, onResume's) are answered. */
    private static RecyclerView awaitNotices(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The notices fragment is found by type. get() throws if it is absent, which fails the
        // test.
        Object page = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.sj.hichat88.function.conversation.group.groupnotity.GroupNotifyFragment)
                .findFirst().get();
        awaitMain(() -> {
            try {
                // the fragment's pending requests: each load leaves it once its reply is handled
                java.lang.reflect.Field pending = com.evnetor.baseframe.base.fragment.LazyBaseFragment.class.getDeclaredField("compositeDisposable");
                pending.setAccessible(true);
                // Both conditions must hold together. An empty pending set with an empty list, or
                // one item with a load still running, keeps the poll going.
                return ((io.reactivex.disposables.CompositeDisposable) pending.get(page)).size() == 0
                        && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes a test failure at once instead of being polled
                // again.
                throw new AssertionError(e);
            }
        });
        return list;
    }

    @Test
    public void adminDeletesAJoinRequestFromTheNoticesList() {
        AppSession.getInstance().saveUserInfo(other);
        result(ApiRequests.saveMessage("", "", "2", "0", "3", "", "我想加入", String.valueOf(group.getId())));
        AppSession.getInstance().saveUserInfo(owner);

        Activity screen = Robolectric.buildActivity(GroupNotifyActivity.class).setup().get();
        RecyclerView list = awaitNotices(screen);
        // A long press on the row opens the select-list dialog, whose first item is checked below.
        bind(list, 0).findViewById(R.id.item_notify_layout).performLongClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list);
        assertEquals("删除", menu.getAdapter().getItem(0));
        // performItemClick with position 0 picks the menu's first item, the deletion.
        menu.performItemClick(null, 0, 0);
        // The row leaves the adapter only after the server answers.
        awaitMain(() -> list.getAdapter().getItemCount() == 0);

        // The server also holds no request for the group any more, so the deletion was not only
        // local.
        assertTrue(result(ApiRequests.getNotifyPage(2, 1, -1)).data.list.isEmpty());
    }

    @Test
    public void aMemberReadsWhatHappenedInTheGroupInTheSecondTab() {
        // The owner adds the member directly, and that addition is the event the member reads in
        // the tab below.
        result(ApiRequests.addGroupMembers(String.valueOf(group.getId()), Collections.singletonList(other.getId())));
        AppSession.getInstance().saveUserInfo(other);

        // the groups page's "消息通知" row, its second tab
        Activity screen = MainTabs.open(MainTabs.main(), 2, R.id.tv_group_notify, GroupNotifyActivity.class);
        ((ViewPager) screen.findViewById(R.id.friends_view_pager)).setCurrentItem(1);
        // Idling the main looper lets the second tab's fragment attach and lay out before its list
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rcv_notifies);
        // The list holds exactly one event, the invitation.
        awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The event text names the inviter, the invitee and the group.
        assertEquals("小明邀请小红加入群聊 小明", ((TextView) bind(list, 0).findViewById(R.id.contentText)).getText().toString());
    }

    @Test
    public void ownerInvitesAFriendFromTheFriendList() {
        // The owner sends the other account a friend request. As the other account, the first
        // entry of that notice page is then accepted with editMessage.
        result(ApiRequests.saveMessage(other.getId(), "", "1", "0", "1", "", "", ""));
        AppSession.getInstance().saveUserInfo(other);
        result(ApiRequests.editMessage(result(ApiRequests.getNotifyPage(1, 1, 2)).data.list.get(0).getId(), 1, ""));
        AppSession.getInstance().saveUserInfo(owner);
        // The accepted friend is added to the owner's local store, which is where the invite
        // screen reads its friend list.
        FriendManager.addFriend(result(ApiRequests.getFriendInfoList(other.getId(), "1")).getData().getFriendVOList().get(0));

        // Tile -1 is the invite tile, with one member, the owner, in the grid.
        Activity screen = Robolectric.buildActivity(GroupInviteMemberActivity.class, fromGrid(-1, 1)).setup().get();
        ListView friends = screen.findViewById(R.id.lv_members);
        // The single friend appears once the list has loaded.
        awaitMain(() -> friends.getCount() == 1);
        friends.performItemClick(null, 0, 0);
        TextView invite = screen.findViewById(R.id.tv_invite);
        assertEquals("邀请(1人)", invite.getText().toString());
        // the button acts once the group's card has come
        long[] tapped = {0};
        awaitMain(() -> {
            if (System.currentTimeMillis() - tapped[0] > 1000) {
                tapped[0] = System.currentTimeMillis();
                invite.performClick();
            }
            // The server's member list is polled on every round, and the loop stops once the
            // invitee has joined.
            return result(ApiRequests.getGroupMembers((int) group.getId())).getData().size() == 2;
        });
    }

    @Test
    public void ownerInvitesAFriendTickedBeforeSearchingWithOneTickedInTheSearch() {
        // A third account, so that one friend can be ticked before searching and the other during
        // the search.
        UserInfo gang = backend.register("13800000003", "王刚");
        for (UserInfo friend : new UserInfo[]{other, gang}) {
            // The friendship is made on the server directly, then the friend's info is added to
            // the owner's local store.
            backend.server.makeFriends(Integer.parseInt(owner.getId()), Integer.parseInt(friend.getId()));
            FriendManager.addFriend(result(ApiRequests.getFriendInfoList(friend.getId(), "1")).getData().getFriendVOList().get(0));
        }

        Activity screen = Robolectric.buildActivity(GroupInviteMemberActivity.class, fromGrid(-1, 1)).setup().get();
        ListView friends = screen.findViewById(R.id.lv_members);
        // Both friends appear before the search filters the list.
        awaitMain(() -> friends.getCount() == 2);
        friends.performItemClick(null, 0, 0); // 王刚 (W before X)
        ((EditText) screen.findViewById(R.id.et_search)).setText("红");
        assertEquals(1, friends.getCount());
        friends.performItemClick(null, 0, 0); // 小红
        TextView invite = screen.findViewById(R.id.tv_invite);
        // A count of 2 shows that the tick made before filtering survived the search.
        assertEquals("邀请(2人)", invite.getText().toString());
        long[] tapped = {0};
        awaitMain(() -> {
            if (System.currentTimeMillis() - tapped[0] > 1000) {
                tapped[0] = System.currentTimeMillis();
                invite.performClick();
            }
            // Three members: the owner and both invited friends.
            return result(ApiRequests.getGroupMembers((int) group.getId())).getData().size() == 3;
        });
    }

    @Test
    public void aPushOrderInTheGroupIsKeptWhenADeletionSyncFollowsWithinFiveSeconds() throws Exception {
        // A shared group with the other account as member. Its id is kept as an int for the socket
        // frames and the store queries.
        int shared = (int) result(ApiRequests.saveGroup(0, new long[]{Long.parseLong(other.getId())})).getData().getId();
        // Starting the main screen runs the start-up sync that sets the order status awaited
        // below.
        MainTabs.main();
        // 接单 on, as the account's privacy settings come with the start
        awaitMain(() -> SpUtils.getInt("order_status", -1) == 1);
        MessageDispatcher.getInstance().connectAsync();
        awaitMain(() -> MessageDispatcher.getInstance().isConnected());
        // The other account's own socket connection, which sends frames into the group as that
        // member.
        SocketUser member = new SocketUser(other);
        member.write("group", shared, 17082, "101", null);
        // The content joins the group id with two fixed values: a group with id 5 would give
        // "5,1,100".
        member.write("group", shared, 17085, shared + ",1,100", null);
        // frames come in order: once this line is stored, the two before it were taken in
        member.write("group", shared, "好的");
        member.closeBlocking();
        // The store is queried by content type. One match means the last frame, and so the two
        // before it, have been handled.
        awaitMain(() -> ChatMessageStore.queryMessagesByContentTypes(shared, List.of(11000)).size() == 1);

        // The main looper's clock is moved six seconds forward, past the five seconds in the
        // test's name, so any deferred step has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        awaitMain(() -> ChatMessageStore.queryMessagesByContentTypes(shared, List.of(17082)).size() == 1);
        // The first frame's message is still stored with its original content after that time has
        // passed.
        assertEquals("101", ChatMessageStore.queryMessagesByContentTypes(shared, List.of(17082)).get(0).getContent());
    }

    @Test
    public void ownerRemovesAMember() {
        // The other account joins directly, so the remove screen has one member it can pick.
        result(ApiRequests.addGroupMembers(String.valueOf(group.getId()), Collections.singletonList(other.getId())));
        // Tile -2 is the remove tile, with two members in the grid.
        Activity screen = Robolectric.buildActivity(GroupRemoveMemberActivity.class, fromGrid(-2, 2)).setup().get();
        ListView members = screen.findViewById(R.id.hc_lv_select_members);
        // the owner is left out of the list
        awaitMain(() -> members.getCount() == 1);
        // Ticking the member updates the remove button's count.
        members.performItemClick(null, 0, 0);
        TextView remove = screen.findViewById(R.id.hc_tv_remove_items);
        assertEquals("移除(1人)", remove.getText().toString());
        remove.performClick();
        awaitMain(screen::isFinishing);

        // The server keeps one member, and the comparison below shows it is the owner.
        List<HGroupMember> left = result(ApiRequests.getGroupMembers((int) group.getId())).getData();
        assertEquals(1, left.size());
        // The account id is numeric while the UserInfo id is a String, so the id is turned into a
        // string before comparing.
        assertEquals(owner.getId(), String.valueOf(left.get(0).getAccountId()));
    }

    @Test
    public void ownerMakesAMemberAnAdminAndTakesItBack() {
        result(ApiRequests.addGroupMembers(String.valueOf(group.getId()), Collections.singletonList(other.getId())));
        // the info screen's admin row -> the admins' grid: + adds, - removes
        GroupInfoSettingActivity info = info();
        // Waiting for the member count ensures the info screen has loaded before its admin row is
        // tapped.
        awaitMain(() -> "2人".contentEquals(((TextView) info.findViewById(R.id.member_count_text)).getText()));
        MainTabs.pastFastClick();
        info.findViewById(R.id.admin_entry_layout).performClick();
        Activity admins = Robolectric.buildActivity(GroupEditAdminActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        Backend.settle(); // the grid's own load answered, so that it can't replace the grid after the changes
        // With no admins, the grid holds only the add tile at position 0. After one admin is added
        // it holds the admin plus two tiles (3), which puts the remove tile at position 2 for the
        // step below.
        BaseActivity add = Robolectric.buildActivity(GroupEditAdminAddActivity.class, adminTile(admins, 1, 0)).setup().get();
        ListView members = add.findViewById(R.id.list);
        // The only candidate is the other account, since the owner is not offered.
        awaitMain(() -> members.getCount() == 1);
        members.performItemClick(null, 0, 0);
        // The title word carries the ticked count, so it reads 完成(1人) after one tick.
        clickTitleTextPastFastClick(add, "完成(1人)");
        awaitMain(add::isFinishing);
        // The server now lists the member as a manager.
        assertEquals(GroupInfo.TYPE_GRADE_MANAGER, memberStatus(other));

        BaseActivity remove = Robolectric.buildActivity(GroupEditAdminRemoveActivity.class, adminTile(admins, 3, 2)).setup().get();
        ListView list = remove.findViewById(R.id.list);
        awaitMain(() -> list.getCount() == 1);
        // The edit word in the title switches the list into removal mode before the tap.
        clickTitleTextPastFastClick(remove, "编辑");
        MainTabs.pastFastClick();
        // In edit mode, tapping the admin removes the role, which is awaited on the server.
        list.performItemClick(null, 0, 0);
        awaitMain(() -> memberStatus(other) == GroupInfo.TYPE_GRADE_NORMAL);
    }

    @Test
    public void ownerOpensTheGroupFromBothListsOfTheGroupsPageThenRenamesAndDeletesItsSubgroup() {
        // The new subgroup's id comes back as a String and is used as-is in the group-account
        // edit.
        String outdoor = result(ApiRequests.saveGroupClassification("户外")).getData().getId();
        // The group is filed under the new subgroup on the server before the main screen loads.
        result(ApiRequests.editGroupAccount(new HashMap<>(Map.of("groupId", group.getId(), "groupClassificationId", outdoor))));
        Activity main = MainTabs.main();
        MainTabs.page(main, 2);

        // 默认: the groups by my role, a section a role; a header opens its section, a row the chat
        ViewPager pager = main.findViewById(R.id.fragment_group_viewpager);
        // The roles list is looked up inside the pager because the pager's pages hold the lists.
        RecyclerView roles = pager.findViewById(R.id.rcv_groups);
        // A single section header, since the owner has one role across the groups.
        awaitMain(() -> roles.getAdapter().getItemCount() == 1);
        bind(roles, 0).performClick();
        // Once the section is open, the group's row follows its header at position 1.
        assertEquals("小明", ((TextView) bind(roles, 1).findViewById(R.id.tv_group_name)).getText().toString());
        bind(roles, 1).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());

        // 分组: the groups by my subgroups; a long press on a subgroup renames or deletes it
        pager.setCurrentItem(1);
        // Idling lets the subgroups page lay out before its list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView subgroups = pager.findViewById(R.id.recycler_view);
        // Item 0 of the header's long-press menu renames the subgroup.
        subgroupMenu(subgroups, "户外", 0);
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_input)).setText("登山");
        rename.findViewById(R.id.tv_confirm).performClick();
        // Waiting for the new name proves the rename took effect. Item 1 of the menu then deletes
        // the subgroup.
        subgroupMenu(subgroups, "登山", 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.abup_updater_dialog_update_button).performClick();
        // The header disappears once the deletion is answered.
        awaitMain(() -> header(subgroups, "登山") == null);
        // The group itself remains, and its local classification matches the server's after the
        // subgroup was deleted.
        GroupInfo mine = GroupManager.getGroup((int) group.getId());
        assertEquals("小明", mine.getGroupName());
        assertEquals(result(ApiRequests.getGroupById((int) group.getId(), 0, "")).getData().getGroupClassificationId(),
                mine.getGroupClassificationId());
    }

    @Test
    public void aDisbandedGroupIsGoneFromAMembersListsAtTheNextStart() throws Exception {
        long[] withOther = {Long.parseLong(other.getId())};
        // Two groups that both include the other account. The kept one is then renamed.
        GroupInfo kept = result(ApiRequests.saveGroup(0, withOther)).getData();
        result(ApiRequests.editGroup(new HashMap<>(Map.of("id", kept.getId(), "groupName", "登山队"))));
        GroupInfo gone = result(ApiRequests.saveGroup(0, withOther)).getData();
        // The owner posts into each group so that both have a chat room for the member.
        SocketUser mine = new SocketUser(owner);
        mine.write("group", (int) kept.getId(), "周六爬山");
        mine.write("group", (int) gone.getId(), "周日开会");
        mine.closeBlocking();
        // Done as the owner, this removes the second group before the member's session starts.
        result(ApiRequests.deleteGroupAccount(String.valueOf(gone.getId())));
        // The member starts the app next, and only then are the lists read.
        AppSession.getInstance().saveUserInfo(other);

        // 会话: the kept group's room, not the disbanded one's
        Activity main = MainTabs.main();
        RecyclerView rooms = main.findViewById(R.id.mch88sj_rcv_chat_room_list);
        // The kept group's room appears under its new name, and the removed group's default name
        // is absent.
        awaitMain(() -> texts(rooms, R.id.tv_name).contains("登山队"));
        assertFalse(texts(rooms, R.id.tv_name).contains("小明、小红"));
        // 群组 (默认): its one section, opened, holds the kept group only
        MainTabs.page(main, 2);
        RecyclerView roles = main.findViewById(R.id.rcv_groups);
        // One role section, opened below to list its groups.
        awaitMain(() -> roles.getAdapter().getItemCount() == 1);
        bind(roles, 0).performClick();
        // Only the kept group is in the section.
        assertEquals(Collections.singletonList("登山队"), texts(roles, R.id.tv_group_name));
    }

    /** The texts of that view in the list's rows, laid out now. */
    private static List<String> texts(RecyclerView list, int id) {
        // Laying out binds the rows. Only rows attached as children are read, and rows without
        // that view, such as headers, are skipped.
        layoutAll(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    /** Long-presses the subgroup header of that name once it shows and picks an item of its menu. */
    private static void subgroupMenu(RecyclerView list, String name, int item) {
        // Waits for the header, then reads it again for the long press because the list may have
        // been rebound in between.
        awaitMain(() -> header(list, name) != null);
        header(list, name).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list)).performItemClick(null, item, item);
    }

    /**
     * Returns the attached row whose class-name text equals name, or null. Callers use it both to
     * wait for a header to appear and to wait for it to go.
     */
    private static View header(RecyclerView list, String name) {
        layoutAll(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_class_name);
            if (tv != null && name.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void eachControlOfTheGroupsInfoAndSettingsShowsAWordOrAShapeAndASwitchItsState() {
        // Opens the groups page of the main screen, expands the role section and taps the group's
        // row.
        Activity main = MainTabs.main();
        MainTabs.page(main, 2);
        RecyclerView roles = ((ViewPager) main.findViewById(R.id.fragment_group_viewpager)).findViewById(R.id.rcv_groups);
        awaitMain(() -> roles.getAdapter().getItemCount() == 1);
        bind(roles, 0).performClick();
        bind(roles, 1).performClick();
        // MainTabs.next builds the chat that the main screen started, and the info screen is
        // opened from its menu.
        GroupInfoSettingActivity info = openInfo(MainTabs.next(main, ChatRoomActivity.class)).get();
        RecyclerView grid = info.findViewById(R.id.member_recycler);
        // Three items: the one member plus the add and remove tiles.
        awaitMain(() -> grid.getAdapter().getItemCount() == 3);
        for (int id : new int[]{R.id.back_button, R.id.edit_admin_button, R.id.copy_num_button, R.id.edit_button,
                R.id.classification_button, R.id.member_list_layout, R.id.admin_entry_layout, R.id.announcement_layout,
                R.id.info_layout, R.id.qr_layout, R.id.add_ways_layout, R.id.group_setting_layout, R.id.note_layout,
                R.id.subgroup_layout, R.id.top_mark_switch, R.id.shield_mark_switch, R.id.scheduled_delete_layout,
                R.id.search_record_layout, R.id.search_history_layout}) {
            // The resource entry name is the failure message, so a missing control is named in the
            // report.
            assertTrue(info.getResources().getResourceEntryName(id), Views.shows(info.findViewById(id)));
        }
        // Tiles 1 and 2 are the add and remove tiles. Their icons load asynchronously, so each is
        // awaited.
        for (int tile = 1; tile <= 2; tile++) {
            ImageView plusOrMinus = bind(grid, tile).findViewById(R.id.tv_avatar);
            awaitMain(() -> plusOrMinus.getDrawable() != null);
        }

        Activity settings = MainTabs.tapOpen(info, R.id.group_setting_layout, GroupSettingActivity.class);
        for (int id : new int[]{R.id.iv_add_status, R.id.iv_invite_status, R.id.iv_make_add_status, R.id.iv_speak}) {
            assertTrue(info.getResources().getResourceEntryName(id), Views.shows(settings.findViewById(id)));
        }
        ImageView invite = settings.findViewById(R.id.iv_invite_status);
        // The state before the tap is recorded so the assertion holds whichever way the switch
        // starts.
        boolean was = invite.isSelected();
        Drawable before = invite.getDrawable().getCurrent();
        MainTabs.pastFastClick();
        invite.performClick();
        awaitMain(() -> invite.isSelected() != was);
        // getCurrent gives the drawable shown for the switch's current state, so a different
        // object means the picture changed with it.
        assertNotSame(before, invite.getDrawable().getCurrent());
    }

    @Test
    public void ownerHandsTheGroupToAMemberFromItsSettings() {
        // The other account joins so there is someone to hand the group to.
        result(ApiRequests.addGroupMembers(String.valueOf(group.getId()), Collections.singletonList(other.getId())));
        GroupInfoSettingActivity info = info();
        awaitMain(() -> "2人".contentEquals(((TextView) info.findViewById(R.id.member_count_text)).getText()));
        MainTabs.pastFastClick();
        info.findViewById(R.id.group_setting_layout).performClick();
        // The settings screen is built from the Intent that the info screen's settings row
        // started.
        Activity settings = Robolectric.buildActivity(GroupSettingActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        MainTabs.pastFastClick();
        settings.findViewById(R.id.tv_transfer_manage).performClick();
        BaseActivity pick = Robolectric.buildActivity(SelectNewGroupManageActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView members = pick.findViewById(R.id.lv_employees);
        // The owner is not offered, leaving only the other account.
        assertEquals(1, members.getCount());
        members.performItemClick(null, 0, 0);
        clickTitleText(pick, "完成");
        // Finishing the choice opens a confirm dialog, and the handover is sent only once it is
        // confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        awaitMain(pick::isFinishing);

        assertEquals(GroupInfo.TYPE_GRADE_OWNER, memberStatus(other));
        // The roles swap: the new owner is shown as owner and the former owner as a normal member.
        assertEquals(GroupInfo.TYPE_GRADE_NORMAL, memberStatus(owner));
    }

    @Test
    public void ownerMovesTheGroupToANewSubgroupFromItsInfo() {
        GroupInfoSettingActivity info = info();
        Backend.settle(); // the chat's group load answered, so that it can't store the old subgroup after the move
        MainTabs.pastFastClick();
        info.findViewById(R.id.subgroup_layout).performClick();
        Activity pick = Robolectric.buildActivity(FriendSubgroupActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        RecyclerView list = pick.findViewById(R.id.recycler_view);
        // The number of subgroups before adding, so the new one can be expected at that index.
        int before = list.getAdapter().getItemCount();
        ((EditText) pick.findViewById(R.id.et_subgroup_name)).setText("户外");
        pick.findViewById(R.id.tv_add_subgroup).performClick();
        awaitMain(() -> list.getAdapter().getItemCount() == before + 1);
        // The new subgroup is appended at the end, at the old count.
        View row = bind(list, before);
        assertEquals("户外", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Picking the subgroup files the group under it and closes the screen.
        row.performClick();
        awaitMain(pick::isFinishing);

        GroupInfo moved = result(ApiRequests.getGroupById((int) group.getId(), 0, "")).getData();
        assertEquals("户外", moved.getGroupClassificationName());
        // The local copy carries the same classification id as the server.
        assertEquals(moved.getGroupClassificationId(), GroupManager.getGroup((int) group.getId()).getGroupClassificationId());
    }

    @Test
    public void ownerPublishesAnAnnouncementAndAMemberReadsIt() {
        result(ApiRequests.addGroupMembers(String.valueOf(group.getId()), Collections.singletonList(other.getId())));
        // The owner writes the announcement, reached through the info screen's announcement row.
        BaseActivity screen = Robolectric.buildActivity(GroupAnnouncementActivity.class, fromInfo(R.id.announcement_layout)).setup().get();
        clickTitleText(screen, "编辑");
        ((EditText) screen.findViewById(R.id.et_content)).setText("周六晚上八点开会");
        clickTitleText(screen, "完成");
        awaitMain(screen::isFinishing);

        AppSession.getInstance().saveUserInfo(other);
        // Opened again as the member, with the same row leading to the same screen.
        BaseActivity read = Robolectric.buildActivity(GroupAnnouncementActivity.class, fromInfo(R.id.announcement_layout)).setup().get();
        EditText content = read.findViewById(R.id.et_content);
        // The content loads asynchronously, so the field is awaited until it is non-empty.
        awaitMain(() -> content.getText().length() > 0);
        assertEquals("周六晚上八点开会", content.getText().toString());
        // For a member the field is shown but cannot be edited.
        assertFalse(content.isEnabled());
    }

    @Test
    public void ownerRenamesTheGroup() {
        BaseActivity screen = Robolectric.buildActivity(GroupInfoEditActivity.class, fromInfo(R.id.edit_button)).setup().get();
        EditText name = screen.findViewById(R.id.et_group_name);
        // The name field starts with the group's current name.
        assertEquals("小明", name.getText().toString());
        name.setText("登山队");
        // The counter counts the new three-character name against a limit of 25.
        assertEquals("3/25", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
        clickTitleTextPastFastClick(screen, "完成");
        awaitMain(() -> "登山队".equals(result(ApiRequests.getGroupById((int) group.getId(), 0, "")).getData().getGroupName()));
    }

    @Test
    public void ownerChangesOnlyTheDescription() {
        // Only the description changes, and the name is left as it was.
        BaseActivity screen = Robolectric.buildActivity(GroupInfoEditActivity.class, fromInfo(R.id.edit_button)).setup().get();
        ((EditText) screen.findViewById(R.id.et_group_description)).setText("周末爬山");
        clickTitleTextPastFastClick(screen, "完成");
        awaitMain(() -> "周末爬山".equals(result(ApiRequests.getGroupById((int) group.getId(), 0, "")).getData().getDescription()));
    }

    @Test
    public void ownerLetsPeopleJoinWhoAnswerAQuestion() {
        BaseActivity screen = Robolectric.buildActivity(SettingAddGroupWaysActivity.class, fromInfo(R.id.add_ways_layout)).setup().get();
        // The search switch is visible only while the group cannot be searched, as the inline note
        // says.
        assertTrue(screen.findViewById(R.id.search_switch).isShown()); // while the group can't be searched
        screen.findViewById(R.id.search_switch).performClick();
        // The second entry row is chosen, then the second question radio, which reveals the answer
        // input.
        screen.findViewById(R.id.enter_type_layout_2).performClick();
        ((RadioButton) screen.findViewById(R.id.question_radio_2)).setChecked(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.answer_input_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.verify_question_edit)).setText("群主叫什么");
        ((EditText) screen.findViewById(R.id.answer_edit)).setText("小明");
        clickTitleTextPastFastClick(screen, "确定");
        awaitMain(screen::isFinishing);

        // The saved values are read from the server: searchable, the entry type and question type
        // the choices map to, and the question text.
        GroupInfo saved = result(ApiRequests.getGroupById((int) group.getId(), 0, "")).getData();
        assertEquals(1, saved.getSearchFlag());
        assertEquals(0, saved.getEnterType());
        assertEquals(3, saved.getQuestionType());
        assertEquals("群主叫什么", saved.getQuestion());
    }

    @Test
    public void aPlatformMemberAppliesToTwoActivityGroupsAtOnceFromTheCommentsTab() {
        // As the other account, two groups are created with the three-argument saveGroup, and a
        // quick entry is added for the comment tab.
        AppSession.getInstance().saveUserInfo(other);
        result(ApiRequests.saveGroup(3, 1, new long[0]));
        result(ApiRequests.saveGroup(3, 1, new long[0]));
        backend.server.addQuickFunction("活动群", "", "HDQ");

        // The main screen is started through the comment-tab tests' helper for a platform member.
        Activity main = CommentTabTest.startAsPlatformMember(backend, "13800000001");
        main.findViewById(R.id.rb_comment).performClick();
        awaitMain(() -> main.findViewById(R.id.rv_comm_quick) != null);
        RecyclerView quick = main.findViewById(R.id.rv_comm_quick);
        awaitMain(() -> quick.getAdapter().getItemCount() == 1);
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the start itself opened
        bind(quick, 0).performClick();
        Activity family = Robolectric.buildActivity(AnchorFamilyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = family.findViewById(R.id.recyclerView);
        // Both groups are listed on the family screen. Select-all ticks them, and submit sends one
        // request for each.
        awaitMain(() -> list.getAdapter().getItemCount() == 2);
        family.findViewById(R.id.cb_select_all).performClick();
        family.findViewById(R.id.tv_submit).performClick();

        // both requests are among those the member has sent
        awaitMain(() -> result(ApiRequests.getNotifyPage(2, 1, 1)).data.list.size() == 2);
    }

    /** The group chat as the app opens it (ChatRoomActivity.start), the group in the local store as the start's sync leaves it. */
    private ActivityController<ChatRoomActivity> openChat(GroupInfo g) {
        // The server's copy of the group is stored locally first, as the start's sync would leave
        // it.
        GroupManager.addGroups(Collections.singletonList(result(ApiRequests.getGroupById((int) g.getId(), 0, "")).getData()));
        // A plain host activity only calls start. The chat is then built from the Intent that
        // start produced.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomActivity.start(host, ChatRoomHelper.getOrCreateRoom((int) g.getId(), "group"));
        // The controller is returned after setup so callers can destroy the chat later.
        return Robolectric.buildActivity(ChatRoomActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** The group's info as the chat's menu opens it, for the user of the session, and what one of its rows starts. */
    private Intent fromInfo(int row) {
        // The store is filled as in openChat, because the info screen is opened here without a
        // chat.
        GroupManager.addGroups(Collections.singletonList(result(ApiRequests.getGroupById((int) group.getId(), 0, "")).getData()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoSettingActivity.class)
                .putExtra("EXTRA_CONTACT_GROUP_ID", String.valueOf(group.getId()));
        ActivityController<GroupInfoSettingActivity> info = Robolectric.buildActivity(GroupInfoSettingActivity.class, intent).setup();
        MainTabs.pastFastClick();
        info.get().findViewById(row).performClick();
        Intent next = shadowOf(info.get()).getNextStartedActivity();
        // The info screen is taken down once the row's Intent is captured, leaving only the
        // sub-screen in play.
        info.pause().stop().destroy();
        return next;
    }

    /** The group's info as its chat's menu opens it. */
    private GroupInfoSettingActivity info() {
        // Neither controller is kept, so the chat and info screens are never destroyed by the
        // test.
        return openInfo(openChat(group).get()).get();
    }

    /** Taps the info screen's member grid tile (-1 invite, -2 remove) once the grid holds the members; what it starts. */
    private Intent fromGrid(long tile, int members) {
        GroupInfoSettingActivity info = info();
        RecyclerView grid = info.findViewById(R.id.member_recycler);
        // The grid holds the members plus two tiles. The invite tile is at index members and the
        // remove tile one further on. For two members, tile -2 is at position 3.
        awaitMain(() -> grid.getAdapter().getItemCount() == members + 2);
        View row = bind(grid, members + (tile == -1 ? 0 : 1));
        // The tile's tag is its number as a string, which confirms the right tile was tapped.
        assertEquals(String.valueOf(tile), row.getTag());
        row.performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    /** Taps a tile of the admins' grid once it holds count entries; what it starts. */
    private static Intent adminTile(Activity admins, int count, int position) {
        RecyclerView grid = admins.findViewById(R.id.recyclerView);
        // The adapter can be absent at first, so it is checked before its count.
        awaitMain(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        MainTabs.pastFastClick();
        // The click is on the tile's inner layout, not on the row itself.
        bind(grid, position).findViewById(R.id.layout).performClick();
        return shadowOf(admins).getNextStartedActivity();
    }

    /** The title bar's menu button of a group chat opens the group's info. */
    private static ActivityController<GroupInfoSettingActivity> openInfo(ChatRoomActivity chat) {
        MainTabs.pastFastClick();
        chat.findViewById(R.id.iv_menu).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        // Checks that the menu started the info screen before it is built from that Intent.
        assertEquals(GroupInfoSettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GroupInfoSettingActivity.class, next).setup();
    }

    /** The more button's second item (quit, or disband for the owner), confirmed. */
    private static void leave(GroupInfoSettingActivity info) {
        MainTabs.pastFastClick();
        // This button opens the more menu. Item index 1 is its second entry.
        info.findViewById(R.id.classification_button).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list);
        menu.performItemClick(null, 1, 1);
        // The confirm dialog is the latest one, opened by that item.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    private int memberStatus(UserInfo user) {
        // Reads the members as the current session user and returns the status of the one whose
        // account id matches.
        for (HGroupMember m : result(ApiRequests.getGroupMembers((int) group.getId())).getData()) {
            if (String.valueOf(m.getAccountId()).equals(user.getId())) return m.getStatus();
        }
        // An absent account fails with its id as the message.
        throw new AssertionError(user.getId());
    }

    /** Row position of a list, bound as the list shows it. */
    private static View bind(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // layout comes first. A position that still is not attached would fail here.
        layoutAll(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickTitleTextPastFastClick(BaseActivity screen, String text) {
        // Moves past the fast-click guard, then taps the title word.
        MainTabs.pastFastClick();
        clickTitleText(screen, text);
    }

    private static void clickTitleText(BaseActivity screen, String text) {
        // The title bar is searched for a view with exactly that text. A missing view fails with
        // the text as the message.
        View found = Views.withText(screen.getTitleBar(), text);
        assertNotNull(text, found);
        found.performClick();
    }
}
