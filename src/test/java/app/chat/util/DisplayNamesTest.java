/*
 * Checks the order in which DisplayNames.getMemberNameWithRemarks picks a group sender's name. A
 * stored group member's nickname comes first, then a local friend's nickname with the note in
 * parentheses, then the nickname inside the message, then the member id as text. setUp saves a
 * logged-in user with id 100 and initialises DbManager before the helpers write any rows.
 */
package app.chat.util;

import static org.junit.Assert.assertEquals;

import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.MemberInfo;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.SendInfo;
import com.sj.hichat88.function.manage.db.DbManager;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import api.AppSession;

/**
 * 会话列表群聊第二行的发送者名称：群成员 > 本地好友 > 消息内昵称 > ID（参数顺序为 群ID, 成员ID）
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayNamesTest {

    @Before
    public void setUp() {
        UserInfo me = new UserInfo();
        me.setId("100");
        me.setMobileToken("t");
        AppSession.getInstance().saveUserInfo(me);
        // DbManager is initialised after the user is saved and before GroupMemberHelper or
        // FriendManager write anything.
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void groupSenderNameFallsBackFromMemberToFriendToMessageToId() {
        MemberInfo vo = new MemberInfo();
        vo.setNickName("张三");
        // The member row the first assertion reads as member 201 of group 7, with its nickname
        // carried in the MemberInfo.
        GroupMemberHelper.saveGroupMembers(Collections.singletonList(
                new HGroupMember(1, 201, 1, 7, 0, 0, 0, 0, null, "1", null, vo)));
        FriendInfo li = new FriendInfo();
        li.setFriendId("202");
        li.setNickName("李四");
        // A friend with both a nickname and a note. The expected name puts the note in parentheses
        // after the nickname.
        li.setFriendNote("老李");
        li.setIsFriend(1);
        FriendManager.addFriend(li);
        ChatMessage msg = new ChatMessage();
        SendInfo sender = new SendInfo();
        sender.setNickname("王五");
        // The message's sender has a nickname but no id. It is still used for member 203, who is
        // neither a stored member nor a friend.
        msg.setSendInfo(sender);

        assertEquals("张三", DisplayNames.getMemberNameWithRemarks(7, 201, msg, 0));
        assertEquals("李四(老李)", DisplayNames.getMemberNameWithRemarks(7, 202, msg, 0));
        assertEquals("王五", DisplayNames.getMemberNameWithRemarks(7, 203, msg, 0));
        // With no message at all, the member id itself comes back, as the string "204".
        assertEquals("204", DisplayNames.getMemberNameWithRemarks(7, 204, null, 0));
    }
}
