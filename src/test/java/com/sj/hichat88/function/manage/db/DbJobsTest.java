/*
 * Tests the local database layer under Robolectric by writing through the static store helpers and
 * reading back through the same helpers: messages, chat rooms, friends, groups, group members,
 * subgroups and drafts. setUp saves a session user with id "100" into AppSession and only then
 * runs DbManager.init, so every store opens with that user already current. The first test alone
 * goes below the helpers, reading the raw SQLite handle to compare the schema version after a
 * second init.
 */
package com.sj.hichat88.function.manage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.MemberInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.DraftData;
import com.sj.hichat88.bean.msg.SendInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import api.AppSession;
import app.dao.DaoMaster;

@RunWith(RobolectricTestRunner.class)
public class DbJobsTest {
    private Context context;

    @Before
    public void setUp() {
        // One application context serves both the initial DbManager.init and the re-init and file
        // lookup in the first test.
        context = RuntimeEnvironment.getApplication();
        UserInfo me = new UserInfo();
        me.setId("100");
        me.setMobileToken("t");
        // The id "100" is the same user the fixtures use as senderId 100 and accountId "100", and
        // it is the "me" in the group-owner checks.
        AppSession.getInstance().saveUserInfo(me);
        DbManager.getInstance().init(context);
    }

    /**
     * Every fixture sits in conversation 200 of type "private", so the paging, deletion and
     * conversation-wide queries below all see the same set of rows.
     */
    private static ChatMessage message(long msgId, String localMsgId, long time, String content) {
        ChatMessage m = new ChatMessage();
        m.setMsgId(msgId);
        m.setLocalMsgId(localMsgId);
        m.setConversationId(200);
        m.setConversationType("private");
        m.setSenderId(100);
        m.setContentType(11000);
        m.setCreateTimestamp(time);
        m.setContent(content);
        SendInfo info = new SendInfo();
        // The nickname lives in a nested SendInfo, so reading it back shows the nested object
        // survives storage, not just the flat columns.
        info.setNickname("我");
        m.setSendInfo(info);
        return m;
    }

    @Test
    public void storeOpensAsApploaderDoesAndKeepsDataWhenReopened() {
        ChatMessageStore.saveMessage(message(1, null, 1000, "你好"));

        // A second init on the same context has to reopen the existing file: the message saved
        // just before is still readable afterwards.
        DbManager.getInstance().init(context);

        // SQLiteDatabase.getVersion reads the file's user_version, which must equal
        // DaoMaster.SCHEMA_VERSION after opening.
        SQLiteDatabase raw = (SQLiteDatabase) DbManager.getInstance().getSession().getDatabase().getRawDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, raw.getVersion());
        assertTrue(context.getDatabasePath("hichat.db").exists());
        ChatMessage stored = ChatMessageStore.getMessage(1L);
        assertEquals("你好", stored.getContent());
        assertEquals("我", stored.getSendInfo().getNickname());
    }

    @Test
    public void messagesAreSentPagedSearchedPinnedAndDeleted() {
        // Saved with msgId 0 and local id "local-1"; markSendSuccess then gives it server id 11
        // and time 1100, and getMessage(11L) finds it under the new id with send status 1.
        ChatMessageStore.save(message(0, "local-1", 1000, "hello one"));
        ChatMessageStore.markSendSuccess(11, "local-1", 1100);
        // Adds msgIds 12 to 15 at times 1200 to 1500; for example i = 3 gives id 13 at time 1300.
        for (int i = 2; i <= 5; i++) {
            ChatMessageStore.saveMessage(message(10 + i, null, 1000 + i * 100, "msg " + i));
        }

        ChatMessage sent = ChatMessageStore.getMessage(11L);
        assertEquals(1, sent.getMsgSendStatus());
        assertEquals(1100, sent.getCreateTimestamp());

        // Passing true and timestamp 0 returns the newest three in ascending order, 13, 14, 15;
        // paging before message 13's time 1300 returns the remaining two, 11 and 12.
        List<ChatMessage> firstPage = ChatMessageStore.queryDBMessageBefore(true, 200, "private", 0, 3);
        assertEquals(Arrays.asList(13L, 14L, 15L), msgIds(firstPage));
        List<ChatMessage> older = ChatMessageStore.queryDBMessageBefore(false, 200, "private", firstPage.get(0).getCreateTimestamp(), 3);
        assertEquals(Arrays.asList(11L, 12L), msgIds(older));

        // Only "hello one" contains "one", so the search returns message 11 alone.
        assertEquals(Arrays.asList(11L), msgIds(ChatMessageStore.searchByContent("one")));

        ChatMessageStore.setTopStatus(200, "private", 12, 1);
        assertEquals(1, ChatMessageStore.getMessage(12L).getIsTop());
        ChatMessageStore.updateTopStatusByMsgIds(Collections.singletonList(12L), 0);
        assertEquals(0, ChatMessageStore.getMessage(12L).getIsTop());

        // With 14 and 15 gone, a limit of 10 returns the three left, 11, 12 and 13.
        ChatMessageStore.deleteMessages(200, "private", Arrays.asList(14L, 15L), 0);
        assertEquals(Arrays.asList(11L, 12L, 13L), msgIds(ChatMessageStore.queryDBMessageBefore(true, 200, "private", 0, 10)));

        // Takes the conversation id as the string "200"; afterwards even the sent message 11 is
        // gone.
        ChatMessageStore.deleteConversationMessages("200", "private");
        assertNull(ChatMessageStore.getMessage(11L));
    }

    private static List<Long> msgIds(List<ChatMessage> messages) {
        return ChatMessageStore.extractMsgIds(messages);
    }

    @Test
    public void roomsAreUpsertedCountedMarkedOrderedAndDeleted() {
        // A room is identified by conversation id and type together; 200/"private" and 300/"group"
        // are two separate rooms.
        HChatRoom a = new HChatRoom(200, "private");
        a.setUserId("100");
        a.setLastMsgTime(1000);
        a.setUnreadNum(1);
        ChatRoomDbUtils.saveChatRoom(a);
        HChatRoom b = new HChatRoom(300, "group");
        b.setUserId("100");
        b.setLastMsgTime(2000);
        ChatRoomDbUtils.saveChatRoom(b);

        // Saving a room read back from the store updates it in place: unread goes from 1 to 2 and
        // the room count stays at 2.
        HChatRoom again = ChatRoomDbUtils.findRoom(200, "private");
        again.setUnreadNum(again.getUnreadNum() + 1);
        again.setLastMsgTime(3000);
        ChatRoomDbUtils.saveChatRoom(again);
        assertEquals(2, ChatRoomDbUtils.getUnreadCount(200, "private"));
        assertEquals(2, ChatRoomDbUtils.getAllRooms().size());

        ChatRoomDbUtils.clearUnread(200, "private");
        assertEquals(0, ChatRoomDbUtils.getUnreadCount(200, "private"));

        ChatRoomDbUtils.updateShieldMark(200, "private", 1);
        ChatRoomDbUtils.updateTopMark(300, "group", 1);
        List<HChatRoom> rooms = ChatRoomDbUtils.getRoomList();
        // After the marks, TopComparator puts the topped room 300 first, and the shielded room 200
        // follows with shield mark 1.
        Collections.sort(rooms, new HChatRoom.TopComparator());
        assertEquals(300, rooms.get(0).getConversationId());
        assertEquals(1, rooms.get(1).getShieldMark());

        ChatRoomDbUtils.deleteRoomById("300", "group");
        assertNull(ChatRoomDbUtils.findRoom(300, "group"));
        assertEquals(1, ChatRoomDbUtils.getRoomList().size());
    }

    @Test
    public void friendsGroupsMembersAndSubgroupsFromServerLists() {
        FriendInfo zhang = new FriendInfo("201");
        zhang.setNickName("张三");
        zhang.setIsFriend(1);
        FriendInfo li = new FriendInfo("202");
        li.setNickName("李四");
        li.setIsFriend(1);
        Subgroup friends = new Subgroup();
        friends.setId("1");
        friends.setAccountId("100");
        friends.setClassificationName("我的好友");
        friends.setIsDefault(1);
        friends.setFriendVOList(Arrays.asList(zhang, li));
        // The second argument picks the list kind: 0 for friend subgroups and 1 for group
        // subgroups, matching getSubgroups(0) and getSubgroups(1) below.
        SubgroupHelper.saveSubgroups(Collections.singletonList(friends), 0);

        GroupInfo group = new GroupInfo();
        group.setId(7);
        group.setGroupName("群七");
        group.setGroupClassificationId(2);
        group.setIsAdmin(2);
        Subgroup groups = new Subgroup();
        groups.setId("2");
        groups.setAccountId("100");
        groups.setIsDefault(1);
        groups.setGroupVOList(Collections.singletonList(group));
        SubgroupHelper.saveSubgroups(Collections.singletonList(groups), 1);

        assertEquals(2, FriendManager.getFriends().size());
        // The friend row carries its subgroup's classification name, copied in during
        // saveSubgroups.
        assertEquals("我的好友", FriendManager.getFriendInfo(201).getClassificationName());
        assertEquals(2, SubgroupHelper.getSubgroups(0).get(0).getFriendVOList().size());
        assertEquals("群七", SubgroupHelper.getSubgroups(1).get(0).getGroupVOList().get(0).getGroupName());

        MemberInfo vo = new MemberInfo();
        vo.setNickName("张三");
        // Two members of group 7, users 100 and 201; only the second has an account object, and
        // countGroupMembers(7, 2) finds exactly one of them.
        GroupMemberHelper.saveGroupMembers(Arrays.asList(
                new HGroupMember(1, 100, 2, 7, 0, 0, 0, 0, null, "1", null, null),
                new HGroupMember(2, 201, 1, 7, 0, 0, 0, 0, null, "1", null, vo)));
        GroupMemberHelper.setGroupRemarks(7, 201, "老张");
        HGroupMember member = GroupMemberHelper.getGroupMember(7, 201);
        assertEquals("老张", member.getGroupRemarks());
        assertEquals("张三", member.getAccountVo().getNickName());
        assertEquals(1, GroupMemberHelper.countGroupMembers(7, 2));

        // 群主转让：我(100) -> 201
        GroupMemberHelper.changeOwner(7, 100, 201);
        // The member rows and the group row are changed by separate helpers; after both, group 7's
        // isAdmin drops from 2 to 0 and member 201's status becomes 2.
        GroupManager.changeOwner(GroupManager.getGroup(7), 100, 201);
        assertEquals(0, GroupManager.getGroup(7).getIsAdmin());
        assertEquals(2, GroupMemberHelper.getGroupMember(7, 201).getStatus());
    }

    @Test
    public void draftIsSavedReadAndRemoved() {
        DraftData draft = new DraftData();
        draft.setConversationId(200);
        draft.setConversationType("private");
        draft.setUserId("100");
        draft.setContentString("还没写完");
        DraftDbUtils.saveDraft(draft);

        assertEquals("还没写完", DraftDbUtils.getDraftContent(200, "private"));
        DraftDbUtils.removeDraft(new HChatRoom(200, "private"));
        // Once the draft is removed, getDraftContent gives back an empty string, not null.
        assertEquals("", DraftDbUtils.getDraftContent(200, "private"));
    }

    @Test
    public void slipsMended() {
        // updateSentMessage marks the message sent, not failed.
        ChatMessageStore.save(message(0, "local-9", 1000, "x"));
        // Gives local message "local-9" server id 19 and time 1200; it is then found by id 19 with
        // status 1.
        ChatMessageStore.updateSentMessage("local-9", 19, 1200);
        assertEquals(1, ChatMessageStore.getMessage(19L).getMsgSendStatus());

        // insertGroups inserts a group that is not stored yet.
        GroupInfo group = new GroupInfo();
        group.setId(8);
        group.setIsAdmin(1);
        GroupManager.insertGroups(group);
        assertEquals(1, GroupManager.getGroup(8).getIsAdmin());

        // An owner change between two others keeps my admin status.
        GroupManager.changeOwner(GroupManager.getGroup(8), 300, 400);
        assertEquals(1, GroupManager.getGroup(8).getIsAdmin());

        // A room without a type neither throws on equals nor on the assistant check.
        HChatRoom untyped = new HChatRoom(500, null);
        assertFalse(untyped.equals(new HChatRoom(500, "private")));
        ChatRoomDbUtils.syncRoomList(Collections.singletonList(untyped));
        // The untyped room syncs without throwing and is stored as a room of its own.
        assertEquals(1, ChatRoomDbUtils.getAllRooms().size());
    }
}
