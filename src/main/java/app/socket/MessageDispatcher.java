/*
 * Turns each protobuf message head received from the chat socket into local state changes,
 * EventBus events and system notifications, and also owns the socket connection, login, heartbeat
 * and outgoing sends. onMessageReceived first filters heartbeat replies, then
 * dispatchByContentType routes the head by content type to a handler, and then
 * showChatNotification decides whether to raise a notification. Most handlers hand their database
 * work to TaskExecutor2, while connecting, heartbeats and sending run on TaskExecutor. State
 * shared across calls includes the singleton instance, the current socket, the cached heartbeat
 * bytes, the lazily built notifier and pending cache, and a lock around conversation-room saves.
 * connectSocket sends the login request only after the socket opens, and disconnectSocket drops
 * the cached heartbeat so the next one carries the current token.
 */
package app.socket;

import api.ApiRequests;
import api.AppSession;
import api.ChatRoomHelper;
import api.MessageBatcher;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.chat.util.DisplayNames;
import app.chat.util.MessageNotifier;
import app.chat.util.TaskExecutor;
import app.chat.util.TaskExecutor2;
import app.config.ServerConfig;
import app.event.EventMessage;
import app.intent.IntentKeys;
import json.JsonUtils;
import app.mention.MentionUtils;
import com.lzf.easyfloat.permission.PermissionUtils;
import app.support.ActivityTracker;
import app.support.FloatingNotices;
import app.support.RingtonePlayer;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.SpUtils;
import app.util.ToastUtils;
import app.chat.util.DateUtils;

import com.evnetor.baseframe.network.bean.TDataBean;
import com.googlecode.protobuf.format.JsonFormat;
import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.lk.chat.comm.model.im.proto.SystemDelMsgSessionBody.LkSystemDelMsgSessionBody;
import com.lk.chat.comm.model.im.proto.SystemFriendAgreeBody.LkSystemFriendAgreeBody;
import com.lk.chat.comm.model.im.proto.SystemGroupCurrencyOptBody.LkSystemGroupCurrencyOptBody;
import com.lk.chat.comm.model.im.proto.SystemGroupInfo.LkSystemGroupInfo;
import com.lk.chat.comm.model.im.proto.SystemMailBody.LkSystemMailBody;
import com.lk.chat.comm.model.im.proto.SystemUserInfo;
import com.lk.chat.comm.model.im.proto.SystemUserInfo.LkSystemUserInfo;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.DeleteMsgBean;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.even.AppFloatingNoticeEvent;
import com.sj.hichat88.bean.even.DelSessionMsgEvent;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.MessageReceiveEven;
import com.sj.hichat88.bean.even.MessageStateChangeEven;
import com.sj.hichat88.bean.even.OfficialEvent;
import com.sj.hichat88.bean.even.PhoneCallEvent;
import com.sj.hichat88.bean.even.QuickNoticeEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.OfficialUnreadBean;
import com.sj.hichat88.bean.msg.SendInfo;
import com.sj.hichat88.bean.msg.TopMessage;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.chatroom.voicecall.VoiceCallManager;
import com.sj.hichat88.function.conversation.bean.VoiceCall;
import com.sj.hichat88.function.login.LoginActivity;
import com.sj.hichat88.function.main.MainActivity;
import com.sj.hichat88.function.main.RequestPermissionActivity;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;
import com.sj.hichat88.function.manage.db.SubgroupHelper;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.schedulers.Schedulers;

/**
 * 消息分发处理中心
 * 负责路由解析、核心业务调度与消息生命周期管理
 */
public class MessageDispatcher {

    /**
     * Written once inside getInstance's synchronized block; volatile so a thread that sees it
     * non-null outside the lock also sees the fully constructed dispatcher.
     */
    public static volatile MessageDispatcher instance;
    /**
     * Taken only by saveMessageLocked, so that only one worker at a time builds and saves the
     * conversation room for an incoming chat message.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Replaced by connectSocket whenever it is null or not open. isConnected, sendHeartbeat,
     * sendLoginRequest and sendMessageBytes all read it, and no lock guards it.
     */
    private ChatSocket socketClient;
    /**
     * Created lazily by showChatNotification the first time a message gets past all of its
     * filters, then reused for later notifications.
     */
    private MessageNotifier notifier;

    // 缓存心跳包，避免重复创建
    private byte[] heartbeatBytes;
    /**
     * Created on first use by getPendingCache for the 17082 and 17085 cases. cancelPendingTasks
     * releases it only if it already exists.
     */
    private MessageBatcher pendingCache;

    /**
     * Handles 17049. Body type 1 deletes the listed message ids from one conversation, and type 0
     * clears a whole conversation keyed by the cover user id. For every type, the
     * DelSessionMsgEvent 63 at the end is still passed to EventBus post with the conversation id
     * resolved here.
     */
    private void handleDelSessionMsg(LkMessageHead messageHead) {
        // Starts as the header's id. Each branch below may replace it, and the value it ends with
        // is the one placed in the DelSessionMsgEvent at the end.
        int conversationId = messageHead.getConversationId();
        LkSystemDelMsgSessionBody body = messageHead.getBusinessBody().getSystemDelMsgSessionBody();
        if (body == null) return;

        // Any type other than 1 or 0 skips both branches, so only the closing event is posted.
        if (body.getType() == 1) {
            // For assistant, vipAssistant and private conversations, the local conversation is
            // keyed by the other party. That is the header's conversationId when the current user
            // sent the message, otherwise the sender.
            if ("private".equals(messageHead.getConversationType()) || Arrays.asList("assistant", "vipAssistant").contains(messageHead.getConversationType()))
                conversationId = String.valueOf(messageHead.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId()) ? messageHead.getConversationId() : messageHead.getSenderId();
            else conversationId = messageHead.getConversationId();
            // The matching stored rows are read before deleteMessages runs, because their business
            // bodies are needed to find what the deleted entries pointed at.
            List<ChatMessage> list = ChatMessageStore.queryMessages(conversationId, messageHead.getConversationType(), body.getMsgIdsList());
            if (list != null && list.size() > 0) {
                // Only the first returned row's content type is checked. When it is 17050, every
                // row in the list is treated as a pin entry.
                if (list.get(0).getContentType() == 17050) {
                    List<Long> ids = new ArrayList<>();
                    for (ChatMessage message : list) {
                        if (!TextUtils.isEmpty(message.getBusinessBody())) {
                            // Rows with an empty body, or a body that does not parse into a
                            // TopMessage, add no id, so ids may be shorter than list.
                            TopMessage topMessage = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), TopMessage.class);
                            if (topMessage != null) {
                                ids.add(topMessage.getMsgId());
                            }
                        }
                    }
                    // Clears the top status of the messages the deleted pin entries referred to,
                    // not of the deleted entries themselves.
                    ChatMessageStore.updateTopStatusByMsgIds(ids, 0);
                }
            }
            // Runs whether or not anything was found above. The group delete time from the body is
            // passed along with the ids.
            ChatMessageStore.deleteMessages(conversationId, messageHead.getConversationType(), body.getMsgIdsList(), body.getNewDelMsgTimeForGroup());
        } else if (body.getType() == 0) {

            // A whole-conversation clear is keyed by the body's cover user id rather than by the
            // header id. The room and its messages are then removed under that id and the header's
            // conversation type.
            conversationId = body.getCoverUserId();
            ChatRoomDbUtils.deleteRoomById(conversationId + "", messageHead.getConversationType());
            ChatMessageStore.clearConversationMessages(conversationId, messageHead.getConversationType());

            // Event 213 carries the cleared conversation's id and type so that listeners can drop
            // it.
            EventMessage eventMessage = new EventMessage(213);
            eventMessage.setConversationId(conversationId);
            eventMessage.setConversationType(messageHead.getConversationType());
            EventBus.getDefault().post(eventMessage);
            // For assistant-type conversations the clear also ends the session: logout is called
            // with the prompt shown, and then the pending cache is released.
            if (ChatRoomDbUtils.isAssistantType(messageHead.getConversationType())) {
                AppSession.getInstance().logout("用户未登录或已失效!");
                cancelPendingTasks();
            }
        }
        // Posted for both delete types. deleteType copies the body type, so listeners can tell a
        // partial delete (1) from a full clear (0).
        DelSessionMsgEvent delSessionMsgEvent = new DelSessionMsgEvent();
        delSessionMsgEvent.setEvenName(63);
        delSessionMsgEvent.setDeleteType(body.getType());
        delSessionMsgEvent.setMsgIds(body.getMsgIdsList());
        delSessionMsgEvent.setConversationId(conversationId);
        delSessionMsgEvent.setConversationType(messageHead.getConversationType());
        EventBus.getDefault().post(delSessionMsgEvent);
    }

    /**
     * Reads the removed user from the body and does the local deletion on TaskExecutor2 through
     * handleFriendDeleted.
     */
    private void handleFriendDeletedMsg(LkMessageHead messageHead) {
        LkSystemUserInfo systemUserInfo = messageHead.getBusinessBody().getSystemUserInfo();
        String accId = String.valueOf(systemUserInfo.getUserId());
        if (TextUtils.isEmpty(accId)) return;

        TaskExecutor2.getInstance().execute(() -> handleFriendDeleted(accId, systemUserInfo));
    }

    /**
     * Handles 17036 and 17040. Deleting the category and moving its groups into the default
     * subgroup both run on TaskExecutor2.
     */
    private void handleGroupCategoryMsg(LkMessageHead messageHead) {
        LkSystemGroupCurrencyOptBody body = messageHead.getBusinessBody().getSystemGroupCurrencyOptBody();
        if (body.getHandlerGroupInfo() == null) return;

        // The category id is turned into a string because SubgroupHelper and GroupManager look
        // categories up by string id.
        String groupCategoryId = String.valueOf(body.getCategoryInfo().getCategoryId());

        TaskExecutor2.getInstance().execute(() -> {
            // The category is deleted before its groups are looked up. Those groups still carry
            // the old classification id and are found through it.
            SubgroupHelper.deleteSubgroup(groupCategoryId);
            // 将该分类下的群移到默认分组
            List<GroupInfo> list = GroupManager.getGroupsByClassification(groupCategoryId);
            if (list != null && list.size() > 0) {
                // The default subgroup is read once for all moved groups. If there is none, id 0
                // is used, and the name always comes from the default_group_tag_name string
                // resource.
                Subgroup subgroup = SubgroupHelper.getDefaultSubgroup(1);
                for (GroupInfo groupInfo : list) {
                    GroupManager.setGroupClassificationInfo(groupInfo.getId() + "", subgroup == null ? 0 : MentionUtils.parseUserId(subgroup.getId()), DeviceUtils.getContext().getString(R.string.default_group_tag_name));
                }
            }
            // 刷新分类
            EventBus.getDefault().post(new EventMessage(2013));
        });
    }

    /**
     * Builds the cmd 3 head from the session's mobile token and numeric user id once, then returns
     * the same bytes on each heartbeat. disconnectSocket sets the cache back to null so that a
     * token change rebuilds it.
     */
    private byte[] buildHeartbeatBytes() {
        if (heartbeatBytes == null) {
            heartbeatBytes = LkMessageHead.newBuilder()
                    .setCmd(3)
                    .setTerminal("Android")
                    .setToken(AppSession.getInstance().getUserInfo().getMobileToken())
                    .setSenderId(MentionUtils.parseUserId(AppSession.getInstance().getUserInfo().getId()))
                    .build()
                    .toByteArray();
        }
        return heartbeatBytes;
    }

    // ============ 单例初始化 ============
    public static MessageDispatcher getInstance() {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two threads that both saw null from creating two dispatchers.
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Lazy and unsynchronized. It is only reached from dispatchByContentType for codes 17082 and
     * 17085.
     */
    private MessageBatcher getPendingCache() {
        if (pendingCache == null) {
            pendingCache = new MessageBatcher();
        }
        return pendingCache;
    }

    // 处理转让群主与解散群
    private void handleGroupMemberOp(GroupInfo group,
                                     ChatMessage chatMessage,
                                     LkSystemUserInfo handlerUserInfo,
                                     List<SystemUserInfo.LkSystemUserInfo> receivedUserInfoList,
                                     int contentType) {
        // Stays -1 when a 17022 head lacks handler or receiver info. The SocketGroupOpEven is
        // still posted with -1, and nothing is stored in that case.
        int socketEvenName = -1;
        if (contentType == 17022) {
            if (handlerUserInfo != null && receivedUserInfoList != null) {
                int oldGroupOwner = handlerUserInfo.getUserId(); //当前群主
                // The first received user is taken as the new owner, while the handler is the
                // previous one. Both ids are passed to the member table and then to the group
                // record.
                int newGroupOwnerId = receivedUserInfoList.get(0).getUserId(); //新转移群主的id
                GroupMemberHelper.changeOwner(group.getId(), oldGroupOwner, newGroupOwnerId);
                GroupManager.changeOwner(group, oldGroupOwner, newGroupOwnerId);
                // After the owner change, the notice message is stored and the room is rebuilt
                // from it, so the conversation list shows the notice as the latest entry.
                ChatMessageStore.saveMessage(chatMessage);
                ChatRoomDbUtils.saveChatRoom(ChatRoomHelper.buildRoomFromMessage(chatMessage));
                socketEvenName = 10011;
            }
        } else if (contentType == 17023) {
            // 群解散，删除会话与聊天记录
            ChatRoomDbUtils.deleteRoomById(group.getId() + "", "group");
            ChatMessageStore.deleteConversationMessages(group.getId() + "", "group");
            GroupMemberHelper.deleteByGroupId((int) group.getId());
            GroupManager.removeGroup(group.getId() + "");

            socketEvenName = 10010;
        }
        // A single event is posted for both codes. Listeners tell them apart by socketEvenName
        // (10011 or 10010) and by contentType.
        EventBus.getDefault().post(new SocketGroupOpEven(socketEvenName, group.getId(), contentType, receivedUserInfoList, chatMessage));

    }

    /**
     * 通知群操作事件并保存消息
     */
    private void notifyGroupChanged(GroupInfo group,
                                     ChatMessage chatMessage,
                                     List<SystemUserInfo.LkSystemUserInfo> receivedUserInfoList,
                                     int contentType,
                                     int eventName) {
        // The message is saved before the room is built, because buildRoomFromMessage takes the
        // room's latest message from it.
        ChatMessageStore.saveMessage(chatMessage);
        HChatRoom groupChatRoom = ChatRoomHelper.buildRoomFromMessage(chatMessage);
        // Only 17011 copies the group's tag and its background and font colours onto the room,
        // since handleGroupOperation filled them from that message's JSON content.
        if (contentType == 17011) {
            groupChatRoom.setTag(group.getTag());
            groupChatRoom.setBackgroundColor(group.getBackgroundColor());
            groupChatRoom.setFontColor(group.getFontColor());
        }
        ChatRoomDbUtils.saveChatRoom(groupChatRoom);
        EventBus.getDefault().post(new SocketGroupOpEven(eventName, group.getId(), contentType, receivedUserInfoList, chatMessage));
    }

    /**
     * 分发群操作消息
     */
    private void dispatchGroupOpt(LkMessageHead messageHead) {
        // The whole group-operation path, including the database work and any member fetch, runs
        // off the calling thread.
        TaskExecutor2.getInstance().execute(() -> handleGroupOperation(messageHead));
    }

    /**
     * 处理自定义消息
     */
    private void handleCustomMsg(LkMessageHead messageHead) {
        // For the codes routed here (17070 and 17071), buildChatMessage fills the ids and type but
        // no content or body. A null result means the code is not one it knows.
        ChatMessage message = buildChatMessage(messageHead);
        if (message == null) return;
        TaskExecutor2.getInstance().execute(() -> saveAndNotifyMessage(message));
    }

    /**
     * 显示应用浮窗通知
     */
    private void showFloatingNotice(AppFloatingNoticeEvent event) {
        // A notice without a title is dropped before any thread switch or permission check.
        if (TextUtils.isEmpty(event.getNoticeTitle())) return;
        // The permission check and the notice or permission screen are run on the main thread.
        DeviceUtils.runOnMainThread(() -> showFloatingPermissionNotice(event));
    }

    /**
     * 处理本地确认消息
     */
    private void handleLocalAckMsg(LkMessageHead messageHead) {
        // The database lookups and writes in handleLocalAck run on TaskExecutor2.
        TaskExecutor2.getInstance().execute(() -> handleLocalAck(messageHead));
    }

    /**
     * 处理登录失效、被踢等状态
     */
    private void handleLoginInvalid(LkMessageHead messageHead) {
        // The pending cache is released first for every code routed here, including the
        // early-return 17006 cases below.
        cancelPendingTasks();
        int code = messageHead.getContentType();
        // A 17006 head with one of these two contents only clears the session and shows no logout
        // prompt. Any other 17006 content falls through and logs out with an empty prompt.
        if (code == 17006
                && ("terminalPramsErrors".equals(messageHead.getContent())
                || "sysClearConversation".equals(messageHead.getContent()))) {
            AppSession.getInstance().clearSession();
            return;
        }

        String prompt = "";
        // 17002 also marks the login screen's cookie as invalid before the logout prompt is set.
        if (code == 17002) {
            LoginActivity.Companion.setCookieInvalid(true);
            prompt = "登录失效，请重新登录";
        }
        // A 17009 head carrying this device's own token is ignored. Otherwise the server's content
        // becomes the logout prompt.
        if (code == 17009) {
            if (AppSession.getInstance().getUserInfo().getMobileToken().equals(messageHead.getToken()))
                return;
            prompt = messageHead.getContent();
        }
        // 17004 shows a long toast and then logs out with an empty prompt. 17005 and 17008 reach
        // logout with an empty prompt directly.
        if (code == 17004) {
            ToastUtils.postShowToastWithDuration("你的账号已经被冻结，暂时无法登录，请咨询小助手", Toast.LENGTH_LONG);
        }
        AppSession.getInstance().logout(prompt);
    }

    /**
     * 显示系统通知
     */
    private void showChatNotification(LkMessageHead messageHead) {
        // Runs after dispatch for every message that is not a heartbeat reply, so each filter
        // below decides whether any notification appears.
        if (!AppSession.getInstance().isLogin()) return;
        String userId = AppSession.getInstance().getUserInfo().getId();
        // Messages the current user sent, from any terminal, are not notified.
        if (userId.equals(String.valueOf(messageHead.getSenderId()))) return;

        String title = "";
        // 系统消息安静处理
        if ("17093,17083,17084,17085,17087".contains("" + messageHead.getContentType())) {
            return;
        }

        // 非定制人账号不处理助手会话的消息
        if (AppSession.getInstance().getUserInfo().getAccountType() != 3 && Arrays.asList("assistant", "vipAssistant").contains(messageHead.getConversationType())) return;


        // Resolves the local conversation key: the matching assistant account for assistant types,
        // the sender for single chats, and the header id otherwise. For example, a single-chat
        // message from user 42 resolves to 42.
        int conversationId = messageHead.getConversationId();
        if ("assistant".equals(messageHead.getConversationType())) {
            conversationId = String.valueOf(messageHead.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId()) ? 0
                    : AppSession.getInstance().getUserInfo().getAssistantAccountVo().getId().intValue();
        } else if ("vipAssistant".equals(messageHead.getConversationType())) {
            conversationId = String.valueOf(messageHead.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId()) ? 0
                    : AppSession.getInstance().getUserInfo().getVipAssistant().getId().intValue();
        } else if (HChatRoom.getTypeSingle().equals(messageHead.getConversationType())) {
            conversationId = messageHead.getSenderId();
        }

        // Zero results when the current user sent to an assistant conversation, and also when the
        // header itself carries no id. In both cases no notification is shown.
        if (conversationId == 0) {
            return;
        }

        // 群操作消息只通知管理员
        GroupInfo groupInfo = GroupManager.getGroup(conversationId);
        if (groupInfo != null && isGroupOpType(messageHead.getContentType())
                && groupInfo.getIsAdmin() == 0) {
            return;
        }

        // 会话、群或好友被屏蔽时不通知
        HChatRoom room = ChatRoomDbUtils.findRoom(conversationId, messageHead.getConversationType());
        if (room == null) {
            if (HChatRoom.getTypeGroup().equals(messageHead.getConversationType())) {
                if (groupInfo != null && groupInfo.getShieldMark() == 1) {
                    return;
                }
            } else {
                FriendInfo friendInfo = FriendManager.getFriend(conversationId);
                if (friendInfo != null && friendInfo.getShieldMark() == 1) {
                    return;
                }
            }
        } else {
            //已经存在当前会话中的消息的屏蔽标识以此为是否输出通知消息的标准
            if (room.getShieldMark() == 1) return;
        }

        if (notifier == null) {
            notifier = new MessageNotifier();
        }

        // No notification is built while the app is in the foreground. In that case the steps
        // above serve only as filters.
        if (!ActivityTracker.isInForeground()) {
            // 构建通知信息
            if (HChatRoom.getTypeSingle().equals(messageHead.getConversationType())) {
                // 找不到昵称时返回的是ID，此时改用消息里的发送者昵称
                title = DisplayNames.getSenderDisplayName(messageHead.getSenderId(), null);
                if (String.valueOf(messageHead.getSenderId()).equals(title) && messageHead.getSendInfo() != null) {
                    title = messageHead.getSendInfo().getNickname();
                }
            } else if ("assistant".equals(messageHead.getConversationType())) {
                if (!String.valueOf(messageHead.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId())) {
                    title = AppSession.getInstance().getUserInfo().getAssistantAccountVo().getNickName();
                }
            } else if ("vipAssistant".equals(messageHead.getConversationType())) {
                if (!String.valueOf(messageHead.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId())) {
                    title = AppSession.getInstance().getUserInfo().getVipAssistant().getNickName();
                }
            } else if (groupInfo != null) {
                title = groupInfo.getGroupName();
            }

            // 聊天消息与群通知消息
            if (isChatContentType(messageHead.getContentType()) || isGroupMessageType(messageHead.getContentType())) {
                // The room is fetched or created so the intent can open the exact conversation. It
                // goes into the intent together with conversationId.
                HChatRoom chatRoom = ChatRoomHelper.getOrCreateRoom(conversationId, messageHead.getConversationType());
                Intent intent;
                // When the main activity exists, the intent opens the chat room directly.
                // Otherwise it starts MainActivity, which receives the same extras.
                if (ActivityTracker.getMainActivity() != null) {
                    intent = new Intent(DeviceUtils.getContext(), ChatRoomActivity.class);
                } else {
                    intent = new Intent(DeviceUtils.getContext(), MainActivity.class);
                }
                intent.putExtra("conversationId", conversationId);
                intent.putExtra(IntentKeys.roomInfo, chatRoom);
                if (!TextUtils.isEmpty(title)) {
                    // The notification text is the message_notify_text resource formatted with the
                    // title. Without a title, the generic "新消息" title and message_notify_text2 are
                    // used instead.
                    notifier.setContent(title, String.format(DeviceUtils.getContext().getString(R.string.message_notify_text), title))
                            .setContentIntent(intent).show();
                } else {
                    // title 为空时统一显示新消息
                    notifier.setContent("新消息", DeviceUtils.getContext().getString(R.string.message_notify_text2))
                            .setContentIntent(intent).show();
                }
            } else if (messageHead.getContentType() == 17062) {
                // The banner for 17062 uses two fixed string resources and opens MainActivity.
                notifier.setContent(DeviceUtils.getContext().getString(R.string.bind_set_banner_status1),
                        DeviceUtils.getContext().getString(R.string.bind_set_banner_status2))
                        .setContentIntent(new Intent(DeviceUtils.getContext(), MainActivity.class)).show();
            }
        }
    }

    /**
     * 处理语音通话相关消息
     */
    private void handleVoiceCall(LkMessageHead messageHead, ChatMessage message) {
        // Only heads with a business body that parses into a VoiceCall are acted on. Anything else
        // returns without touching the call state.
        if (!TextUtils.isEmpty(message.getBusinessBody())) {
            VoiceCall voiceCall = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), VoiceCall.class);
            if (voiceCall == null) return;

            HChatRoom groupChatRoom = null;
            // Connect states 0 and 1 build a room in memory only, and the message is not stored.
            // All other states store the message with status 1 and update the stored room.
            if (voiceCall.getConnectState() == 0 || voiceCall.getConnectState() == 1) {
                groupChatRoom = new HChatRoom();
                groupChatRoom.setConversationType(messageHead.getConversationType());
                groupChatRoom.setConversationId(message.getConversationId());
            } else {
                UserInfo userInfo = AppSession.getInstance().getUserInfo();
                // When the current user started the call, sender and receiver are swapped so the
                // stored record shows it as outgoing. For example, if the current user is "5" and
                // the header sender is 9, the record gets sender 5 and receiver 9.
                if (userInfo.getId().equals(String.valueOf(voiceCall.getInviteUserId()))) {
                    message.setSenderId(MentionUtils.parseUserId(userInfo.getId()));
                    message.setReceiverId(messageHead.getSenderId());
                }
                message.setMsgSendStatus(1);
                ChatMessageStore.saveMessage(message);
                EventBus.getDefault().post(new MessageReceiveEven(10001, message));
                groupChatRoom = ChatRoomHelper.buildRoomFromMessage(message);
                if (groupChatRoom != null) {
                    ChatRoomDbUtils.saveChatRoom(groupChatRoom);
                    EventBus.getDefault().post(new EventMessage(10003, groupChatRoom));
                }
            }

            // State 6 ends the local call whatever call is active, then posts PhoneCallEvent
            // 10021.
            if (voiceCall.getConnectState() == 6) {
                VoiceCallManager.getInstance().endCall(DeviceUtils.getContext());
                EventBus.getDefault().post(new PhoneCallEvent(10021, voiceCall.getConnectState()));
            } else if (VoiceCallManager.getInstance().isInCall() && voiceCall.getInviteUserId() != 0
                    && VoiceCallManager.getInstance().getCurrentCall() != null && voiceCall.getInviteUserId() != VoiceCallManager.getInstance().getCurrentCall().getInviteUserId()) {
                // 通话中收到其他人的通话，回复结束状态
                voiceCall.setConnectState(6);
                ChatSendHelper.sendVoiceCallMessage(groupChatRoom, voiceCall);
            } else if (voiceCall.getConnectState() == 0) {
                HChatRoom finalGroupChatRoom = groupChatRoom;
                DeviceUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VoiceCallManager.getInstance().setCurrentCall(voiceCall);
                        VoiceCallManager.getInstance().showCallPage(DeviceUtils.getContext(), finalGroupChatRoom);
                        VoiceCallManager.getInstance().startRing();
                    }
                }, 1500);
            } else {
                VoiceCallManager.getInstance().setCurrentCall(voiceCall);
                RingtonePlayer.getInstance().stopRing();
                if (voiceCall.getConnectState() == 1) {
                    VoiceCallManager.getInstance().joinChannel(DeviceUtils.getContext(), voiceCall.getChannel());
                    VoiceCallManager.getInstance().setCallState(3);
                    VoiceCallManager.getInstance().cancelTimeout();
                    VoiceCallManager.getInstance().startTimer();
                } else {
                    VoiceCallManager.getInstance().setCallState(4);
                    VoiceCallManager.getInstance().endCall(DeviceUtils.getContext());
                }
                EventBus.getDefault().post(new PhoneCallEvent(10022, voiceCall.getConnectState()));
            }
        }
    }

    /**
     * 处理普通聊天消息
     */
    private void handleChatMessage(LkMessageHead messageHead) {
        // 上线下线消息只记录日志
        if (messageHead.getCmd() == 1 || messageHead.getCmd() == 2) {
            LogUtils.logInfo("chatSocket" + (messageHead.getCmd() == 1 ? " 上线" : " 下线"));
            return;
        }
        // 自己在安卓端发送的消息不处理（置顶消息除外）
        if (messageHead.getContentType() != 17050 && messageHead.getContentType() != 17051
                && String.valueOf(messageHead.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId()) && "Android".equals(messageHead.getTerminal())) {
            return;
        }

        // 非定制人账号不处理助手会话的消息
        if (AppSession.getInstance().getUserInfo().getAccountType() != 3 && Arrays.asList("assistant", "vipAssistant").contains(messageHead.getConversationType())) return;

        // Content type 0 is dropped too. That can happen when the head's own content type is 0.
        ChatMessage message = buildChatMessage(messageHead);
        if (message == null || message.getContentType() == 0) return;
        // 语音通话消息在主线程处理
        if (message.getContentType() == 12000) {
            DeviceUtils.getMainHandler().post(() -> handleCallMessage(messageHead, message));
            return;
        }

        // Every other chat message is saved and its room updated on TaskExecutor2, with the room
        // step under the lock.
        TaskExecutor2.getInstance().execute(()-> saveMessageLocked(message));
    }

    /**
     * Handlers are chosen by the head's content type. Codes without a case go to
     * handleChatMessage, and codes with an empty case do nothing here but still reach
     * showChatNotification.
     */
    private void dispatchByContentType(LkMessageHead messageHead) {
        switch (messageHead.getContentType()) {
            // ================= 发送状态 =================
            case 17001:
            case 17029:
            case 17054:
                handleStateMsg(messageHead);
                break;

            // ================= 异地登录与冻结警告 =================
            case 17002:
            case 17004:
            case 17005:
            case 17006:
            case 17008:
            case 17009:
                handleLoginInvalid(messageHead);
                break;

            // ================= 心跳 =================
            case 17003:
                // Each 17003 reschedules the heartbeat. When its cmd is 1, the socket is open and
                // a heartbeat is scheduled, pending outgoing messages are also resent.
                scheduleHeartbeat();
                if (messageHead.getCmd() == 1 && isConnected() && TaskExecutor.getInstance().isScheduled()) {
                    ChatSendHelper.resendPendingMessages();
                }
                break;

            // ================= 好友相关 =================
            case 17007:
                // Adds one to the stored friend red-point count (starting from 0 if unset), then
                // posts 10004. handleFriendAgreeMsg takes one away again.
                SpUtils.putInt("friend_red_point_count", SpUtils.getInt("friend_red_point_count", 0) + 1);
                EventBus.getDefault().post(new EventMessage(10004));
                break;
            case 17010:
                handleFriendAgreeMsg(messageHead);
                break;

            // ================= 群聊 =================
            case 17011:
            case 17012:
            case 17013:
            case 17014:
            case 17015:
            case 17016:
            case 17017:
            case 17018:
            case 17019:
            case 17020:
            case 17021:
            case 17022:
            case 17023:
            case 17030:
            case 17031:
                dispatchGroupOpt(messageHead);
                break;

            // ================= 用户信息 =================
            case 17024:
                handleUserInfoMsg(messageHead);
                break;

            // ================= 会话置顶 =================
            case 17025:
            case 17026:
            case 17027:
            case 17028:
            case 17041:
            case 17042:
            case 17043:
            case 17044:
                handleTopMarkMsg(messageHead);
                break;

            // These codes are deliberately not dispatched, but they still pass through
            // showChatNotification.
            case 17032:
            case 17083:
            case 17084:
            case 17097:
            case 17098:
                break;

            case 17033:
            case 17034:
            case 17035:
            case 17046:
            case 17047:
                EventBus.getDefault().post(new EventMessage(2002));
                break;
            case 17036:
            case 17040:
                handleGroupCategoryMsg(messageHead);
                break;
            case 17037:
            case 17038:
            case 17039:
                EventBus.getDefault().post(new EventMessage(2014));
                break;
            case 17045:
                handleFriendDeletedMsg(messageHead);
                break;
            case 17048:
            case 17072:
                // Shares the group red-point counter that the 17012 branch in handleGroupOperation
                // adjusts.
                SpUtils.putInt("group_red_point_count", SpUtils.getInt("group_red_point_count", 0) + 1);
                EventBus.getDefault().post(new EventMessage(3000));
                break;
            case 17049:
                handleDelSessionMsg(messageHead);
                break;

            // ================= 群消息置顶 =================
            case 17050:
            case 17051:
                // Both codes post event 2019 with the group id and message id. Only 17050 sets top
                // to true and is then also stored as a chat message.
                if (messageHead.getBusinessBody().getSystemGroupMsgTopBody() != null) {
                    int groupId = messageHead.getBusinessBody().getSystemGroupMsgTopBody().getGroupId();
                    EventMessage eventMessage = new EventMessage(2019, groupId);
                    eventMessage.setMsgId(messageHead.getBusinessBody().getSystemGroupMsgTopBody().getMsgId());
                    if (messageHead.getContentType() == 17050) {
                        eventMessage.setTop(true);
                    }
                    EventBus.getDefault().post(eventMessage);
                    if (messageHead.getContentType() == 17050) {
                        handleChatMessage(messageHead);
                    }
                }
                break;

            case 17052:
            case 17053:
            case 17055:
            case 17056:
            case 17064:
            case 17065:
            case 17066:
            case 17067:
                handleGroupFlagUpdate(messageHead);
                break;

            // ============== 好友备注修改 ================
            case 17059: {
                // The friend note is set to the head's content and saved, and event 2005 carries
                // the id as a Long with the new note. Nothing happens for an unknown friend.
                FriendInfo friendInfo = FriendManager.getFriend(messageHead.getConversationId());
                if (friendInfo != null) {
                    friendInfo.setFriendNote(messageHead.getContent());
                    FriendManager.updateFriend(friendInfo);
                    EventBus.getDefault().post(new EventMessage(2005, Long.valueOf(messageHead.getConversationId()), messageHead.getContent()));
                }
                break;
            }

            // ============== 群备注修改 ================
            case 17060: {
                GroupInfo groupInfo = GroupManager.getGroup(messageHead.getConversationId());
                // Applied only when the current user is the sender. The note is written to that
                // user's member row, and GroupSetEvent 65 carries the text.
                if (groupInfo != null && String.valueOf(messageHead.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId())) {
                    groupInfo.setGroupNote(messageHead.getContent());
                    GroupMemberHelper.updateGroupNote(messageHead.getConversationId(), messageHead.getSenderId(), messageHead.getContent());
                    GroupSetEvent groupSetEvent = new GroupSetEvent(65);
                    groupSetEvent.setInfo(messageHead.getContent());
                    EventBus.getDefault().post(groupSetEvent);
                }
                break;
            }

            // ============== 群成员信息更新 ================
            case 17061: {
                LkSystemGroupCurrencyOptBody systemGroupCurrencyOptBody =
                        messageHead.getBusinessBody().getSystemGroupCurrencyOptBody();
                // Every listed receiver's member remark in this group is set to the same content.
                // Event 10015 is posted only when at least one receiver is present.
                if (systemGroupCurrencyOptBody != null && systemGroupCurrencyOptBody.getReceivedUserInfoList() != null
                        && !systemGroupCurrencyOptBody.getReceivedUserInfoList().isEmpty()) {
                    for (SystemUserInfo.LkSystemUserInfo userInfo : systemGroupCurrencyOptBody.getReceivedUserInfoList()) {
                        GroupMemberHelper.setGroupRemarks(messageHead.getConversationId(), userInfo.getUserId(), messageHead.getContent());
                    }
                    EventBus.getDefault().post(new EventMessage(10015));
                }
                break;
            }

            // ================= 系统/定制人邮箱 =================
            case 17062:
            case 17080:
                if (messageHead.getBusinessBody() != null) {
                    LkSystemMailBody systemMailBody = messageHead.getBusinessBody().getSystemMailBody();
                    if (systemMailBody != null) {
                        OfficialUnreadBean officialUnreadBean = new OfficialUnreadBean();
                        // The unread count is a string in the body and is parsed with
                        // MentionUtils.parseUserId. createTime is parsed with Long.parseLong.
                        officialUnreadBean.setUnreadCount(MentionUtils.parseUserId(systemMailBody.getUnreadCount()));
                        officialUnreadBean.setCreateTime(Long.parseLong(systemMailBody.getCreateTime()));
                        officialUnreadBean.setUnreadMsg(systemMailBody.getUnreadMsg());
                        EventBus.getDefault().post(new OfficialEvent(64, officialUnreadBean));
                        // Only 17080 also shows a floating notice, built from the mail title with
                        // an empty body text.
                        if (messageHead.getContentType() == 17080) {
                            showFloatingNotice(new AppFloatingNoticeEvent(
                                    17080,
                                    systemMailBody.getTitle(), ""));
                        }
                    }
                } else {
                    EventBus.getDefault().post(new OfficialEvent(64));
                }
                break;
            case 17063:
            case 17081:
                EventBus.getDefault().post(new EventMessage(68));
                // 17063 and 17081 both post event 68. Only 17081 also shows a floating notice,
                // using the mail title and unread text.
                if (messageHead.getContentType() == 17081) {
                    LkSystemMailBody systemMailBody = messageHead.getBusinessBody().getSystemMailBody();
                    if (systemMailBody != null) {
                        showFloatingNotice(new AppFloatingNoticeEvent(
                                17081,
                                systemMailBody.getTitle(),
                                systemMailBody.getUnreadMsg()));
                    }
                }
                break;

            // ================= 拉黑相关 =================
            case 17070:
            case 17071: {
                // Both codes are logged with their message id and code, then stored as regular
                // messages through handleCustomMsg.
                LogUtils.logVerbose("chatSocket 删除拉黑后发消息-msg:" + messageHead.getMsgId() + "----code:" + messageHead.getContentType());
                handleCustomMsg(messageHead);
            }
            break;

            case 17074:
                handleLocalAckMsg(messageHead);
                break;
            case 17076: {
                EventBus.getDefault().post(new QuickNoticeEvent(74));
            }
            break;

            case 17082:
                // Buffering happens only while the stored order_status is 1; the default is -1
                // when it has never been set. In any other state 17082 is discarded.
                int number = SpUtils.getInt("order_status", -1);//获取存在本地的接单状态
                if (number == 1) {
                    ChatMessage message = buildChatMessage(messageHead);
                    getPendingCache().addMessage(message);
                }
                break;

            case 17085:
                // Only content containing a comma is passed to the cache's addSync.
                if (!TextUtils.isEmpty(messageHead.getContent()) && messageHead.getContent().contains(",")) {
                    getPendingCache().addSync(messageHead.getContent());
                }
                break;
            case 17087:
                handleTokenSwitchMsg(messageHead);
                break;
            case 17089:
                // Once the stored count is above 0, later 17089 messages post nothing. The first
                // one sets it to 1 and posts 214.
                if (SpUtils.getInt("live_notice_count", 0) > 0) {
                    break;
                }
                SpUtils.putInt("live_notice_count", 1);
                EventBus.getDefault().post(new EventMessage(214));
                break;
            // 定制人更新
            case 17093:
                handleVipAssistantUpdate(messageHead);
                break;
            // 后台删除用户
            case 17096: {
                String content = messageHead.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // The content must be JSON with an accountId. That id is parsed as an integer
                    // for the message and member deletions and for the event.
                    DeleteMsgBean deleteMsgBean = JsonUtils.fromJson(content, DeleteMsgBean.class);
                    if (deleteMsgBean != null) {
                        String accountId = deleteMsgBean.getAccountId();
                        if (!TextUtils.isEmpty(accountId)) {
                            // 删除该用户的会话
                            ChatRoomDbUtils.deleteRoomById(accountId, "private");

                            List<ChatMessage> chatMessageLis = ChatMessageStore.deleteMessagesBySender(Integer.parseInt(accountId));
                            // The sender's messages are deleted from the store and passed on in
                            // GroupSetEvent 17096.
                            if (chatMessageLis != null) {
                                GroupSetEvent groupSetEvent = new GroupSetEvent(17096);
                                groupSetEvent.setMsgs(chatMessageLis);
                                EventBus.getDefault().post(groupSetEvent);
                                Log.i("dispatcher", "后台删除用户，删除相关聊天记录并刷新消息窗口数据" + accountId);
                            }

                            // 删除好友信息
                            FriendManager.deleteFriend(accountId);
                            // 删除该用户的群成员记录
                            GroupMemberHelper.deleteByAccountId(Integer.parseInt(accountId));
                            Log.i("dispatcher", "后台删除用户处理完毕acountId=" + accountId + "，通知看是否需要删除会话");
                            EventMessage eventMessage = new EventMessage(5004);
                            eventMessage.setConversationId(Integer.parseInt(accountId));
                            eventMessage.setConversationType("private");
                            EventBus.getDefault().post(eventMessage);
                        }
                    }
                }
                // 群会话通知刷新
                if (messageHead.getConversationType().equals("group")) {
                    DelSessionMsgEvent delMsgEvent = new DelSessionMsgEvent();
                    delMsgEvent.setDeleteType(1);
                    delMsgEvent.setEvenName(63);
                    delMsgEvent.setConversationId(messageHead.getConversationId());
                    delMsgEvent.setConversationType(messageHead.getConversationType());
                    EventBus.getDefault().post(delMsgEvent);
                }
                break;
            }
            default:
                // 其余类型交给通用聊天消息处理
                handleChatMessage(messageHead);
                break;
        }
    }

    /**
     * 处理好友申请通过操作
     */
    private static void handleFriendAgree(LkMessageHead bean) {
        // Any exception during the save is caught and printed, so a malformed body does not stop
        // the TaskExecutor2 task.
        try {
            LkSystemFriendAgreeBody agreeBody = bean.getBusinessBody().getSystemFriendAgreeBody();
            // The agreement is saved only when category info is present in the body.
            if (agreeBody != null && agreeBody.getCategoryInfo() != null)
                FriendManager.saveFriendAgreement(agreeBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接聊天服务器
     */
    private void connectSocket() {
        // A new ChatSocket replaces the old one whenever there is none or it is not open. If its
        // URI contains "wss", the ServerConfig socket factory is set. The login request is sent
        // only if it is open after connectBlocking returns.
        if (socketClient == null || !socketClient.isOpen()) {
            try {
                socketClient = new ChatSocket();
                // The lost-connection timeout is set before connecting, so the first connection is
                // already covered by it.
                socketClient.setConnectionLostTimeout(35);
                // wss 连接需要额外的配置
                if (socketClient.getURI() != null && !TextUtils.isEmpty(socketClient.getURI().toString()) && socketClient.getURI().toString().contains("wss")) {
                    socketClient.setSocketFactory(ServerConfig.getInstance().socketFactory);
                }
                LogUtils.logInfo("chatSocket 开启并等待链接 当前线程:" + Thread.currentThread().getName() + ",currentTime:" + System.currentTimeMillis());
                // Blocks the calling thread until the handshake ends. connectAsync runs this on
                // TaskExecutor so the caller is not blocked.
                socketClient.connectBlocking();
                LogUtils.logInfo("chatSocket 等待链接结束 当前线程:" + Thread.currentThread().getName() + ",currentTime:" + System.currentTimeMillis());
                if (socketClient.isOpen()) {
                    sendLoginRequest();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除用户的会话、消息和好友记录
     */
    private static void handleFriendDeleted(String accId, LkSystemUserInfo userInfo) {
        // Removes the private room, its messages and the friend record, in that order, and only
        // then notifies listeners.
        ChatRoomDbUtils.deleteRoomById(accId, "private");
        ChatMessageStore.deleteConversationMessages(accId, "private");
        FriendManager.deleteFriend(accId);

        // A plain 5004 is posted first. 213 then carries the user id, the "private" type and a
        // room built from the parsed accId.
        EventBus.getDefault().post(new EventMessage(5004));

        EventMessage msg = new EventMessage(213);
        msg.setConversationId(userInfo.getUserId());
        msg.setConversationType("private");
        msg.setChatRoom(new HChatRoom(Integer.parseInt(accId), "private"));
        EventBus.getDefault().post(msg);
    }

    /**
     * 处理群操作消息
     */
    private void handleGroupOperation(LkMessageHead messageHead) {
        // The message is built before the body check. Every code routed here is a group message
        // type, so it is not null.
        ChatMessage chatMessage = buildChatMessage(messageHead);
        LkSystemGroupCurrencyOptBody body = messageHead.getBusinessBody().getSystemGroupCurrencyOptBody();
        if (body == null) return;

        // A group missing from the store starts as a new GroupInfo, and the header's group id,
        // name, avatar and sign are copied into it.
        GroupInfo groupInfo = GroupManager.getGroup(body.getHandlerGroupInfo().getGroupId());
        if (groupInfo == null) {
            groupInfo = new GroupInfo();
        }
        if (body.getHandlerGroupInfo() != null) {
            groupInfo.setId(body.getHandlerGroupInfo().getGroupId());
            groupInfo.setGroupName(body.getHandlerGroupInfo().getGroupName());
            groupInfo.setAvatar(body.getHandlerGroupInfo().getGroupAvatar());
            groupInfo.setDescription(body.getHandlerGroupInfo().getGroupSign());
        }
        // The category id and name from the body overwrite the group's classification fields.
        if (body.getCategoryInfo() != null) {
            groupInfo.setGroupClassificationId(body.getCategoryInfo().getCategoryId());
            groupInfo.setGroupClassificationName(body.getCategoryInfo().getCategoryName());
        }
        if (body.getHandlerUserInfo() != null) {
            SendInfo sendInfo = new SendInfo();
            sendInfo.setSenderId(body.getHandlerUserInfo().getUserId());
            sendInfo.setNickname(body.getHandlerUserInfo().getNickname());
        }

        // 17011 takes colours and tag from the JSON content, when present, and then stores the
        // group and refetches its members before notifying. No other case below runs for it.
        if (messageHead.getContentType() == 17011) {
            GroupInfo updatedInfo = null;
            if (!TextUtils.isEmpty(messageHead.getContent())) {
                updatedInfo = JsonUtils.fromJson(messageHead.getContent(), GroupInfo.class);
            }
            if (updatedInfo != null) {
                groupInfo.setBackgroundColor(updatedInfo.getBackgroundColor());
                groupInfo.setFontColor(updatedInfo.getFontColor());
                groupInfo.setTag(updatedInfo.getTag());
            }
            fetchGroupMembers(groupInfo, chatMessage, body.getReceivedUserInfoList());
            return;
        }

        int contentType = messageHead.getContentType();
        switch (contentType) {
            case 17030:
            case 17031:
                // 17030 passes scene 0 and 17031 passes scene 1 to handleMemberNoVoice, which
                // applies it to the first listed user only.
                handleMemberNoVoice(groupInfo, body.getReceivedUserInfoList(), chatMessage, contentType == 17030 ? 0 : 1, contentType);
                break;
            case 17012:
                // Needs both receiver and handler info. The group is saved, the group red-point
                // counter is adjusted, and the change is notified as event 10007.
                if (body.getReceivedUserInfoList() != null && body.getHandlerUserInfo() != null) {
                    GroupManager.updateGroup(groupInfo);
                    if (!body.getReceivedUserInfoList().isEmpty() && body.getReceivedUserInfoList().get(0).getUserId() == MentionUtils.parseUserId(AppSession.getInstance().getUserInfo().getId())) {
                        SpUtils.putInt("group_red_point_count", SpUtils.getInt("group_red_point_count", 0) + 1);
                    }
                    if (SpUtils.getInt("group_red_point_count", 0) > 0) {
                        SpUtils.putInt("group_red_point_count", SpUtils.getInt("group_red_point_count", 0) - 1);
                    }
                    notifyGroupChanged(groupInfo, chatMessage, body.getReceivedUserInfoList(), 17012, 10007);
                }
                break;
            case 17013:
                // The handler is removed from the members. If that is the current user, the
                // group's messages, room and record are removed and 213 is posted; anyone else's
                // departure is notified as 10007 instead.
                if (body.getHandlerUserInfo() != null) {
                    int userId = body.getHandlerUserInfo().getUserId();
                    GroupMemberHelper.deleteMember(groupInfo.getId(), userId);
                    if (String.valueOf(userId).equals(AppSession.getInstance().getUserInfo().getId())) {
                        ChatMessageStore.deleteConversationMessages("" + groupInfo.getId(), "group");
                        ChatRoomDbUtils.deleteRoomById("" + groupInfo.getId(), "group");
                        GroupManager.removeGroup("" + groupInfo.getId());
                        EventMessage eventMessage = new EventMessage(213);
                        eventMessage.setConversationId((int) groupInfo.getId());
                        eventMessage.setConversationType("group");
                        EventBus.getDefault().post(eventMessage);
                    }
                    if (!String.valueOf(userId).equals(AppSession.getInstance().getUserInfo().getId())) {
                        notifyGroupChanged(groupInfo, chatMessage, body.getReceivedUserInfoList(), 17013, 10007);
                    }
                }
                break;
            case 17014:
            case 17016:
            case 17017:
                // 17014 removes the listed users. 17016 and 17017 add them, and showCard is true
                // only for 17016.
                handleGroupMemberChange(groupInfo, body.getReceivedUserInfoList(), chatMessage,
                        contentType == 17016, contentType);
                break;
            case 17015:
            case 17018:
            case 17019:
                // All three codes store the group and notify with contentType 17018 and event
                // 10008, whatever the original code was.
                if (body.getHandlerGroupInfo() != null) {
                    groupInfo.setDescription(body.getHandlerGroupInfo().getGroupSign());
                }
                GroupManager.updateGroup(groupInfo);
                notifyGroupChanged(groupInfo, chatMessage, body.getReceivedUserInfoList(), 17018, 10008);
                break;
            case 17020:
            case 17021: {
                int noVoiceScene = 1;
                if (contentType == 17020) {
                    // A 17020 head that carries a local message id only posts 10016 with that id
                    // and stops, leaving the group unchanged.
                    if (!TextUtils.isEmpty(messageHead.getLocalMsgId())) {
                        EventBus.getDefault().post(new EventMessage(10016, messageHead.getLocalMsgId()));
                        return;
                    }
                    noVoiceScene = 0;
                }
                updateGroupDescription(groupInfo, chatMessage, body.getHandlerGroupInfo(),
                        body.getReceivedUserInfoList(), contentType, noVoiceScene);
                break;
            }
            case 17022:
            case 17023:
                handleGroupMemberOp(groupInfo, chatMessage, body.getHandlerUserInfo(),
                        body.getReceivedUserInfoList(), contentType);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the message, announces it with 10001, and then stores and announces the rebuilt room
     * with 10003. The room step is skipped when buildRoomFromMessage returns null.
     */
    private static void saveAndNotifyMessage(ChatMessage message) {
        ChatMessageStore.saveMessage(message);
        EventBus.getDefault().post(new MessageReceiveEven(10001, message));
        HChatRoom chatRoom = ChatRoomHelper.buildRoomFromMessage(message);
        if (chatRoom != null) {
            ChatRoomDbUtils.saveChatRoom(chatRoom);
            EventBus.getDefault().post(new EventMessage(10003, chatRoom));
        }
    }

    private static void showFloatingPermissionNotice(AppFloatingNoticeEvent event) {
        // With the overlay permission granted the notice shows directly. Otherwise
        // RequestPermissionActivity is started with the same event so it can show it later.
        if (PermissionUtils.checkPermission(DeviceUtils.getContext())) {
            FloatingNotices.showNotice(DeviceUtils.getContext(), event);
        } else {
            RequestPermissionActivity.start(DeviceUtils.getContext(), "floating_permission", event);
        }
    }

    private static void handleLocalAck(LkMessageHead messageHead) {
        // Only acts on an ack whose local message id matches a stored message. Otherwise nothing
        // is posted.
        ChatMessage cache = ChatMessageStore.findByLocalMsgId(messageHead.getLocalMsgId());
        if (cache == null) return;

        // 10016 is posted before the group lookup, so it fires even when the message's
        // conversation is not a known group.
        EventBus.getDefault().post(new EventMessage(10016, messageHead.getLocalMsgId()));
        GroupInfo groupInfo = GroupManager.getGroup(cache.getConversationId());
        if (groupInfo == null) return;

        // Sets the current user's no-voice state to 0 in this group and saves the group.
        // Integer.parseInt requires a numeric session user id.
        GroupMemberHelper.setNoVoice(groupInfo.getId(), Integer.parseInt(AppSession.getInstance().getUserInfo().getId()), 0);
        GroupManager.updateGroup(groupInfo);
        // 插入一条本地提示消息
        ChatMessage message = new ChatMessage();
        message.setTerminal(messageHead.getTerminal());
        message.setConversationType(messageHead.getConversationType());
        message.setConversationId(messageHead.getConversationId());
        message.setContentType(17074);
        message.setBusinessBody(1 + "");
        message.setCreateTimestamp(messageHead.getCreateTimestamp());
        ChatMessageStore.saveMessage(message);
        ChatRoomDbUtils.saveChatRoom(ChatRoomHelper.buildRoomFromMessage(message));
        EventBus.getDefault().post(new SocketGroupOpEven(10016, groupInfo.getId(), 17074, null, message));
    }

    /**
     * Already on the main thread when called, because handleChatMessage posts it to the main
     * handler.
     */
    private void handleCallMessage(LkMessageHead head, ChatMessage chat) {
        handleVoiceCall(head, chat);
    }

    /**
     * The message save and the 10001 event run outside the lock. Only the room build, save and
     * 10003 event are serialized.
     */
    private void saveMessageLocked(ChatMessage chat) {
        ChatMessageStore.saveMessage(chat);
        EventBus.getDefault().post(new MessageReceiveEven(10001, chat));
        lock.lock();
        try {
            HChatRoom room = ChatRoomHelper.buildRoomFromMessage(chat);
            if (room != null) {
                ChatRoomDbUtils.saveChatRoom(room);
                EventBus.getDefault().post(new EventMessage(10003, room));
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 发送心跳，前台时把发送中的消息置为失败
     */
    private void sendHeartbeat() {
        // Send failures are logged and swallowed, so the foreground check below runs whether or
        // not the heartbeat went out.
        try {
            if (isConnected()) {
                LogUtils.logInfo(String.format("chatSocket 发送心跳->当前线程:%s,端口:%s",
                        Thread.currentThread().getName(),
                        Integer.valueOf(socketClient.getSocket().getLocalPort())));
                socketClient.send(buildHeartbeatBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logInfo("心跳异常；" + e.getMessage());
        }
        // Each heartbeat tick in the foreground marks local messages still in the sending state as
        // failed.
        if (ActivityTracker.isInForeground()) {
            markPendingMessagesFailed();
        }
    }

    // ============ 公开接口 ============

    /**
     * 检查连接是否正常
     */
    public boolean isConnected() {
        // Covers both the not-yet-created socket and a closed one.
        return socketClient != null && socketClient.isOpen();
    }

    // ============ 消息处理 ============

    /**
     * 接收消息分发入口
     */
    public void onMessageReceived(LkMessageHead messageHead) {
        // A heartbeat reply has content type 0 and cmd 3. A nonzero timestamp updates the server
        // time, and the reply is neither dispatched nor notified.
        if (messageHead.getContentType() == 0 && messageHead.getCmd() == 3) {
            LogUtils.logInfo("chatSocket 收到心跳回执,当前线程：" + Thread.currentThread().getName());
            if (messageHead.getCreateTimestamp() != 0) {
                DateUtils.setServerTime(messageHead.getCreateTimestamp());
            }
            return;
        }

        // The frequent 17082 and 17029 heads are not printed as JSON; every other code is logged
        // in full.
        if (messageHead.getContentType() != 17082 && messageHead.getContentType() != 17029) {
            LogUtils.logInfo("chatSocket 收到消息：" + new JsonFormat().printToString(messageHead));
        }

        // 1. 根据业务类型进行核心逻辑派发
        dispatchByContentType(messageHead);

        // 2. 展示前台/后台系统通知
        showChatNotification(messageHead);
    }

    /**
     * 构造业务层消息对象
     */
    public ChatMessage buildChatMessage(LkMessageHead messageHead) {
        // Only three families of codes produce a message; any other code returns null. Each family
        // copies a different set of header fields.
        ChatMessage message = new ChatMessage();
        message.setTerminal(messageHead.getTerminal());
        int contentType = messageHead.getContentType();

        // Group message types are keyed by the receiver id, get isTop 1, and keep the whole
        // business body as JSON, but no text content.
        if (isGroupMessageType(contentType)) {
            message.setMsgId(messageHead.getMsgId());
            message.setConversationType(messageHead.getConversationType());
            message.setConversationId(messageHead.getReceiverId());
            message.setContentType(messageHead.getContentType());
            message.setCreateTimestamp(messageHead.getCreateTimestamp());
            message.setMsgSendStatus(messageHead.getMsgSendStatus());
            message.setSenderId(messageHead.getSenderId());
            message.setReplyMsgId(messageHead.getReplyMsgId());
            message.setUserId(AppSession.getInstance().getUserInfo().getId());
            message.setIsTop(1);
            message.setBusinessBody(new JsonFormat().printToString(messageHead.getBusinessBody()));
        } else if (contentType == 17070 || contentType == 17071) {
            message.setMsgId(messageHead.getMsgId());
            message.setConversationType(messageHead.getConversationType());
            message.setConversationId(messageHead.getReceiverId());
            message.setContentType(messageHead.getContentType());
            message.setCreateTimestamp(messageHead.getCreateTimestamp());
            message.setMsgSendStatus(messageHead.getMsgSendStatus());
            message.setSenderId(messageHead.getSenderId());
            message.setReplyMsgId(messageHead.getReplyMsgId());
            message.setUserId(AppSession.getInstance().getUserInfo().getId());        // 恒为自己
        } else if (contentType == 11000
                || contentType == 12000
                || contentType == 14000
                || contentType == 16000
                || contentType == 17082
                || contentType == 19000
                || (contentType >= 13000 && contentType <= 13007)
                || (contentType >= 15000 && contentType <= 15004)
                || (contentType >= 17090 && contentType <= 17092)) {
            message.setMsgId(messageHead.getMsgId());
            message.setReplyMsgId(messageHead.getReplyMsgId());
            message.setContentType(messageHead.getContentType());
            message.setConversationType(messageHead.getConversationType());
            // A private message is keyed by the other party. For example, with own id "7", a
            // message from 7 to conversation 12 and a message from 12 both get conversation id 12.
            if ("private".equals(messageHead.getConversationType())) {
                if (String.valueOf(messageHead.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId()))
                    message.setConversationId(messageHead.getConversationId());
                else message.setConversationId(messageHead.getSenderId());
            } else message.setConversationId(messageHead.getConversationId());
            message.setContent(messageHead.getContent());
            message.setCreateTimestamp(messageHead.getCreateTimestamp());
            message.setSenderId(messageHead.getSenderId());
            // A message from an assistant account is filed under that assistant's id, and the
            // sender info comes from the session profile rather than from the header.
            if ("assistant".equals(messageHead.getConversationType()) || "vipAssistant".equals(messageHead.getConversationType())) {
                if (!String.valueOf(messageHead.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId())) {
                    FriendInfo assistantAccountVo = null;
                    if ("assistant".equals(messageHead.getConversationType())) {
                        assistantAccountVo = AppSession.getInstance().getUserInfo().getAssistantAccountVo();
                    } else {
                        assistantAccountVo = AppSession.getInstance().getUserInfo().getVipAssistant();
                    }
                    if (assistantAccountVo != null) {
                        SendInfo sendInfo = new SendInfo();
                        message.setConversationId(assistantAccountVo.getId().intValue());
                        sendInfo.setAvatar(assistantAccountVo.getAvatar());
                        sendInfo.setNickname(assistantAccountVo.getNickName());
                        sendInfo.setSenderId(assistantAccountVo.getId());
                        message.setSendInfo(sendInfo);
                    }
                }
            } else {
                if (messageHead.getSendInfo() != null) {
                    SendInfo sendInfo = new SendInfo();
                    sendInfo.setAvatar(messageHead.getSendInfo().getAvatar());
                    sendInfo.setNickname(messageHead.getSendInfo().getNickname());
                    sendInfo.setSenderId(messageHead.getSendInfo().getSenderId());
                    message.setSendInfo(sendInfo);
                }
            }
            // The business body becomes JSON, and at-users are attached only when the converted
            // list is not empty.
            if (messageHead.getBusinessBody() != null) {
                message.setBusinessBody(new JsonFormat().printToString(messageHead.getBusinessBody()));
                List<SimpleUserInfo> aitUsers = ChatSendHelper.toSimpleUserList(messageHead.getAitUsersList());
                if (aitUsers != null && aitUsers.size() > 0) {
                    message.setAitUsers(aitUsers);
                }
            }
            message.setReceiverId(messageHead.getReceiverId());
            message.setMsgSendStatus(messageHead.getMsgSendStatus());
            message.setUserId(AppSession.getInstance().getUserInfo().getId());
            // The current user's own messages are stored with status 1, overriding the status from
            // the header.
            if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(messageHead.getSenderId())))
                message.setMsgSendStatus(1);
        } else {
            return null;
        }
        return message;
    }

    // ==================== 定时任务管理 ====================

    /**
     * 开启或重置心跳调度任务
     */
    public void scheduleHeartbeat() {
        // sendHeartbeat is registered as the periodic task. The interval and the replacement of an
        // earlier schedule are left to TaskExecutor.
        TaskExecutor.getInstance().schedulePeriodic(this::sendHeartbeat);
    }

    /**
     * 异步发送消息
     */
    public void sendMessage(LkMessageHead head) {
        // While connected, sending also starts a heartbeat if none is scheduled, and the bytes are
        // written on TaskExecutor's worker pool.
        if (isConnected()) {
            if (!TaskExecutor.getInstance().isScheduled()) {
                scheduleHeartbeat();
            }
            TaskExecutor.getInstance().runOnWorkerPool(() -> sendMessageBytes(head));
        } else {
            LogUtils.logInfo("chatSocket 消息发送失败，当前socket未连接");
            // When not connected, the message is not queued. A reconnect is started and the
            // message is marked failed right away under its local id.
            ensureConnected();
            markMessageFailed(head.getLocalMsgId(), head.getConversationId(), head.getConversationType(), head.getMsgId());
        }
    }

    /**
     * 发送身份验证与鉴权登录请求
     */
    public void sendLoginRequest() {
        // The cmd 1 login head carries the session's numeric user id and mobile token, so
        // Integer.parseInt needs a numeric id. It is sent only if the socket is open at that
        // moment.
        LkMessageHead loginHead = LkMessageHead.newBuilder()
                .setCmd(1)
                .setSenderId(Integer.parseInt(AppSession.getInstance().getUserInfo().getId()))
                .setToken(AppSession.getInstance().getUserInfo().getMobileToken())
                .setTerminal("Android")
                .build();
        byte[] pong = loginHead.toByteArray();
        if (isConnected()) {
            socketClient.send(pong);
            LogUtils.logInfo(String.format("chatSocket 登录->当前线程:%s,端口:%s", Thread.currentThread().getName() + ",currentTime:" + System.currentTimeMillis(), Integer.valueOf(socketClient.getSocket().getLocalPort())));
        }
    }

    /**
     * 消息发送失败通知
     */
    public void markMessageFailed(String localMsgId, int conversationId, String conversationType, long msgId) {
        // The stored message is marked failed and listeners receive state -1 with the given ids.
        ChatMessageStore.markSendFailed(localMsgId);
        EventBus.getDefault().post(new MessageStateChangeEven(10002, conversationId, conversationType, -1, localMsgId, msgId));
    }

    /**
     * 确保网络连接，断开则自动提起连接任务
     */
    public void ensureConnected() {
        // When not connected, a connect is queued. When connected but no heartbeat is scheduled,
        // the heartbeat is restarted.
        if (!isConnected()) {
            connectAsync();
        } else {
            // 若连接但定时任务丢失，重新接管心跳调度
            if (!TaskExecutor.getInstance().isScheduled()) {
                scheduleHeartbeat();
            }
        }
    }

    /**
     * 断开连接并取消心跳任务
     */
    public void disconnectSocket() {
        // Does nothing while no socket exists. Cancelling the heartbeat first stops sendHeartbeat
        // from writing to the closing socket, and clearing heartbeatBytes makes the next heartbeat
        // use the current token.
        if (socketClient != null) {
            TaskExecutor.getInstance().cancelScheduledTask();
            socketClient.close();
            heartbeatBytes = null;
        }
    }

    /**
     * 释放待处理消息缓存
     */
    private void cancelPendingTasks() {
        if (pendingCache != null) {
            pendingCache.release();
        }
    }

    private void handleTokenSwitchMsg(LkMessageHead messageHead) {
        TaskExecutor2.getInstance().execute(() -> handleTokenSwitch(messageHead));
    }

    private void handleFriendAgreeMsg(LkMessageHead messageHead) {
        // The friend red-point count is lowered by one but not below zero. Event 10005 is posted
        // before the agreement is saved on TaskExecutor2.
        if (SpUtils.getInt("friend_red_point_count", 0) > 0) {
            int count = SpUtils.getInt("friend_red_point_count", 0);
            SpUtils.putInt("friend_red_point_count", count - 1);
        }
        EventBus.getDefault().post(new EventMessage(10005));
        TaskExecutor2.getInstance().execute(() -> handleFriendAgree(messageHead));
    }

    private void handleUserInfoMsg(LkMessageHead messageHead) {
        LkSystemUserInfo systemUserInfo = messageHead.getBusinessBody().getSystemUserInfo();
        String accId = String.valueOf(systemUserInfo.getUserId());
        if (TextUtils.isEmpty(accId)) return;
        // The profile update runs on TaskExecutor2, taking the user id as a string for comparison
        // with the session id.
        TaskExecutor2.getInstance().execute(() -> updateUserInfo(accId, systemUserInfo));
    }

    private void handleVipAssistantUpdate(LkMessageHead messageHead) {
        // Needs an existing vipAssistant profile, account type 3 and non-empty content. The room
        // is looked up by the old assistant id; Math.toIntExact throws if that id is outside int
        // range.
        FriendInfo oldVipAssistant = AppSession.getInstance().getUserInfo().getVipAssistant();
        if (oldVipAssistant == null) return;
        if (AppSession.getInstance().getUserInfo().getAccountType() != 3) return;
        if ((!TextUtils.isEmpty(messageHead.getContent()))) {
            FriendInfo vipAssistant = JsonUtils.fromJson(messageHead.getContent(), FriendInfo.class);
            HChatRoom room = ChatRoomDbUtils.findRoom(
                    Math.toIntExact(oldVipAssistant.getId()), "vipAssistant");
            if (room != null && vipAssistant != null) {
                // 昵称为空或未变化时不处理
                if (TextUtils.isEmpty(vipAssistant.getNickName())) return;
                if (vipAssistant.getNickName().equals(room.getNickName())) {
                    LogUtils.logVerbose("chatSocket 过滤重复17093");
                    return;
                }
                // Avatar and nickname are copied into the existing profile object. The session
                // user is saved with it, and the room is updated and announced as event 5.
                oldVipAssistant.setAvatar(vipAssistant.getAvatar());
                oldVipAssistant.setNickName(vipAssistant.getNickName());
                UserInfo userInfo = AppSession.getInstance().getUserInfo();
                userInfo.setHaveVipAssistant(vipAssistant.getHaveVipAssistant());
                userInfo.setVipAssistant(oldVipAssistant);
                AppSession.getInstance().saveUserInfo(userInfo);
                room.setNickName(vipAssistant.getNickName());
                room.setAvatar(vipAssistant.getAvatar());
                ChatRoomDbUtils.updateRoom(room);
                EventBus.getDefault().post(new EventMessage(5, room));
            }
        }
    }

    private void handleGroupFlagUpdate(LkMessageHead messageHead) {
        // A receiver id of 0 ends the method before the group lookup and before any event is
        // posted.
        if (messageHead.getReceiverId() == 0) return;
        int eventName = 0;
        int conversationId = messageHead.getConversationId();
        int contentType = messageHead.getContentType();
        GroupInfo groupInfo;
        // 17052, 17053, 17055 and 17056 look the group up by receiver id. The 17064 to 17067 codes
        // use the conversation id.
        if (contentType == 17052
                || contentType == 17055
                || contentType == 17053
                || contentType == 17056) {
            groupInfo = GroupManager.getGroup(messageHead.getReceiverId());
        } else {
            groupInfo = GroupManager.getGroup(conversationId);
        }
        if (groupInfo != null) {
            if (contentType == 17052) {
                groupInfo.setInviteFlag(1);
                eventName = 59;
            } else if (contentType == 17055) {
                eventName = 60;
                groupInfo.setInviteFlag(0);
            } else if (contentType == 17053) {
                groupInfo.setAddFriendFlag(1);
                eventName = 61;
            } else if (contentType == 17056) {
                groupInfo.setAddFriendFlag(0);
                eventName = 62;
            } else if (contentType == 17064) {
                groupInfo.setSearchFlag(1);
                eventName = 69;
            } else if (contentType == 17065) {
                groupInfo.setSearchFlag(0);
                eventName = 71;
            } else if (contentType == 17066) {
                // 17066 and 17067 both set searchFlag to 1 but differ in enterType (1 or 0). 17067
                // also takes questionType from numeric content when present.
                groupInfo.setSearchFlag(1);
                groupInfo.setEnterType(1);
                eventName = 72;
            } else if (contentType == 17067) {
                groupInfo.setSearchFlag(1);
                groupInfo.setEnterType(0);
                if (!TextUtils.isEmpty(messageHead.getContent())) {
                    groupInfo.setQuestionType(MentionUtils.parseUserId(messageHead.getContent()));
                }
                eventName = 73;
            }
            GroupManager.saveGroup(groupInfo);
        }
        // 发送消息通知
        EventBus.getDefault().post(new EventMessage(eventName, messageHead.getReceiverId()));
    }

    /**
     * 实际执行消息发送动作
     */
    private void sendMessageBytes(LkMessageHead head) {
        byte[] headBytes = head.toByteArray();
        // Runs on a worker thread and uses whatever socket is current when it runs.
        socketClient.send(headBytes);
        LogUtils.logInfo("chatSocket 消息发送currentTime:" + System.currentTimeMillis() + ",当前线程：" + Thread.currentThread().getName());
    }

    private void handleTokenSwitch(LkMessageHead messageHead) {
        // All rooms other than private ones, together with their messages, are deleted, and then
        // every group and member record is cleared. The clearing only happens when at least one
        // room exists.
        List<HChatRoom> prastConversationList = ChatRoomDbUtils.getAllRooms();
        if (prastConversationList != null && prastConversationList.size() > 0) {
            for (HChatRoom chatRoom : prastConversationList) {
                if ("private".equals(chatRoom.getConversationType())) {
                    continue;
                }
                ChatRoomDbUtils.deleteRoom(chatRoom);
                ChatMessageStore.clearConversationMessages(chatRoom.getConversationId(), chatRoom.getConversationType());
            }
            GroupManager.clearGroups();
            GroupMemberHelper.clearAll();
        }

        // 1. 安全检查：确保 JSON 数据不为空
        if (TextUtils.isEmpty(messageHead.getContent())) {
            // Empty content or JSON that cannot be parsed logs out with the "token失效" prompt, and
            // no reconnect is tried.
            LogUtils.logError("chatSocket 17087->切换了平台，但是socket传回的message中content值为空");
            AppSession.getInstance().logout("token失效");
            return;
        }

        // 2. 解析数据：防止 JSON 解析失败
        UserInfo userInfo = JsonUtils.fromJson(messageHead.getContent(), UserInfo.class);
        if (userInfo == null) {
            LogUtils.logError("chatSocket 17087->切换了平台，解析content json数据失败");
            AppSession.getInstance().logout("token失效");
            return;
        }

        // 3. 彻底断开旧连接
        disconnectSocket();

        // 4. 清理旧身份凭证
        AppSession.getInstance().clearSession();

        // 5. 保存新用户对象到 Session
        AppSession.getInstance().saveUserInfo(userInfo);

        // 6. 开始重新连接
        this.connectAsync();

        // 7. 发送切换平台的通知事件
        EventBus.getDefault().post(new EventMessage(170));
    }

    /**
     * 更新用户资料
     */
    private static void updateUserInfo(String accId, LkSystemUserInfo userInfo) {
        // When the update is about the current user, the session profile is updated, saved and
        // announced with event 4.
        if (accId.equals(AppSession.getInstance().getUserInfo().getId())) {
            UserInfo u = AppSession.getInstance().getUserInfo();
            u.setAvatar(userInfo.getAvatar());
            u.setGender(userInfo.getGender());
            u.setUsername(userInfo.getNickname());
            u.setSign(userInfo.getSign());
            AppSession.getInstance().saveUserInfo(u);
            EventBus.getDefault().post(new EventMessage(4));
        }
        // A stored friend with that id is updated too. Event 7000 is posted whether or not either
        // record matched.
        FriendInfo existing = FriendManager.getFriend(userInfo.getUserId());
        if (existing != null) {
            existing.setAvatar(userInfo.getAvatar());
            existing.setSign(userInfo.getSign());
            existing.setGender(userInfo.getGender());
            existing.setNickName(userInfo.getNickname());
            FriendManager.updateFriend(existing);
        }
        EventBus.getDefault().post(new EventMessage(7000));
    }

    /**
     * 更新消息状态并通知
     */
    private static void handleMessageState(LkMessageHead messageHead, int contentType) {
        // Only 17001, 17029 and 17054 reach this method, so the final else handles 17054. State 1
        // means sent, -1 failed, 2 read and 3 cleared.
        int conversationId = messageHead.getConversationId();
        String conversationType = messageHead.getConversationType();
        String localMsgId = "";
        long msgId = 0;
        int status;

        if (17001 == contentType) {
            // 17001 marks the message sent using the server msgId, local id and timestamp when the
            // status is 1. Any other status marks it failed.
            if (messageHead.getMsgSendStatus() == 1) {
                ChatMessageStore.markSendSuccess(messageHead.getMsgId(), messageHead.getLocalMsgId(), messageHead.getCreateTimestamp());
            } else {
                ChatMessageStore.markSendFailed(messageHead.getLocalMsgId());
            }

            msgId = messageHead.getMsgId();
            localMsgId = messageHead.getLocalMsgId();
            status = messageHead.getMsgSendStatus() == 1 ? 1 : -1;

        } else if (17029 == contentType) {
            // For private and assistant conversations the sender is the key. The last stored
            // message there must be one of the current user's, with an id above 0, or nothing is
            // posted.
            if ("private".equals(messageHead.getConversationType()) ||
                    Arrays.asList("assistant", "vipAssistant").contains(messageHead.getConversationType())) {
                conversationId = messageHead.getSenderId();
            }

            msgId = ChatMessageStore.getLastMessageId(conversationId, messageHead.getConversationType());
            localMsgId = messageHead.getLocalMsgId();
            boolean isSelfMsg = ChatMessageStore.isSelfMessage(msgId);

            if (msgId <= 0 || !isSelfMsg) return;
            status = 2;

        } else {
            // 17054 clears the room's unread count. The event that follows carries the header's
            // conversation id and an empty local id.
            if (17054 == contentType) {
                ChatRoomDbUtils.clearUnread(messageHead.getConversationId(), messageHead.getConversationType());
            }
            status = 3;
        }

        EventBus.getDefault().post(new MessageStateChangeEven(10002, conversationId, conversationType, status, localMsgId, msgId));
    }

    /**
     * 置顶状态同步
     */
    private static void applyTopMark(int contentType, LkMessageHead messageHead) {
        HChatRoom room = null;
        int topMark = 1;
        // 17025 pins a private conversation (topMark 1) and 17041 unpins it (0). 17026 and 17042
        // do the same for groups.
        if (17025 == contentType || 17041 == contentType) {
            if (messageHead.getContentType() != 17025) {
                topMark = 0;
            }
            // The friend or group record and the room's top mark are updated separately. A missing
            // friend or group still lets the room update go ahead.
            FriendInfo friendInfo = FriendManager.getFriend(messageHead.getConversationId());
            if (friendInfo != null) {
                friendInfo.setTopMark(topMark);
                FriendManager.updateFriend(friendInfo);
            }
            room = ChatRoomDbUtils.findRoom(messageHead.getConversationId(), "private");
            ChatRoomDbUtils.updateTopMark(messageHead.getConversationId(), "private", topMark);

        } else if (17026 == contentType || 17042 == contentType) {
            if (messageHead.getContentType() != 17026) {
                topMark = 0;
            }
            GroupInfo groupInfo = GroupManager.getGroup(messageHead.getConversationId());
            if (groupInfo != null) {
                groupInfo.setTopMark(topMark);
                GroupManager.saveGroup(groupInfo);
            }
            room = ChatRoomDbUtils.findRoom(messageHead.getConversationId(), "group");
            ChatRoomDbUtils.updateTopMark(messageHead.getConversationId(), "group", topMark);
        }
        // A room without a cached latest message gets one loaded so the list can show it. Event
        // 10003 is posted even when no room was found.
        if (room != null && room.getLatestMessage() == null) {
            room.setLatestMessage(ChatMessageStore.findLatestMessage(room.getConversationId(), room.getConversationType()));
        }
        EventBus.getDefault().post(new EventMessage(10003, room));
    }

    private void handleGroupMemberChange(GroupInfo groupInfo, List<SystemUserInfo.LkSystemUserInfo> lkSystemUserInfoList, ChatMessage chatMessage, boolean showCard, int contentType) {

        // A null or empty user list returns before any change, and no event is posted.
        if (lkSystemUserInfoList == null || lkSystemUserInfoList.size() == 0) return;
        int eventName;
        String uId = AppSession.getInstance().getUserInfo().getId();
        List<Integer> userIds = new ArrayList<>();
        boolean selfIncluded = false;
        // Collects all listed ids and notes whether the current user is among them. For example,
        // ids [3, 8] with own id "8" remove or add both and set selfIncluded.
        for (SystemUserInfo.LkSystemUserInfo userInfo : lkSystemUserInfoList) {
            userIds.add(userInfo.getUserId());
            if (String.valueOf(userInfo.getUserId()).equals(uId)) {
                selfIncluded = true;
            }
        }

        // When the current user is removed, the local group data is deleted instead of storing the
        // notice. Otherwise the group is kept, and the notice message and its room are stored.
        if (contentType == 17014) {
            GroupMemberHelper.removeMembers(groupInfo.getId(), userIds);
            if (selfIncluded) {
                ChatRoomDbUtils.deleteRoomById(String.valueOf(groupInfo.getId()), "group");
                ChatMessageStore.deleteConversationMessages(String.valueOf(groupInfo.getId()), "group");
                GroupManager.removeGroup(String.valueOf(groupInfo.getId()));
            } else {
                GroupManager.insertGroup(groupInfo);
                ChatMessageStore.saveMessage(chatMessage);
                ChatRoomDbUtils.saveChatRoom(ChatRoomHelper.buildRoomFromMessage(chatMessage));
            }
            eventName = 10007;

        } else {
            // Added members get showCard. If the current user is among them, the group's own state
            // is set to 1 or 0 from that flag.
            GroupMemberHelper.addMembers(groupInfo.getId(), userIds, showCard);
            if (selfIncluded) GroupManager.updateSelfState(groupInfo, showCard ? 1 : 0);
            ChatMessageStore.saveMessage(chatMessage);
            ChatRoomDbUtils.saveChatRoom(ChatRoomHelper.buildRoomFromMessage(chatMessage));
            eventName = 10012;
        }

        EventBus.getDefault().post(new SocketGroupOpEven(eventName, groupInfo.getId(), contentType, lkSystemUserInfoList, chatMessage));
    }

    private void updateGroupDescription(GroupInfo groupInfo, ChatMessage chatMessage, LkSystemGroupInfo lkSystemGroupInfo, List<SystemUserInfo.LkSystemUserInfo> lkSystemUserInfoList, int contentType, int noVoiceScene) {
        // The group sign becomes the description when present, the no-voice scene is applied
        // through GroupManager, and event 1009 is posted.
        if (lkSystemGroupInfo != null) {
            groupInfo.setDescription(lkSystemGroupInfo.getGroupSign());
        }
        GroupManager.updateNoVoiceState(groupInfo, noVoiceScene);
        EventBus.getDefault().post(new SocketGroupOpEven(1009, groupInfo.getId(), contentType, lkSystemUserInfoList, chatMessage));
    }

    /**
     * 将本地仍处于发送中的消息标记为发送失败
     */
    private void markPendingMessagesFailed() {
        // Called from sendHeartbeat only while the app is in the foreground.
        List<ChatMessage> pendingMessages = ChatMessageStore.getSendingMessages();

        if (pendingMessages == null || pendingMessages.size() == 0) {
            return;
        }

        for (ChatMessage chatMessage : pendingMessages) {
            // 已有 msgId 说明消息已发送至服务器，不做处理
            if (TextUtils.isEmpty(chatMessage.getLocalMsgId()) || chatMessage.getMsgId() > 0) {
                continue;
            }
            LogUtils.logInfo("chatSocket 检测到本地有状态为STATE_SENDING的消息，将其置为发送失败");
            markMessageFailed(chatMessage.getLocalMsgId(), chatMessage.getConversationId(), chatMessage.getConversationType(), chatMessage.getMsgId());
        }
    }

    private void handleMemberNoVoice(GroupInfo groupInfo, List<SystemUserInfo.LkSystemUserInfo> lkSystemUserInfoList, ChatMessage chatMessage, int noVoiceScene, int operationType) {
        // Only the first listed user gets the no-voice setting. After the group is saved, the
        // change is stored and notified as 10013 with the original operation type.
        if (lkSystemUserInfoList == null || lkSystemUserInfoList.size() == 0) return;

        int userId = lkSystemUserInfoList.get(0).getUserId();
        GroupMemberHelper.setNoVoice(groupInfo.getId(), userId, noVoiceScene);
        GroupManager.updateGroup(groupInfo);
        notifyGroupChanged(groupInfo, chatMessage, lkSystemUserInfoList, operationType, 10013);
    }

    private void handleStateMsg(LkMessageHead messageHead) {
        int contentType = messageHead.getContentType();
        // A 17001 head without a server msgId or without a local id is ignored, since both are
        // needed to match the stored message.
        if (contentType == 17001 &&
                (messageHead.getMsgId() == 0 || TextUtils.isEmpty(messageHead.getLocalMsgId()))) {
            return;
        }
        // A 17029 head with conversation id 0 is ignored.
        if (contentType == 17029 && messageHead.getConversationId() == 0)
            return;

        TaskExecutor2.getInstance().execute(() -> handleMessageState(messageHead, contentType));
    }

    private void handleTopMarkMsg(LkMessageHead messageHead) {
        if (messageHead.getConversationId() == 0) {
            return;
        }
        int contentType = messageHead.getContentType();
        // 这几类只通知刷新，其余在子线程同步置顶状态
        if (contentType == 17027 || contentType == 17043
                || contentType == 17044
                || contentType == 17028) {
            EventBus.getDefault().post(new EventMessage(6001));
            return;
        }
        TaskExecutor2.getInstance().execute(() -> applyTopMark(contentType, messageHead));
    }

    /**
     * 群信息更新后重新拉取群成员
     */
    private void fetchGroupMembers(GroupInfo groupInfo, ChatMessage chatMessage, List<SystemUserInfo.LkSystemUserInfo> lkSystemUserInfoList) {
        // The group is stored before the request, so it exists locally even if the member fetch
        // fails.
        GroupManager.insertGroup(groupInfo);

        // Both the request and its callbacks run on the io scheduler, so notifyGroupChanged runs
        // there too.
        ApiRequests.getGroupMembers((int) groupInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<TDataBean<List<HGroupMember>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(TDataBean<List<HGroupMember>> memberList) {
                        // Fetched members are saved before notifying, so listeners see the
                        // refreshed member list.
                        GroupMemberHelper.saveGroupMembers(memberList.getData());
                        notifyGroupChanged(groupInfo, chatMessage, lkSystemUserInfoList, 17011, 10007);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the group is stored again and the change is still notified,
                        // with the old member rows left in place.
                        GroupManager.insertGroup(groupInfo);
                        notifyGroupChanged(groupInfo, chatMessage, lkSystemUserInfoList, 17011, 10007);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 尝试重新拉起连接
     */
    public synchronized void connectAsync() {
        // Synchronized entry that queues connectSocket on TaskExecutor. connectSocket returns at
        // once if the socket is already open.
        TaskExecutor.getInstance().execute(this::connectSocket);
    }

    /**
     * 判断是否为群关键的操作类型
     */
    private boolean isGroupOpType(int contentType) {
        // Covers 17011 through 17022 plus 17030 and 17031; 17023 is not included. Only
        // showChatNotification uses it, to limit these notifications to admins.
        return contentType == 17013
                || contentType == 17014
                || contentType == 17015
                || contentType == 17018
                || contentType == 17019
                || contentType == 17020
                || contentType == 17021
                || contentType == 17030
                || contentType == 17031
                || contentType == 17016
                || contentType == 17022
                || contentType == 17017
                || contentType == 17012
                || contentType == 17011;
    }

    /**
     * 是否为群通知/消息类型
     */
    public boolean isGroupMessageType(int contentType) {
        // Covers 17011 through 17023 plus 17030, 17031, 17050 and 17074. buildChatMessage uses it
        // to pick the group branch, and showChatNotification uses it to allow a notification.
        return contentType == 17030
                || contentType == 17031
                || contentType == 17050
                || contentType == 17074
                || (contentType >= 17011 && contentType <= 17023);
    }

    /**
     * 是否为特定的聊天消息内容类型
     */
    public boolean isChatContentType(int contentType) {
        // Differs from buildChatMessage's chat list: 12000, 16000 and 17082 are not included here
        // and 17050 is, so call messages do not get the chat notification.
        return contentType == 11000
                || contentType == 14000
                || contentType == 17050
                || contentType == 19000
                || (contentType >= 13000 && contentType <= 13007)
                || (contentType >= 15000 && contentType <= 15004)
                || (contentType >= 17090 && contentType <= 17092);
    }

}
