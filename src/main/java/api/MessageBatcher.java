/*
 * Debounces incoming chat messages and sync strings. Each add appends to a pending list under the
 * object lock and reschedules a flush on a main-looper Handler five seconds out, so a burst of
 * adds produces one flush after the last add. The flush hands the work to TaskExecutor2. There,
 * processing copies and clears the list under the same lock, writes messages and rooms to the
 * database, and posts EventBus events when any room changed. release cancels any scheduled flush
 * and drops both queues.
 */
package api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.DraftDbUtils;

import java.util.ArrayList;
import java.util.List;

import app.chat.util.TaskExecutor2;

import app.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import app.event.EventMessage;

/**
 * 消息批处理器，延迟聚合处理推送消息与同步更新。
 */
public class MessageBatcher {
    /**
     * Created lazily on the main looper, so the delayed flush tasks always start on the main
     * thread whichever thread called add.
     */
    private Handler handler;

    private final long delayMillis = 5000; // 5秒延迟
    
    // 待处理的消息队列
    private List<ChatMessage> pendingMessages;

    // 待处理的同步队列
    private List<String> pendingSyncs;

    /**
     * Kept as a field so that removeCallbacks receives the same Runnable instance that was posted,
     * which is what lets each add cancel the previously scheduled flush.
     */
    private Runnable flushSyncTask = () -> {
        flushSyncs();
    };
    private Runnable flushMessageTask = () -> {
        flushMessages();
    };

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Runs on the main thread and only checks for pending work; the database work itself is moved
     * to the background executor.
     */
    private void flushMessages() {
        if (pendingMessages != null && pendingMessages.size() != 0) {
            TaskExecutor2.getInstance().execute(() -> {
                processMessages();
            });
        }
    }

    private void flushSyncs() {
        if (pendingSyncs != null && pendingSyncs.size() != 0) {
            TaskExecutor2.getInstance().execute(() -> {
                processSyncs();
            });
        }
    }
    
    // 处理消息的方法
    private void processMessages() {
        boolean hasChange = false;
        List<ChatMessage> pendingMessages;
        // Copying and clearing under the lock means messages added while this batch is being
        // processed go into the next batch, and none are lost or handled twice.
        synchronized (this) {
            pendingMessages = new ArrayList<>(this.pendingMessages);
            this.pendingMessages.clear();
        }
        for (int i = 0; i < pendingMessages.size(); i++) {
            ChatMessage message = pendingMessages.get(i);
            if (message == null) {
                continue;
            }
            ChatMessageStore.save(message);

            HChatRoom room = ChatRoomHelper.buildRoomFromMessage(message);
            if (room != null) {
                // Each message adds one to both counters of the room built for it; for example, a
                // room with unread 2 and isPush 0 is saved with 3 and 1.
                room.setUnreadNum(room.getUnreadNum() + 1);
                room.setIsPush(room.getIsPush() + 1);
                ChatRoomDbUtils.save(room);
                hasChange = true;
            }
        }
        
        if(hasChange) {
            // The count logged is the size of the snapshot, so it includes any null entries that
            // were skipped.
            LogUtils.logVerbose("17082收到推单消息处理完毕，共" + pendingMessages.size() + "条，通知会话列表刷新数据");
            EventBus.getDefault().post(new EventMessage(10003, null));
        }

        // 清空已处理的消息
        pendingMessages.clear();
    }

    private void processSyncs() {
        boolean hasChange = false;
        List<String> pendingSyncs;
        synchronized (this) {
            pendingSyncs = new ArrayList<>(this.pendingSyncs);
            this.pendingSyncs.clear();
        }
        for (int i = 0; i < pendingSyncs.size(); i++) {
            String syncInfo = pendingSyncs.get(i);
            // Expects "groupId,isPush,msgId", for example "12,0,345". Because String.split drops
            // trailing empty strings, "12,0," yields two parts and is ignored. Empty middle fields
            // become 0, and a non-numeric field makes parseInt throw.
            String[] syncParams = syncInfo.split(",");
            if (syncParams.length == 3) { // groupId,isPush,msgId
                int groupId = Integer.parseInt(TextUtils.isEmpty(syncParams[0]) ? "0" : syncParams[0]);
                int isPush = Integer.parseInt(TextUtils.isEmpty(syncParams[1]) ? "0" : syncParams[1]);
                int msgId = Integer.parseInt(TextUtils.isEmpty(syncParams[2]) ? "0" : syncParams[2]);

                HChatRoom room = ChatRoomDbUtils.findRoom(groupId, "group");
                if (room != null) {
                    // The unread count is only lowered while the room is flagged as push and has
                    // unread messages left, so it never drops below zero.
                    if (room.getIsPush() > 0 && room.getUnreadNum() > 0) {
                        room.setUnreadNum(room.getUnreadNum() - 1);
                    }
                    room.setIsPush(isPush);
                    ChatMessage chatMessage = ChatMessageStore.deleteByContentAndGetLatest(groupId, String.valueOf(msgId));
                    // When isPush is zero or less, the result of the delete call is replaced by
                    // the latest message for the room's conversation type.
                    if (isPush <= 0) {
                        chatMessage = ChatMessageStore.findLatestMessage(groupId, room.getConversationType());
                    }
                    String draft = DraftDbUtils.getDraftContent(room.getConversationId(), room.getConversationType());
                    // The last-message time follows the message only when the room has no draft;
                    // with no message at all it falls back to the session creation time, whether
                    // or not a draft exists.
                    if (chatMessage != null && TextUtils.isEmpty(draft)) {
                        room.setLastMsgTime(chatMessage.getCreateTimestamp());
                    }
                    room.setLatestMessage(chatMessage);
                    if (chatMessage == null) {
                        room.setLastMsgTime(room.getCreateSessionTime());
                    }
                    ChatRoomDbUtils.saveChatRoom(room);
                    hasChange = true;
                }
            }
        }

        if(hasChange) {
            LogUtils.logVerbose("17085统一删除推单消息处理完毕,共" + pendingSyncs.size() + "条，通知会话列表刷新数据");
            EventBus.getDefault().post(new EventMessage(10003));
            EventBus.getDefault().post(new EventMessage(167));
        }
        // 清空已处理的消息
        pendingSyncs.clear();
    }
    
    public void addMessage(ChatMessage message) {
        synchronized (this) {
            if (pendingMessages == null) {
                pendingMessages = new ArrayList<>();
            }
            pendingMessages.add(message);
        }
        // Removing and then reposting restarts the five-second timer; for example, adds at 0 s and
        // 3 s lead to a single flush at about 8 s.
        getHandler().removeCallbacks(flushMessageTask);
        getHandler().postDelayed(flushMessageTask, delayMillis);
    }

    public void addSync(String syncInfo) {
        synchronized (this) {
            if (pendingSyncs == null) {
                pendingSyncs = new ArrayList<>();
            }
            pendingSyncs.add(syncInfo);
        }
        getHandler().removeCallbacks(flushSyncTask);
        getHandler().postDelayed(flushSyncTask, delayMillis);
    }
    
    // 释放资源
    public void release() {
        // Dropping all scheduled callbacks here means no flush runs after release.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        flushSyncTask = null;
        flushMessageTask = null;
        if (pendingSyncs != null) {
            pendingSyncs.clear();
            pendingSyncs = null;
        }
        if (pendingMessages != null) {
            pendingMessages.clear();
            pendingMessages = null;
        }
    }
}
