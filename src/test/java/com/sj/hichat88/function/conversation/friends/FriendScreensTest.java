/*
 * Drives the contacts screens end to end under Robolectric: each test seeds users, friendships,
 * subgroups or requests through ApiRequests, then opens screens from MainTabs and taps views.
 * After each tap it waits with awaitMain until the screen shows the server's reply. Outcomes are
 * checked twice, on screen and by asking the backend again through ApiRequests. Several steps
 * switch AppSession to another account so that requests go out as that account, then switch back
 * to backend.user before the UI is touched. The private helpers do the shared navigation and the
 * view lookups by text.
 */
package com.sj.hichat88.function.conversation.friends;

import static support.Views.layoutAll;
import static support.Views.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.awaitMain;
import static support.Backend.result;

import android.app.Activity;
import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup.FriendSubgroupActivity;
import com.sj.hichat88.function.conversation.friends.friendinfo.FriendInfoActivity;
import com.sj.hichat88.function.conversation.friends.friendinfo.FriendSignActivity;
import com.sj.hichat88.function.conversation.friends.friendinfo.RecommendToFriendActivity;
import com.sj.hichat88.function.conversation.friends.friendlist.FriendListFragment;
import com.sj.hichat88.function.conversation.friends.friendnew.NewFriendActivity;
import com.sj.hichat88.function.conversation.friends.addnew.AddNewFOrGActivity;
import com.sj.hichat88.function.conversation.friends.addnew.newfdetails.NewFriendDetailsActivity;
import com.sj.hichat88.view.qrcode.android.CaptureActivity;
import qrcode.QrCodeEncoder;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.conversation.friends.friendgroup.FriendGroupFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;
import api.AppSession;
import app.socket.MessageDispatcher;
import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import support.Backend;
import support.MainTabs;
import support.SocketUser;

/** The contacts tab's subgroup page, friend info, requests and QR cards, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {
    /**
     * Created in setUp for the logged-in number and stopped in tearDown, so each test gets its own
     * instance. backend.user is the account that the session is switched back to after acting as
     * someone else.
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
    public void aSubgroupIsRenamedAndDeletedFromTheSubgroupPage() {
        // The subgroup is created on the server before the main screen opens, so it is there when
        // the subgroup page first loads.
        result(ApiRequests.saveFriendClassification("同学"));
        Activity main = MainTabs.main();
        RecyclerView groups = subgroupPage(main);
        // names() re-lays out the list on each poll, so this returns once the server's list has
        // been bound into rows.
        awaitMain(() -> names(groups).contains("同学"));

        // The long press opens a select dialog. Item 0 opens the rename input, and confirming it
        // sends the new name.
        longPress(groups, "同学");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list)).performItemClick(null, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("老同学");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Waiting for the new name proves the rename reached the server and the list was reloaded,
        // not only that the dialog closed.
        awaitMain(() -> names(groups).contains("老同学"));

        // Item 1 of the same select dialog leads to a confirm dialog, and that dialog's confirm
        // button has the update dialog's id.
        longPress(groups, "老同学");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.abup_updater_dialog_update_button).performClick();
        awaitMain(() -> !names(groups).contains("老同学"));
        // Checks the server as well as the screen: no stored subgroup keeps a name with the
        // renamed prefix.
        for (Subgroup s : result(ApiRequests.listFriendPage()).getData()) assertFalse(s.getClassificationName().startsWith("老"));
    }

    @Test
    public void theFriendsInfoPageSetsRemarkPinMuteAndSubgroupAndShowsTheSign() {
        // The sign is a property of the friend's own profile, so the session is switched to that
        // friend to set it. It is switched back before the info page opens.
        UserInfo b = befriend("13800000002", "小红");
        AppSession.getInstance().saveUserInfo(b);
        result(ApiRequests.updateUserProfile(0, 0, b.getId(), "天天向上", null, 0, null, null));
        AppSession.getInstance().saveUserInfo(backend.user);
        FriendInfoActivity info = friendInfo(MainTabs.main(), "小红");
        Backend.settle(); // the page's own loads answered, so that none lands after the switches' replies

        // The remark row opens an input dialog. Confirming it saves the note, and the page title
        // then shows that note instead of the nickname.
        info.findViewById(R.id.viewBackgroundRemarkName).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("红红");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        awaitMain(() -> "红红".contentEquals(((TextView) info.findViewById(R.id.tvName)).getText()));
        // The pin and mute switches report success through isSelected. Each one is awaited before
        // the next tap, so their server replies cannot interleave.
        info.findViewById(R.id.ivTopConversation).performClick();
        awaitMain(info.findViewById(R.id.ivTopConversation)::isSelected);
        info.findViewById(R.id.ivContactFriendInfoShield).performClick();
        awaitMain(info.findViewById(R.id.ivContactFriendInfoShield)::isSelected);
        // The friend record read back from the server must hold all three edits: note, top mark
        // and shield mark.
        FriendInfo stored = result(ApiRequests.getFriendInfoList(b.getId(), "1")).getData().getFriendVOList().get(0);
        assertEquals("红红", stored.getFriendNote());
        assertEquals(1, stored.getTopMark());
        assertEquals(1, stored.getShieldMark());

        // The sign page must show the text saved under the friend's own session earlier in this
        // test.
        info.findViewById(R.id.viewBackgroundPersonalSign).performClick();
        Activity sign = MainTabs.next(info, FriendSignActivity.class);
        assertEquals("天天向上", ((TextView) sign.findViewById(R.id.tv_sign)).getText().toString());

        info.findViewById(R.id.viewBackgroundMoveGroup).performClick();
        Activity move = MainTabs.next(info, FriendSubgroupActivity.class);
        // The move page loads its subgroup list on open. Settling first keeps that load from
        // landing after the add below and changing the count.
        Backend.settle();
        RecyclerView list = move.findViewById(R.id.recycler_view);
        ((EditText) move.findViewById(R.id.et_subgroup_name)).setText("同事");
        move.findViewById(R.id.tv_add_subgroup).performClick();
        // The list grows from one row to two once the new subgroup comes back from the server.
        // After layoutAll, child 1 is the new subgroup.
        awaitMain(() -> list.getAdapter().getItemCount() == 2);
        layoutAll(list);
        list.getChildAt(1).performClick();
        // Tapping the subgroup moves the friend, and the info page's subgroup label then shows the
        // new name.
        awaitMain(() -> "同事".contentEquals(((TextView) info.findViewById(R.id.tMoveGroup)).getText()));
        Subgroup colleagues = result(ApiRequests.listFriendPage()).getData().stream()
                .filter(s -> "同事".equals(s.getClassificationName())).findFirst().get();
        assertEquals(b.getId(), colleagues.getFriendVOList().get(0).getFriendId());
        // The friend's subgroup id in the local FriendManager store must match the server's id, so
        // both sides were updated.
        assertEquals(colleagues.getId(), FriendManager.getFriend(Integer.parseInt(b.getId())).getClassificationId());
    }

    @Test
    public void eachControlOfTheFriendsInfoPageShowsAWordOrAShapeAndThePinSwitchItsState() {
        befriend("13800000002", "小红");
        FriendInfoActivity info = friendInfo(MainTabs.main(), "小红");
        ImageView pin = info.findViewById(R.id.ivTopConversation);
        awaitMain(() -> "小红".contentEquals(((TextView) info.findViewById(R.id.tvName)).getText()));
        Backend.settle();
        // Each listed control must be drawn on the page. The assert message is the resource entry
        // name, so a failure names the view.
        for (int id : new int[]{R.id.ivBack, R.id.ivBtnMore, R.id.ivCopyId, R.id.viewBackgroundRemarkName,
                R.id.viewBackgroundMoveGroup, R.id.viewBackgroundPersonalSign, R.id.viewBackgroundFindChat,
                R.id.viewBgFindNetChat, R.id.viewBgRecommendToFriends, R.id.viewBgShieldConversation,
                R.id.ivContactFriendInfoShield, R.id.viewBgTopConversation, R.id.ivTopConversation, R.id.flDeleteMsg,
                R.id.dctSendMessage, R.id.dctCall, R.id.dctAddFriend}) {
            assertTrue(info.getResources().getResourceEntryName(id), shows(info.findViewById(id)));
        }
        // The drawable is kept from before the tap. The assertNotSame below then checks that the
        // picture changed, not only the selected flag.
        Drawable off = pin.getDrawable().getCurrent();
        pin.performClick();
        awaitMain(pin::isSelected);
        assertNotSame(off, pin.getDrawable().getCurrent());
    }

    @Test
    public void theFriendIsRecommendedToAnotherThenBlockedAndDeleted() throws Exception {
        UserInfo b = befriend("13800000002", "小红");
        UserInfo c = befriend("13800000003", "小刚");
        FriendInfoActivity info = friendInfo(MainTabs.main(), "小红");
        // The recommendation card goes out over the socket, so the test waits for the connection
        // before a second socket client listens as the receiver.
        awaitMain(MessageDispatcher.getInstance()::isConnected);
        SocketUser other = new SocketUser(c);

        info.findViewById(R.id.viewBgRecommendToFriends).performClick();
        Activity pick = MainTabs.next(info, RecommendToFriendActivity.class);
        ExpandableListView friends = pick.findViewById(R.id.elv_contact_list_friend);
        int group = 1;
        while (friends.getExpandableListAdapter().getChildrenCount(group) == 0) group++;
        friends.expandGroup(group);
        // The group must be expanded before its child has a flat position. Clicking the first
        // friend opens a confirm dialog with a reason field.
        friends.performItemClick(null, friends.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_confirm_input)).setText("我的老同学");
        ShadowDialog.getLatestDialog().findViewById(R.id.abup_updater_dialog_update_button).performClick();
        // The receiver's next message with that code must carry the recommended friend's user id.
        LkMessageHead card = other.next(19000);
        assertEquals(Integer.parseInt(b.getId()), card.getBusinessBody().getSystemUserInfo().getUserId());
        // the reason follows the card as a text
        assertEquals("我的老同学", other.next(11000).getContent());
        other.close();
        // Once the receiver's socket is closed, the page's pending load is settled before the menu
        // actions.
        Backend.settle(); // the page's own load answered, so that it can't redraw the old subgroup after the block

        // Menu item 1 blocks the friend. The subgroup label changes to the blocked text, and the
        // server's black mark becomes 1.
        menu(info, 1);
        awaitMain(() -> "黑名单".contentEquals(((TextView) info.findViewById(R.id.tMoveGroup)).getText()));
        assertEquals(1, result(ApiRequests.getFriendInfoList(b.getId(), "1")).getData().getFriendVOList().get(0).getBlackMark());
        // Menu item 2 deletes the friend. The page finishes, and no subgroup on the server still
        // lists that friend's id.
        menu(info, 2);
        awaitMain(info::isFinishing);
        for (Subgroup s : result(ApiRequests.listFriendPage()).getData()) {
            for (FriendInfo f : s.getFriendVOList()) assertFalse(b.getId().equals(f.getFriendId()));
        }
    }

    @Test
    public void aNewRequestShowsTheFriendRedPointAndItsEntryIsDeleted() {
        // The third user is registered without any friendship, so the only link to the logged-in
        // user is the request sent below.
        UserInfo c = backend.register("13800000003", "小刚");
        Activity main = MainTabs.main();
        // The red point is driven by a socket push, so the connection must be up before the
        // request is sent.
        awaitMain(MessageDispatcher.getInstance()::isConnected);
        // The request is sent as the third user to the logged-in user, then the session goes back
        // to the receiver.
        AppSession.getInstance().saveUserInfo(c);
        result(ApiRequests.saveMessage(backend.user.getId(), "", "1", "0", "1", "", "我是小刚", ""));
        AppSession.getInstance().saveUserInfo(backend.user);
        awaitMain(() -> main.findViewById(R.id.tv_friend_point).getVisibility() == View.VISIBLE);

        Activity inbox = MainTabs.open(main, 1, R.id.tv_new_friend, NewFriendActivity.class);
        RecyclerView rows = inbox.findViewById(R.id.rv_contact);
        // The inbox adapter holds two items once the request loads. After layoutAll, child 1 is
        // the request row.
        awaitMain(() -> rows.getAdapter().getItemCount() == 2);
        layoutAll(rows);
        // Long press then item 0 deletes the entry. The adapter empties, and the server's notice
        // page for that kind comes back empty.
        rows.getChildAt(1).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list)).performItemClick(null, 0, 0);
        awaitMain(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(result(ApiRequests.getNotifyPage(1, 1, 2)).data.list.isEmpty());
    }

    @Test
    public void bsScannedCardOpensBsAddPage() {
        UserInfo b = backend.register("13800000002", "小红");
        Activity main = MainTabs.main();
        Activity add = MainTabs.open(main, 0, R.id.tv_message_add, AddNewFOrGActivity.class);
        // Both permissions are granted up front, so tapping scan goes straight to the capture
        // screen without a prompt.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.scan_layout).performClick();
        awaitMain(() -> shadowOf(add).peekNextStartedActivity() != null);
        CaptureActivity scan = (CaptureActivity) MainTabs.next(add, CaptureActivity.class);
        // the camera's frame: B's card as B's own add page draws it
        scan.onFrame(QrCodeEncoder.encode(b.getQrCode(), 400, 400, null));
        awaitMain(scan::isFinishing);
        // The scanner finishes, and the details page is started from the main activity, not from
        // the scanner. That is why the next intent is read from main.
        awaitMain(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity details = MainTabs.next(main, NewFriendDetailsActivity.class);
        assertEquals("小红", ((TextView) details.findViewById(R.id.tv_nick_name)).getText().toString());
    }

    /** The info page's "more" menu: an item, then its confirm dialog. */
    private static void menu(Activity info, int item) {
        // Opens the more menu, picks the given row, and confirms it. Index 1 is block and index 2
        // is delete, as the test above uses them.
        info.findViewById(R.id.ivBtnMore).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list)).performItemClick(null, item, item);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** The contacts page's row of that name opens the chat; the chat's menu opens the friend's info page. */
    private static FriendInfoActivity friendInfo(Activity main, String name) {
        // Page 1 is the contacts tab. The friend list fragment is found recursively because it can
        // sit inside child fragment managers.
        MainTabs.page(main, 1);
        Fragment page = find(((FragmentActivity) main).getSupportFragmentManager(), FriendListFragment.class);
        RecyclerView rows = page.getView().findViewById(R.id.recycler_view);
        View[] row = {null};
        // Each poll measures and lays out the list at 1080 by 5000, so rows bound since the last
        // poll are found. If several rows carry the name, the last one wins.
        awaitMain(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 5000);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView tv = rows.getChildAt(i).findViewById(R.id.tv_nick_name);
                if (tv != null && name.contentEquals(tv.getText())) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        while (shadowOf(main).getNextStartedActivity() != null) ;
        row[0].performClick();
        Activity chat = MainTabs.next(main, ChatRoomActivity.class);
        return MainTabs.tapOpen(chat, R.id.iv_menu, FriendInfoActivity.class);
    }

    /** The logged-in user asks a new user and that user agrees, through the stand-in. */
    private UserInfo befriend(String phone, String name) {
        // A request is sent from the logged-in user, then accepted as the new user. The first
        // entry of the new user's notice page is taken to be that request.
        UserInfo u = backend.register(phone, name);
        result(ApiRequests.saveMessage(u.getId(), "", "1", "0", "1", "", "", ""));
        AppSession.getInstance().saveUserInfo(u);
        result(ApiRequests.editMessage(result(ApiRequests.getNotifyPage(1, 1, 2)).data.list.get(0).getId(), 1, ""));
        AppSession.getInstance().saveUserInfo(backend.user);
        return u;
    }

    /** The first tab's 好友 page, then its 分组 page: the subgroup list. */
    private static RecyclerView subgroupPage(Activity main) {
        MainTabs.page(main, 1);
        // The friends fragment is found first. Selecting its tab 1 and idling the main looper
        // creates the subgroup fragment in its child manager.
        Fragment friends = find(((FragmentActivity) main).getSupportFragmentManager(), TabFriendsFragment.class);
        ((TabLayout) friends.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return find(friends.getChildFragmentManager(), FriendGroupFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Searches depth first through each fragment and its child fragments and returns the first
     * instance of the type. It returns null if there is none, and callers then fail on the
     * dereference.
     */
    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Measuring and laying out forces rows to bind. Children without a subgroup-name view are
     * skipped, and names come back in child order.
     */
    private static List<String> names(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_class_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /**
     * Lays the list out through names(), then long-presses every child whose name matches, so a
     * duplicate name would be pressed twice.
     */
    private static void longPress(RecyclerView list, String name) {
        names(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_class_name);
            if (tv != null && name.contentEquals(tv.getText())) list.getChildAt(i).performLongClick();
        }
    }
}
