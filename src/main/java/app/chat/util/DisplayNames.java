/*
 * Builds the display names for friends, group members, groups and chat-room titles from several
 * local sources, each method trying them in a fixed priority order. Local data comes from
 * FriendManager and GroupMemberHelper lookups. Fallbacks come from the room's cached fields and
 * the sender info inside a ChatMessage, and the member's numeric ID is the last resort. Friend
 * names are built once by getFriendDisplayName, which the other methods reuse. bindRoomTitle is
 * the only method that writes to a view; the rest return plain strings and never return null from
 * their own fallbacks.
 */
package app.chat.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;

import app.util.SpanHelper;

/**
 * 展示层名称转换工具类：好友、群成员、群聊及会话标题的显示名。
 */
public class DisplayNames {

    /**
     * 获取群聊最终显示名：优先本地群信息(GroupInfo) > 房间内名称(HChatRoom) > 最新消息内发送者昵称 > 空字符串
     *
     * @param groupInfo 本地群信息（可 null）
     * @param room      聊天房间实体（必传）
     */
    public static String getGroupDisplayName(GroupInfo groupInfo, HChatRoom room) {
        // Stays empty when no source below yields a name, so callers get "" rather than null.
        String groupName = "";
        // A non-null GroupInfo wins outright, even when its name is empty; the room and message
        // sources are not consulted in that case.
        if (groupInfo != null) {
            // 1. 最高优先级：本地群信息
            groupName = groupInfo.getGroupName();
        } else {
            // 2. 次优先级：HChatRoom 内名称
            if (!TextUtils.isEmpty(room.getNickName())) {
                // The room's nickname is used only when it is non-empty.
                groupName = room.getNickName();
            } else {
                // 3. 最低优先级：最新消息内的发送者昵称
                ChatMessage latestMsg = room.getLatestMessage();
                // Every link of the chain is checked, so a message without sender info or with an
                // empty nickname leaves the name as "".
                if (latestMsg != null && latestMsg.getSendInfo() != null && !TextUtils.isEmpty(latestMsg.getSendInfo().getNickname())) {
                    groupName = latestMsg.getSendInfo().getNickname();
                }
            }
        }
        return groupName;
    }


    /**
     * 群成员展示名（群聊场景）：
     * 查询优先级：本地好友信息(FriendInfo) > 群成员群备注 > 消息内昵称(+助手备注) > 群成员账号昵称(+助手备注) > ID(兜底)
     *
     * @param groupId   群ID
     * @param senderId  群成员ID
     * @param msg       群消息实体（可 null）
     * @return 最终展示名
     */
    public static String getMemberDisplayName(int senderId, int groupId, ChatMessage msg) {
        // 1. 最高优先级：本地好友信息
        FriendInfo friendInfo = FriendManager.getFriendInfo(senderId);
        // A local friend record overrides every group-specific name, so a friend appears as
        // "nickname(note)" even inside a group.
        if (friendInfo != null) {
            return getFriendDisplayName(friendInfo);
        }

        // 2. 查询本地群成员信息
        HGroupMember groupMember = GroupMemberHelper.getGroupMember(groupId, senderId);

        // 3. 群成员群备注
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupNote())) {
            // A non-empty group note is returned as-is, with no assistant-note suffix.
            return groupMember.getGroupNote();
        }

        // 4. 兜底处理：消息 > 群成员 > ID
        String memberName = "";
        String remark = "";

        // The message nickname takes precedence over the member's account nickname; the assistant
        // note is appended in parentheses when present, e.g. nickname "Ann" and note "VIP" give
        // "Ann(VIP)".
        if (msg != null && msg.getSendInfo() != null && !TextUtils.isEmpty(msg.getSendInfo().getNickname())) {
            memberName = msg.getSendInfo().getNickname();
            if (groupMember != null && groupMember.getAccountVo() != null && !TextUtils.isEmpty(groupMember.getAccountVo().getAssistantNote())) {
                remark = "(" + groupMember.getAccountVo().getAssistantNote() + ")";
            }
            return memberName + remark;
        } else if (groupMember != null && groupMember.getAccountVo() != null && !TextUtils.isEmpty(groupMember.getAccountVo().getNickName())) {
            // Reached only when the message has no usable nickname; the same assistant-note suffix
            // rule applies.
            memberName = groupMember.getAccountVo().getNickName();
            if (!TextUtils.isEmpty(groupMember.getAccountVo().getAssistantNote())) {
                remark = "(" + groupMember.getAccountVo().getAssistantNote() + ")";
            }
            return memberName + remark;
        }

        // When neither the message nor the member record gives a name, the raw sender ID is shown,
        // e.g. 1024 becomes "1024".
        return String.valueOf(senderId);
    }

    /**
     * 聊天房间成员备注名（群聊场景）
     * 查询优先级：本地群成员信息(HGroupMember) > 本地好友信息(FriendInfo) > 群消息内用户信息(ChatMessage) > ID(兜底)
     * 展示规则：管理角色为 1 或 2 且群成员有群备注时显示"名称+备注"，否则只显示名称
     *
     * @param groupId   群ID
     * @param senderId  群成员ID
     * @param msg       群消息实体（可 null）
     * @param adminRole 查看者的管理角色
     * @return 最终展示名
     */
    public static String getMemberNameWithRemarks(int groupId, int senderId, ChatMessage msg, int adminRole) {
        // Starts empty; an empty name at the end of the member lookup triggers the friend and
        // message fallbacks below.
        String memberName = "";
        String remark = "";
        // Only admin roles 1 and 2 allow a suffix. Any other value always yields the bare name.
        boolean isRemark = adminRole == 1 || adminRole == 2;

        // This one member lookup feeds both the name and the remark decision.
        HGroupMember groupMember = GroupMemberHelper.getGroupMember(groupId, senderId);

        // 群成员是否有群备注（决定是否拼接备注）
        boolean hasGroupRemarks = groupMember != null && !TextUtils.isEmpty(groupMember.getGroupRemarks());

        if (groupMember != null) {
            // A group note becomes the name and the group remarks become the remark text, appended
            // without parentheses, unlike the assistant-note suffix below.
            if (!TextUtils.isEmpty(groupMember.getGroupNote())) {
                memberName = groupMember.getGroupNote();
                remark = hasGroupRemarks ? groupMember.getGroupRemarks() : "";
            } else if (groupMember.getAccountVo() != null) {
                if (!TextUtils.isEmpty(groupMember.getAccountVo().getNickName())) {
                    memberName = groupMember.getAccountVo().getNickName();
                }
                if (!TextUtils.isEmpty(groupMember.getAccountVo().getAssistantNote())) {
                    remark = "(" + groupMember.getAccountVo().getAssistantNote() + ")";
                }
            } else if (msg != null && msg.getSendInfo() != null) {
                if (!TextUtils.isEmpty(msg.getSendInfo().getNickname())) {
                    memberName = msg.getSendInfo().getNickname();
                }
                if (groupMember.getAccountVo() != null && !TextUtils.isEmpty(groupMember.getAccountVo().getAssistantNote())) {
                    remark = "(" + groupMember.getAccountVo().getAssistantNote() + ")";
                }
            }
        }

        // Covers both a missing member record and a member record that produced no name.
        if (TextUtils.isEmpty(memberName)) {
            // 2. 次优先级：本地好友信息
            FriendInfo friendInfo = FriendManager.getFriend(senderId);
            if (friendInfo != null) {
                memberName = getFriendDisplayName(friendInfo);
            } else {
                // 3. 兜底处理：消息 > ID
                if (msg != null && msg.getSendInfo() != null) {
                    // A message with sender info but an empty nickname yields "", not the ID; the
                    // ID is used only when the message or its sender info is absent.
                    memberName = !TextUtils.isEmpty(msg.getSendInfo().getNickname()) ? msg.getSendInfo().getNickname() : "";
                } else {
                    memberName = String.valueOf(senderId);
                }
            }
        }
        // An assistant-note remark from the account branch is shown only when the member also has
        // group remarks and the admin role allows it.
        return isRemark && hasGroupRemarks ? memberName + remark : memberName;
    }

    /**
     * 群消息发送者展示名（群聊场景）：
     * 查询优先级：本地好友信息(FriendInfo) > 群消息内昵称(+群成员助手备注) > ID(兜底)
     *
     * @param senderId  群成员ID
     * @param msg       群消息实体（可 null）
     * @return 最终展示名
     */
    public static String getSenderDisplayName(int senderId, ChatMessage msg) {
        // 1. 最高优先级：本地好友信息
        FriendInfo friendInfo = FriendManager.getFriendInfo(senderId);
        // As in getMemberDisplayName, a local friend record takes priority over the message
        // nickname.
        if (friendInfo != null) {
            return getFriendDisplayName(friendInfo);
        }

        // 2. 次优先级：消息内昵称，否则用 ID
        if (msg != null && msg.getSendInfo() != null && !TextUtils.isEmpty(msg.getSendInfo().getNickname())) {
            // 查询本地群成员信息以获取助手备注
            HGroupMember groupMember = GroupMemberHelper.getGroupMember(senderId, msg.getSenderId());
            // The suffix stays empty unless the looked-up member has a non-empty assistant note.
            String remark = "";
            if (groupMember != null && groupMember.getAccountVo() != null && !TextUtils.isEmpty(groupMember.getAccountVo().getAssistantNote())) {
                remark = "(" + groupMember.getAccountVo().getAssistantNote() + ")";
            }
            // The message nickname with an optional "(note)" suffix, e.g. "Ann(VIP)".
            return msg.getSendInfo().getNickname() + remark;
        }
        // Without a friend record or a message nickname, the sender ID is shown.
        return String.valueOf(senderId);
    }


    /**
     * 好友展示名：昵称(备注)，无备注时为昵称；好友为 null 时返回空字符串
     */
    public static String getFriendDisplayName(FriendInfo friendInfo) {
        // Remains "" for a null friend, which getFriendNameOrId relies on to switch to the ID.
        String nickName = "";
        String remark = "";
        if (friendInfo != null) {
            if (!TextUtils.isEmpty(friendInfo.getFriendNote())) {
                remark = "(" + friendInfo.getFriendNote() + ")";
            }
            // Nickname followed by the note in parentheses, e.g. nickname "Bob" and note "Boss"
            // give "Bob(Boss)"; with an empty note only "Bob".
            nickName = friendInfo.getNickName() + remark;
        }
        return nickName;
    }

    /**
     * 好友展示名，无本地好友时显示 ID
     */
    public static String getFriendNameOrId(int accountId) {
        // A missing friend gives an empty name below, which triggers the ID fallback.
        FriendInfo friendInfo = FriendManager.getFriendInfo(accountId);
        String friendName = getFriendDisplayName(friendInfo);
        if (TextUtils.isEmpty(friendName)) {
            friendName = String.valueOf(accountId);
        }
        return friendName;
    }


    /**
     * 聊天页 Toolbar + 会话列表 统一标题展示逻辑：
     * 1. 本地有好友信息 → 用本地昵称/备注
     * 2. 无本地好友信息 → 用 HChatRoom 昵称 或 消息昵称
     * - vipAssistant → 前缀 "VIP客服-"
     *
     * @param context 上下文（用于获取资源）
     * @param tvTitle 要设置文本的 TextView
     * @param hChatRoom 聊天房间对象（含类型、ID、缓存昵称等）
     */
    public static void bindRoomTitle(Context context, TextView tvTitle, HChatRoom hChatRoom) {
        // 1. 优先从本地好友表获取信息
        FriendInfo friendInfo = FriendManager.getFriend(hChatRoom.getConversationId());
         // The room's conversation ID is used as the friend's account ID for this lookup.
         if (friendInfo != null) {
            // 有本地好友信息，用好友数据为主
            String displayName = getFriendDisplayName(friendInfo);

            // 本地无备注时使用 HChatRoom 缓存的备注
            if (TextUtils.isEmpty(friendInfo.getFriendNote()) && !TextUtils.isEmpty(hChatRoom.getFriendNote())) {
                // The room's cached note is appended only when the local note is empty, so the
                // "(note)" part never appears twice.
                displayName = displayName + "(" + hChatRoom.getFriendNote() + ")";
            }

            // The type test is a substring check on "assistant,vipAssistant", so both "assistant"
            // and "vipAssistant" skip the coloured prefix title; a non-friend of any other type
            // gets it.
            if (friendInfo.getIsFriend() == 0 && !("assistant,vipAssistant".contains(hChatRoom.getConversationType()))) {
                // 非好友：带前缀标题与彩色昵称
                tvTitle.setText(SpanHelper.create(context.getResources().getString(R.string.weichat_title))
                        .setForegroundColor(context.getResources().getColor(R.color.red_f66))
                        .append(!TextUtils.isEmpty(displayName) ? displayName : "")
                        .setForegroundColor(context.getResources().getColor(R.color.green_banner))
                        .build());
            } else {
                // VIP客服类型
                if ("vipAssistant".equals(hChatRoom.getConversationType())) {
                    // An empty name for a vipAssistant room leaves the title text unchanged.
                    if (!TextUtils.isEmpty(displayName)) {
                        // The "VIP客服-" prefix is added only once, so a name that already contains
                        // it is shown as-is.
                        if (!displayName.contains("VIP客服-")) {
                            tvTitle.setText("VIP客服-" + displayName);
                        } else {
                            tvTitle.setText(displayName);
                        }
                    }
                } else {
                    // Friends of other types and non-friend assistant rooms show the plain name.
                    tvTitle.setText(displayName);
                }
            }
        } else {
            // 无本地好友信息 → 用 HChatRoom / 消息缓存昵称
            ChatMessage cachedMsg = hChatRoom.getLatestMessage();
            // 优先级：HChatRoom 昵称 > 消息昵称
            String displayName = "";
            // The message nickname is used only when the room nickname is empty and the message
            // carries a non-empty nickname; otherwise the room nickname is taken even if empty.
            if(TextUtils.isEmpty(hChatRoom.getNickName()) && cachedMsg != null && cachedMsg.getSendInfo() != null && !TextUtils.isEmpty(cachedMsg.getSendInfo().getNickname())) {
                displayName = cachedMsg.getSendInfo().getNickname();
            }else{
                displayName = hChatRoom.getNickName();
            }

            // 兜底：两者都为空显示发送者 ID
            if (TextUtils.isEmpty(displayName) && cachedMsg != null) {
                // The sender ID is the last fallback, and only when a cached message exists;
                // without one the name can stay empty.
                displayName = cachedMsg.getSenderId() + "";
            }

            // Unlike the friend branch, the room's cached note is always appended here when
            // non-empty.
            if(!TextUtils.isEmpty(hChatRoom.getFriendNote())){
                    displayName = displayName+"("+hChatRoom.getFriendNote()+")";
            }

            // 按会话类型设置标题
            if ("vipAssistant".equals(hChatRoom.getConversationType())) {
                // Same prefix rule as in the friend branch: no text is set when the name is empty.
                if (!TextUtils.isEmpty(displayName)) {
                    // 检查是否需要添加前缀
                    if (!displayName.contains("VIP客服-")) {
                        tvTitle.setText("VIP客服-" + displayName);
                    } else {
                        tvTitle.setText(displayName);
                    }
                }
            } else if ("assistant".equals(hChatRoom.getConversationType())) {

                // Assistant rooms show the name without any prefix.
                tvTitle.setText(!TextUtils.isEmpty(displayName) ? displayName : "");
            } else {
                // Any other conversation type is shown as the prefix string in one colour followed
                // by the name in another.
                tvTitle.setText(SpanHelper.create(context.getResources().getString(R.string.weichat_title))
                        .setForegroundColor(context.getResources().getColor(R.color.red_f66))
                        .append(!TextUtils.isEmpty(displayName) ? displayName : "")
                        .setForegroundColor(context.getResources().getColor(R.color.green_banner))
                        .build());
            }
        }
    }


}
