/*
 * Builds the one-line text shown for a conversation in the chat list. buildPreview takes the
 * room's latest message; for the group-event content types it may replace it with a row found by
 * findLatestVisibleMessage and write that back to the room. A switch on content type then gives a
 * fixed label or fills a formatGroupEvent template, resolving names from the parsed business body,
 * DisplayNames and the session user. joinNicknames builds the comma-separated list of affected
 * users in one shared static buffer.
 */
package app.chat.util;

import android.text.TextUtils;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.OpenLiveBean;
import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.GroupCurrencyOptVO;
import com.sj.hichat88.bean.msg.TopMessage;
import com.sj.hichat88.db.ChatMessageDao;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.manage.db.DbManager;
import com.sj.hichat88.function.manage.db.GroupManager;

import api.AppSession;
import app.util.DeviceUtils;
import json.JsonUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 会话列表预览文案格式化
 */
public class ChatPreviewFormatter {

/**
 * 生成会话列表预览文案
 */
public static String buildPreview(GroupInfo info, HChatRoom room) {
    String name;
    String preview = "";
    // A null room, and below a null message, both give an empty string.
    if (room == null) {
        return preview;
    }
    //取最后一条消息
    ChatMessage message = room.getLatestMessage();
    //最后一条消息为群通知时，需要重新取最近一条可见的消息
    if (message != null && (message.getContentType() == 17013
            || message.getContentType() == 17014
            || message.getContentType() == 17015
            || message.getContentType() == 17018
            || message.getContentType() == 17019
            || message.getContentType() == 17020
            || message.getContentType() == 17021
            || message.getContentType() == 17030
            || message.getContentType() == 17031
            || message.getContentType() == 17016
            || message.getContentType() == 17022
            || message.getContentType() == 17017
            || message.getContentType() == 17012
            || message.getContentType() == 17011)) {
        //邀请、加入消息只有与自己无关时才重新查询
        if (message.getContentType() == 17012 || message.getContentType() == 17011) {
            // For 17011 and 17012 the database is queried again only when the business body exists
            // and does not contain the current user's id as a substring. Otherwise the stored
            // message is kept.
            if (message.getBusinessBody() != null && !message.getBusinessBody().contains(AppSession.getInstance().getUserInfo().getId())) {
                message = findLatestVisibleMessage(room.getConversationId());
            }
        } else {
            message = findLatestVisibleMessage(room.getConversationId());
        }
        //更新最后一条消息预览
        room.setLatestMessage(message);
        if (message != null && message.getAitUsers() != null && message.getAitUsers().size() > 0)
            room.getLatestMessage().setAitUsers(message.getAitUsers());
    }
    if (message == null) {
        return preview;
    }
    // Cases whose business body is empty or fails to parse leave preview as the empty string.
    switch (message.getContentType()) {
        case 12000:
            preview = "[语音通话]";
            break;
        case 15001:
            String noticeStr = "";
            if (!TextUtils.isEmpty(message.getContent())) {
                noticeStr = message.getContent();
            }
            // 15001 falls into formatGroupEvent's image branch, so content "abc" becomes
            // "[图片]abc".
            preview = formatGroupEvent(message.getContentType(), noticeStr,"");
            break;
        case 17050:
            if (!TextUtils.isEmpty(message.getBusinessBody())) {
                TopMessage topMessage = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), TopMessage.class);
                // The sender's nickname is preferred, and the TopMessage nickname is used only
                // when it is empty. The trimmed content fills the second slot of
                // format_notice_preview.
                name = message.getSendInfo() != null ? message.getSendInfo().getNickname() : "";
                if (topMessage != null) {
                    if (TextUtils.isEmpty(name)) {
                        name = topMessage.getNickname();
                    }
                    String content = "";
                    if (!TextUtils.isEmpty(topMessage.getContent())) {
                        content = topMessage.getContent().trim();
                    }
                    preview = String.format(DeviceUtils.getString(R.string.format_notice_preview), name, content);
                }
            }
            break;
        case 17074:
            name = "你";
            preview = formatGroupEvent(message.getContentType(), name,"");
            break;
        case 17082:
            preview = formatGroupEvent(message.getContentType(), message.getSendInfo().getNickname(),"");
            break;
        case 19000:
            if (!TextUtils.isEmpty(message.getBusinessBody())) {
                SimpleUserInfo userInfo = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), SimpleUserInfo.class);
                if (userInfo != null) {
                    // Starts from the sender's display name. When the current user is the sender,
                    // it is replaced by the room nickname for groups or by the receiver's nickname
                    // otherwise.
                    name = DisplayNames.getSenderDisplayName(room.getConversationId(), message);

                    if (AppSession.getInstance().getUserInfo().getId().equals("" + message.getSenderId())) {
                        if (room.getConversationType().equals("group")) {
                            name = room.getNickName();
                        } else if (message.getReceivedInfo() != null) {
                            name = message.getReceivedInfo().getNickname();
                        }
                        preview = String.format("你向%1$s推荐了%2$s", name, userInfo.getNickname());
                    } else {
                        // In a vipAssistant conversation the prefix is added once: "X" becomes
                        // "VIP客服-X", and a name that already contains it is left as is.
                        String nickName = "vipAssistant".equals(room.getConversationType()) && !name.contains("VIP客服-") ? "VIP客服-" + name : name;
                        preview = String.format("%1$s向你推荐了%2$s", nickName, userInfo.getNickname());
                    }
                }
            }
            break;

        case 13003:
            preview = "[音频]";
            break;
        case 13004:
            preview = "[语音]";
            break;
        case 17070:
        case 17071:
            preview = "对方开启了朋友验证,你还不是他(她)的好友,请先发送朋友验证申请,对方通过后才能聊天";
            break;
        case 17011:
        case 17013:
        case 17014:
        case 17020:
        case 17021:
            String targetNames = "";
            String actorName = "你";
            // actorName stays "你" when the handler is the current user.
            if (message.getBusinessBody() != null) {
                GroupCurrencyOptVO currencyOptVO = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), GroupCurrencyOptVO.class);
                if (currencyOptVO != null) {
                    String userId = currencyOptVO.getHandlerUserInfo().getUserId() + "";
                    // 操作人不是自己时显示其名称
                    if (!AppSession.getInstance().getUserInfo().getId().equals(userId)) {
                        actorName = DisplayNames.getFriendNameOrId(currencyOptVO.getHandlerUserInfo().getUserId());
                        // When the friend lookup comes back equal to the bare id string, the
                        // handler's nickname from the body is used if it is non-empty.
                        if (userId.equals(actorName) && !TextUtils.isEmpty(currencyOptVO.getHandlerUserInfo().getNickname())) {
                            actorName = currencyOptVO.getHandlerUserInfo().getNickname();
                        }
                    }
                    // The handler is left out of the targets. For 17011, actor "你" with targets
                    // "A,B" gives "你邀请A,B加入群聊"; the templates for 17013, 17020 and 17021 ignore
                    // the target.
                    targetNames = joinNicknames(currencyOptVO.getReceivedUserInfo(),
                            currencyOptVO.getHandlerUserInfo().getUserId(), message.getContentType());
                    preview = formatGroupEvent(message.getContentType(), actorName, targetNames);
                    break;
                }

            }
            break;
        case 17012:
        case 17016:
        case 17017:
        case 17022:
        case 17030:
        case 17031:
            if (message.getBusinessBody() != null) {
                GroupCurrencyOptVO currencyOptVO = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), GroupCurrencyOptVO.class);
                if (currencyOptVO != null) {
                    // These types put the affected users in the actor slot. For example, 17012
                    // with users A and B, neither of them the handler, gives "A,B加入群聊".
                    preview = formatGroupEvent(message.getContentType(), joinNicknames(currencyOptVO.getReceivedUserInfo(),
                            currencyOptVO.getHandlerUserInfo().getUserId(), message.getContentType()), "");
                }
            }
            break;
        case 17015:
        case 17018:
        case 17019:
            // Without a body or group info, the template gets an empty actor, so 17015 gives
            // "修改了群名称". If the body fails to parse or has no handler, preview stays empty.
            if (message.getBusinessBody() != null && info != null) {
                GroupCurrencyOptVO currencyOptVO = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), GroupCurrencyOptVO.class);
                if (currencyOptVO != null && currencyOptVO.getHandlerUserInfo() != null) {
                    // 处理人id
                    int handlerId = currencyOptVO.getHandlerUserInfo().getUserId();
                    String groupDisplayName = DisplayNames.getMemberNameWithRemarks((int) info.getId(), handlerId, message, info.getStatus());
                    // 群内名称解析结果为用户 id 时改用好友名称或昵称
                    if (groupDisplayName.equals(Integer.toString(handlerId))) {
                        // A name equal to the handler's id string means none was resolved. It then
                        // falls back to "你" for the current user, else the friend name, else the
                        // nickname.
                        actorName = "你";
                        if (!AppSession.getInstance().getUserInfo().getId().equals(Integer.toString(handlerId))) {
                            actorName = DisplayNames.getFriendNameOrId(currencyOptVO.getHandlerUserInfo().getUserId());
                            if (String.valueOf(currencyOptVO.getHandlerUserInfo().getUserId()).equals(actorName) && !TextUtils.isEmpty(currencyOptVO.getHandlerUserInfo().getNickname())) {
                                actorName = currencyOptVO.getHandlerUserInfo().getNickname();
                            }
                        }
                        preview = formatGroupEvent(message.getContentType(), actorName, "");
                        break;
                    }
                    // Otherwise the group-level name is shown, or "你" when the handler is the
                    // current user.
                    preview = formatGroupEvent(message.getContentType(),
                            AppSession.getInstance().getUserInfo().getId().equals(Integer.toString(handlerId)) ? "你" : groupDisplayName, "");
                }
            } else {
                actorName = "";
                preview = formatGroupEvent(message.getContentType(), actorName, "");
                break;
            }
            break;
        case 13000:
        case 13001:
        case 13002:
        case 13005:
        case 13006:
        case 13007:
        case 15003:
        case 15004:
            // The content, or "" when empty, follows a bracketed label, so 13001 with "a.mp4"
            // gives "[视频]a.mp4".
            String content = TextUtils.isEmpty(message.getContent()) ? "" : message.getContent();
            preview = formatGroupEvent(message.getContentType(), content,"");
            break;
        case 17089:
            preview = "[开播通知]";
            break;
        case 17092:
            preview = "[优惠咨询] ";
            if (!TextUtils.isEmpty(message.getContent())) {
                // When the content parses as OpenLiveBean JSON, its title follows the label and
                // its trailing space; otherwise only the label is shown.
                OpenLiveBean bean = JsonUtils.fromJson(message.getContent(), OpenLiveBean.class);
                if (bean != null) {
                    preview = preview + bean.getTitle();
                }
            }

            break;
        case 17090:
            preview = "[推单审核]";
            break;
        case 17091:
            preview = "[活动提醒]";
            break;
        default:
            // Unlisted types pass the message content through unchanged.
            preview = message.getContent();
            break;

    }

    return preview;
}

/**
 * 查找会话中最近一条可见的群消息
 */
public static ChatMessage findLatestVisibleMessage(int conversationId) {
    // The query is scoped to the current user's id, so without a login there is nothing to look
    // up.
    if (!AppSession.getInstance().isLogin()) {
        return null;
    }
    GroupInfo groupInfo = GroupManager.getGroup(conversationId);
    WhereCondition condition;
    // When the group's isAdmin is 0 the listed event types are excluded. For admins, or when the
    // group is not found, the extra condition only requires a non-null content type.
    if (groupInfo != null && groupInfo.getIsAdmin() == 0) {
        condition = ChatMessageDao.Properties.ContentType.notIn(
                17013, 17014, 17015, 17016, 17017, 17018,
                17019, 17020, 17021, 17022, 17030, 17031);
    } else {
        condition = ChatMessageDao.Properties.ContentType.isNotNull();
    }
    QueryBuilder<ChatMessage> qb = DbManager.getInstance().getSession().getChatMessageDao().queryBuilder();
    // Fetches at most the two newest group rows for this conversation and user that are not
    // locally deleted. 17011 and 17012 rows qualify only when the body contains the current id
    // through a LIKE match.
    List<ChatMessage> results = qb
            .where(ChatMessageDao.Properties.ConversationId.eq(conversationId),
                    ChatMessageDao.Properties.UserId.eq(AppSession.getInstance().getUserInfo().getId()),
                    ChatMessageDao.Properties.ConversationType.eq("group"),
                    condition, ChatMessageDao.Properties.IslocalDelete.eq(0),
                    qb.or(ChatMessageDao.Properties.ContentType.notIn(17011, 17012),
                            ChatMessageDao.Properties.BusinessBody.like("%" + AppSession.getInstance().getUserInfo().getId() + "%")))
            .limit(2).orderDesc(ChatMessageDao.Properties.CreateTimestamp).list();
    if (results != null && results.size() > 0) {
        //邀请、加入消息只有包含自己时才取用
        ChatMessage message = null;
        // Repeats the 17011/17012 check in Java and returns the first of the two rows that passes,
        // or null.
        for (ChatMessage chatMessage : results) {
            if (chatMessage.getContentType() != 17012
                    && chatMessage.getContentType() != 17011) {
                message = chatMessage;
                break;
            } else {
                if (chatMessage.getBusinessBody() != null && chatMessage.getBusinessBody().contains(AppSession.getInstance().getUserInfo().getId())) {
                    message = chatMessage;
                    break;
                }
            }
        }

        return message;
    }
    return null;
}

//拼接被操作用户的昵称，自己显示为“你”
public static String joinNicknames(List<SimpleUserInfo> users, int userId, int contentType) {
    String userName = "";
    boolean isContainSelf = false;
    if (users == null || users.isEmpty()) {
        return "";
    }
    String currentId = AppSession.getInstance().getUserInfo().getId();
    // The shared buffer is cleared at the start, and its text is copied out with toString before
    // returning.
    getBuffer().setLength(0);
    for (SimpleUserInfo userInfo : users) {
        // userId is the handler and is skipped. For 17022 only, its nickname is written if the
        // buffer is still empty, which means only when it comes before every other listed user.
        boolean needExclude = !(userInfo.getUserId() == userId);
        if (!needExclude) {
            if (contentType == 17022 && TextUtils.isEmpty(getBuffer())) {
                getBuffer().append(userInfo.getNickname()).append(",");
            }
            continue;
        }
        // The session id is parsed as an int, so a non-numeric id throws NumberFormatException.
        // The current user is recorded by flag, never by name.
        if (userInfo.getUserId() == Integer.parseInt(currentId)) {
            isContainSelf = true;
        } else {
            userName = userInfo.getNickname();
            getBuffer().append(userName).append(",");
        }
    }
    userName = getBuffer().toString();
    // Drops the trailing comma, then puts "你," in front if the current user was listed. With
    // handler 1, users 1, 2 (current) and 3 named B, the buffer "B," becomes "B" and then "你,B".
    if (userName.length() > 0) {
        userName = userName.substring(0, userName.length() - 1);
    }
    if (isContainSelf) {
        userName = "你," + userName;
    }
    return userName;
}
/**
 * Created lazily and shared by every joinNicknames call.
 */
private static StringBuffer buffer;
private static StringBuffer getBuffer(){
    if(buffer == null){
        buffer = new StringBuffer();
    }
    return buffer;
}

/**
 * Maps a content type to a template with actor as %1$s; only 17014 and 17011 also use target as
 * %2$s. 17030 and 17031 share one text, and unlisted types give "".
 */
private static String formatGroupEvent(int messageType, String actor, String target) {
    if (messageType == 17014) {
        return String.format("%1$s将%2$s移出了群聊", actor, target);
    }
    if (messageType == 17015) {
        return String.format("%1$s修改了群名称", actor);
    }
    if (messageType == 17018) {
        return String.format("%1$s修改了群简介", actor);
    }
    if (messageType == 17019) {
        return String.format("%1$s修改了群头像", actor);
    }
    if (messageType == 17011) {
        return String.format("%1$s邀请%2$s加入群聊", actor, target);
    }
    if (messageType == 17020) {
        return String.format("%1$s开启了全员禁言", actor);
    }
    if (messageType == 17021) {
        return String.format("%1$s取消了全员禁言", actor);
    }
    if (messageType == 17022) {
        return String.format("%1$s成为了新群主", actor);
    }
    if (messageType == 17013) {
        return String.format("%1$s退出了群聊", actor);
    }
    if (messageType == 17030) {
        return String.format("%1$s已被解除禁言", actor);
    }
    if (messageType == 17012) {
        return String.format("%1$s加入群聊", actor);
    }
    if (messageType == 17016) {
        return String.format("%1$s被设为群管理员", actor);
    }
    if (messageType == 17017) {
        return String.format("%1$s已被取消管理员权限", actor);
    }
    if (messageType == 17074) {
        return String.format("%1$s被禁言", actor);
    }

    if (messageType == 17031) {
        return String.format("%1$s已被解除禁言", actor);
    }
    if (messageType == 17082) {
        return String.format("%1$s发布了1条新推单", actor);
    }
    // For media types, actor is the message text placed after a bracketed label.
    if (messageType == 13000 || messageType == 15001
            || messageType == 13005) {
        return String.format("[图片]%1$s", actor);
    }
    if (messageType == 13001 || messageType == 15003
            || messageType == 13006) {
        return String.format("[视频]%1$s", actor);
    }
    if (messageType == 13002 || messageType == 15004
            || messageType == 13007) {
        return String.format("[文件]%1$s", actor);
    }
    return "";
}
}
