package api;

import android.content.Context;
import android.text.TextUtils;

import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.GroupCurrencyOptVO;
import com.sj.hichat88.bean.msg.GroupInfoVO;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.conversation.bean.VoiceCall;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.DbManager;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;

import app.socket.MessageDispatcher;
import app.chat.util.DateUtils;

/**
 * 会话辅助类，负责会话实体创建与单/群聊跳转逻辑。
 */
public class ChatRoomHelper {

    /**
     * Returns null when the id is 0 or the type is empty; otherwise loads or creates the room with
     * no group fallback.
     */
    public static HChatRoom getOrCreateRoom(int conversationId, String conversationType) {
        return createRoomIfValid(conversationId, conversationType);
    }
    /**
     * The message must be non-null. The room is changed in place and returned, but nothing is
     * saved here.
     */
    public static HChatRoom updateRoomWithMessage(HChatRoom room, ChatMessage chatMessage) {
        if (room == null) {
            return null;
        }
        String content = chatMessage.getContent();
        if (!TextUtils.isEmpty(content)) {
            // A marker with id 0 takes precedence over one naming the current user. The mention
            // type is only ever set, never cleared.
            if (content.contains("LQBAit[0]")) {
                room.setAitType(2);
                room.setAtMark(1);
            } else {
                String myId = AppSession.getInstance().getUserInfo().getId();
                if (content.contains("LQBAit[" + myId + "]")) {
                    room.setAitType(1);
                    room.setAtMark(1);
                }
            }
        }
        String myId = AppSession.getInstance().getUserInfo().getId();
        // Messages the current user sent never raise the unread count.
        if (MessageDispatcher.getInstance().isChatContentType(chatMessage.getContentType()) && !myId.equals(String.valueOf(chatMessage.getSenderId()))) {
            room.setUnreadNum(room.getUnreadNum() + 1);
        }
        // This check is separate from the one above, so a message can add to the unread count
        // twice when both conditions hold.
        if (chatMessage.getContentType() == 12000) {
            VoiceCall voiceCall = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), VoiceCall.class);
            if (voiceCall != null) {
                if (!(String.valueOf(voiceCall.getInviteUserId()).equals(myId))
                        && (voiceCall.getConnectState() == 5 || voiceCall.getConnectState() == 3)) {
                    room.setUnreadNum(room.getUnreadNum() + 1);
                }
            }
        }
        if(room.getUserId() == null){
            room.setUserId(myId);

        }
        // The latest-message fields are overwritten with this message whatever its timestamp.
        room.setLatestMessage(chatMessage);
        room.setLastMsgId(chatMessage.getMsgId());
        room.setLastMsgTime(chatMessage.getCreateTimestamp());
        return room;
    }
    /**
     * Returns null when the message is null, its id is 0 or its type is empty.
     */
    public static HChatRoom buildRoomFromMessage(ChatMessage chatMessage) {
        HChatRoom room = roomForMessage(chatMessage);
        if (room == null) return null;
        return updateRoomWithMessage(room, chatMessage);
    }
    /**
     * The new room is not persisted. Its last-message time and session-creation time both start at
     * the current time.
     */
    private static HChatRoom createRoom(int conversationId, String conversationType) {
        HChatRoom room = new HChatRoom(conversationId, conversationType);
        room.setUserId(AppSession.getInstance().getUserInfo().getId());
        room.setUnreadNum(0);
        room.setLastMsgTime(DateUtils.getServerTime());
        room.setCreateSessionTime(DateUtils.getServerTime());
        return room;
    }
    public static HChatRoom createRoomIfValid(int conversationId, String conversationType) {
        if (conversationId == 0 || TextUtils.isEmpty(conversationType)) {
            return null;
        }

        return loadRoom(conversationId, conversationType, 0);
    }
    /**
     * A non-zero groupId lets a private room with no friend record take its name and avatar from
     * that group's member entry. Types other than the three handled here come back without extra
     * info.
     */
    public static HChatRoom loadRoom(int conversationId, String conversationType, int groupId) {
        if (conversationId == 0 || TextUtils.isEmpty(conversationType)) {
            return null;
        }
        // Clearing the DAO cache makes findRoom read the current row and not a cached entity.
        DbManager.getInstance().getSession().getHChatRoomDao().detachAll();
        HChatRoom room = ChatRoomDbUtils.findRoom(conversationId, conversationType);
        if (room == null) {
            room = createRoom(conversationId, conversationType);
        }
        if ("private".equals(room.getConversationType())) {
            fillPrivateInfo(room, groupId);
        } else if ("group".equals(room.getConversationType())) {
            fillGroupInfo(room);
        } else if ("vipAssistant".equals(room.getConversationType())) {
            FriendInfo vipAssistant = AppSession.getInstance().getUserInfo().getVipAssistant();
            if (vipAssistant != null) {
                room.setNickName(vipAssistant.getNickName());
                room.setAvatar(vipAssistant.getAvatar());
            }
        }
        return room;
    }
    /**
     * Same lookup as loadRoom, but the fallbacks come from the message: sender info for private
     * rooms and the business body for groups.
     */
    public static HChatRoom roomForMessage(ChatMessage chatMessage) {
        if (chatMessage == null) return null;

        int conversationId = chatMessage.getConversationId();
        String conversationType = chatMessage.getConversationType();

        if (conversationId == 0 || TextUtils.isEmpty(conversationType)) {
            return null;
        }

        DbManager.getInstance().getSession().getHChatRoomDao().detachAll();
        HChatRoom room = ChatRoomDbUtils.findRoom(conversationId, conversationType);

        if (room == null) {
            room = createRoom(conversationId, conversationType);
        }

        if ("private".equals(room.getConversationType())) {
            FriendInfo friendInfo = FriendManager.getFriend(room.getConversationId());
            if (friendInfo != null) {
                room.setBlackMark(friendInfo.getBlackMark());
                room.setTopMark(friendInfo.getTopMark());
                room.setShieldMark(friendInfo.getShieldMark());
                // The unread count is replaced with the stored count. A friend id that is not
                // numeric throws NumberFormatException.
                room.setUnreadNum(ChatRoomDbUtils.getUnreadCount(Integer.parseInt(friendInfo.getFriendId()), "private"));
                room.setNickName(friendInfo.getNickName());
                room.setAvatar(friendInfo.getAvatar());
            } else if (chatMessage.getSendInfo() != null) {
                room.setNickName(chatMessage.getSendInfo().getNickname());
                room.setAvatar(chatMessage.getSendInfo().getAvatar());
            }
        } else if ("group".equals(room.getConversationType())) {
            fillGroupInfoWithVo(room, chatMessage);
        } else if ("vipAssistant".equals(room.getConversationType())) {
            FriendInfo vipAssistant = AppSession.getInstance().getUserInfo().getVipAssistant();
            if (vipAssistant != null) {
                room.setNickName(vipAssistant.getNickName());
                room.setAvatar(vipAssistant.getAvatar());
            }
        }
        return room;
    }

    /**
     * Tag and colours are overwritten only when non-null, so values already on the room are kept.
     */
    private static void fillGroupInfo(HChatRoom room) {
        DbManager.getInstance().getSession().getGroupInfoDao().detachAll();
        GroupInfo groupInfo = GroupManager.getGroup(room.getConversationId());
        if (groupInfo != null) {
            room.setNickName(groupInfo.getGroupName());
            room.setAvatar(groupInfo.getAvatar());
            room.setTopMark(groupInfo.getTopMark());
            room.setShieldMark(groupInfo.getShieldMark());
            room.setGroupSpeakMark(groupInfo.getGroupSpeak());
            room.setInviteMark(groupInfo.getInviteFlag());
            room.setGroupGrade(groupInfo.getIsAdmin());
            if (groupInfo.getTag() != null) room.setTag(groupInfo.getTag());
            if (groupInfo.getBackgroundColor() != null) room.setBackgroundColor(groupInfo.getBackgroundColor());
            if (groupInfo.getFontColor() != null) room.setFontColor(groupInfo.getFontColor());
            room.setUnreadNum(ChatRoomDbUtils.getUnreadCount((int) groupInfo.getId(), "group"));
        }
    }
    /**
     * When the group is not stored locally, the name and avatar come from the message's business
     * body.
     */
    private static void fillGroupInfoWithVo(HChatRoom room, ChatMessage chatMessage) {
        DbManager.getInstance().getSession().getGroupInfoDao().detachAll();
        GroupInfo groupInfo = GroupManager.getGroup(room.getConversationId());
        if (groupInfo != null) {
            room.setNickName(groupInfo.getGroupName());
            room.setAvatar(groupInfo.getAvatar());
            room.setTopMark(groupInfo.getTopMark());
            room.setShieldMark(groupInfo.getShieldMark());
            room.setGroupSpeakMark(groupInfo.getGroupSpeak());
            room.setInviteMark(groupInfo.getInviteFlag());
            room.setGroupGrade(groupInfo.getIsAdmin());
            if (groupInfo.getTag() != null) room.setTag(groupInfo.getTag());
            if (groupInfo.getBackgroundColor() != null) room.setBackgroundColor(groupInfo.getBackgroundColor());
            if (groupInfo.getFontColor() != null) room.setFontColor(groupInfo.getFontColor());
            room.setUnreadNum(ChatRoomDbUtils.getUnreadCount((int) groupInfo.getId(), "group"));
        } else if(chatMessage!=null && !TextUtils.isEmpty(chatMessage.getBusinessBody())){
            GroupCurrencyOptVO optVO = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), GroupCurrencyOptVO.class);
            if (optVO != null) {
                GroupInfoVO groupInfoVO = optVO.getHandlerGroupInfo();
                if (groupInfoVO != null) {
                    room.setNickName(groupInfoVO.getGroupName());
                    room.setAvatar(groupInfoVO.getGroupAvatar());
                }
            }
        }
    }

    private static void fillPrivateInfo(HChatRoom room, int groupId) {
        FriendInfo friendInfo = FriendManager.getFriend(room.getConversationId());
        
        if (friendInfo != null) {
            room.setBlackMark(friendInfo.getBlackMark());
            room.setTopMark(friendInfo.getTopMark());
            room.setShieldMark(friendInfo.getShieldMark());
            room.setUnreadNum(ChatRoomDbUtils.getUnreadCount(Integer.parseInt(friendInfo.getFriendId()), "private"));
            room.setNickName(friendInfo.getNickName());
            room.setAvatar(friendInfo.getAvatar());
        } else if (groupId != 0) {
            HGroupMember groupMember = GroupMemberHelper.getGroupMember(groupId, room.getConversationId());
            if (groupMember != null && groupMember.getAccountVo() != null) {
                room.setNickName(groupMember.getAccountVo().getNickName());
                room.setAvatar(groupMember.getAccountVo().getAvatar());
            }
        }
    }
    
    /**
     * A non-numeric groupId throws. The room is launched even when it is null. The avatar is
     * replaced only when a name is given, even if the avatar itself is null.
     */
    public static void openGroupChat(Context context, String groupId, String groupName, String groupAvatar) {
        if (TextUtils.isEmpty(groupId)) return;

        HChatRoom room = ChatRoomHelper.createRoomIfValid(Integer.parseInt(groupId), "group");
        if (room != null && !TextUtils.isEmpty(groupName)) {
            room.setFirstName(groupName);
            room.setNickName(groupName);
            room.setAvatar(groupAvatar);
        }
        
        ChatRoomActivity.start(context, room);
    }
    
    public static void openRoomForMessage(Context context, ChatMessage chatMessage) {
        HChatRoom room = buildRoomFromMessage(chatMessage);
        if (room == null) return;

        ChatRoomActivity.Launcher.startWithMessage(context, room, chatMessage);
    }

    public static void openPrivateChatWithInfo(Context context, FriendInfo friend) {
        launchRoom(context, null, friend, 0);
    }
    
    public static void openPrivateChat(Context context, String uid) {
        launchRoom(context, uid, null, 0);
    }
    
    public static void openPrivateChatAt(Context context, String uid, int groupId) {
        launchRoom(context, uid, null, groupId);
    }
    
    /**
     * Exactly one of uid or friend must be given. If both or neither are set, nothing is launched.
     * The friend path ignores groupId.
     */
    private static void launchRoom(Context context, String uid, FriendInfo friend, int groupId) {
        HChatRoom room = null;
        if (friend == null && !TextUtils.isEmpty(uid)) {
            room = ChatRoomHelper.loadRoom(Integer.parseInt(uid), "private", groupId);
        } else if (TextUtils.isEmpty(uid) && friend != null && !TextUtils.isEmpty(friend.getFriendId())) {
            room = ChatRoomHelper.createRoomIfValid(Integer.parseInt(friend.getFriendId()), "private");
        } else {
            return;
        }
        
        ChatRoomActivity.start(context, room);
    }
}
