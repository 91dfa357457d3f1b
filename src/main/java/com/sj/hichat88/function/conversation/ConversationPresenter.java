/*
 * Drives the conversation list screen. Rooms come from a preloaded cache or from the database,
 * which is read on an IO thread and shown on the main thread. Pin changes go to the server and are
 * copied locally only when the server accepts them. Successful pin changes and the delete and
 * state-change events end in refreshLocalSessions, so the list is read again from the database.
 * deleteConversations posts an EventMessage instead.
 */
package com.sj.hichat88.function.conversation;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.even.DelSessionMsgEvent;
import com.sj.hichat88.bean.even.MessageStateChangeEven;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.ConversationHelperKt;
import com.sj.hichat88.function.manage.db.FriendManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiRequests;
import app.event.EventMessage;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 会话列表：本地会话读取、会话同步、置顶与删除
 */
public class ConversationPresenter extends BasePresenterImpl<ChatRoomView> {

    /**
     * 优先显示预加载的缓存，没有缓存时读数据库
     */
    public void reloadSessionList() {
        // A null result means nothing was preloaded and falls through to the database; an empty
        // list still counts as a cache and is shown as is.
        List<HChatRoom> rooms = ConversationHelperKt.getCachedRooms();
        if (rooms == null) {
            refreshLocalSessions();
        } else if (mView != null) {
            mView.showChatRooms(rooms);
        }
    }

    public void refreshLocalSessions() {
        // Errors from the database read are only printed, so the view keeps the list it already
        // had.
        Observable.fromCallable(ConversationHelperKt::loadRoomsFromDb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rooms -> {
                    if (mView != null) mView.showChatRooms(rooms);
                }, Throwable::printStackTrace);
    }

    /**
     * 同步会话接口；失败时回报 200，界面读本地会话，不再重试
     */
    public void refreshRemoteSessions() {
        ConversationHelperKt.initSession(200);
    }

    public void syncLocalSessionToServer(int conversationId, String conversationType) {
        ConversationHelperKt.initSession(200);
    }

    public void setFriendTop(HChatRoom room, int friendId, int topMark) {
        // friend/edit takes the friendship's own id; a contact who is no friend goes to updateTempFriend (as FriendInfoActivity)
        FriendInfo friend = FriendManager.getFriendInfo(friendId);
        updateTop(friend == null ? ApiRequests.updateFriendRemark(null, String.valueOf(topMark), null, friendId)
                : ApiRequests.updateFriendSettings(null, String.valueOf(topMark), null, null, null, null, friend.getId()), room, topMark);
    }

    public void setGroupTop(HChatRoom room, int groupId, int topMark) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("topMark", topMark);
        updateTop(ApiRequests.editGroupAccount(map), room, topMark);
    }

    /**
     * Shared by setFriendTop and setGroupTop. Only a result code of 0 writes the new mark to the
     * database, updates the in-memory room so an open list shows it at once, and reloads. Any
     * other code, or an error, leaves local state unchanged.
     */
    private void updateTop(Observable<TDataBean<BaseResult>> request, HChatRoom room, int topMark) {
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (result.getCode() != 0) return;
            ChatRoomDbUtils.updateTopMark(room.getConversationId(), room.getConversationType(), topMark);
            room.setTopMark(topMark);
            refreshLocalSessions();
        }, Throwable::printStackTrace);
    }

    public void deleteConversations(List<HChatRoom> rooms) {
        // Each room is deleted from the room table and its messages are marked deleted locally.
        // Then one EventMessage 10003 is posted for the whole batch, the same code that read in
        // ConversationViewHolder posts.
        for (HChatRoom room : rooms) {
            ChatRoomDbUtils.deleteRoom(room);
            ChatMessageStore.markLocalDeleteByConversation(room.getConversationId(), room.getConversationType());
        }
        EventBus.getDefault().post(new EventMessage(10003));
    }

    /**
     * 在工作线程调用：删除会话及其消息后刷新列表
     */
    public void onDelSessionMsg(DelSessionMsgEvent event) {
        // The id is turned into a string for both deletes, and the reload runs last so the
        // refreshed list no longer holds the room.
        ChatRoomDbUtils.deleteRoomById(String.valueOf(event.getConversationId()), event.getConversationType());
        ChatMessageStore.deleteConversationMessages(String.valueOf(event.getConversationId()), event.getConversationType());
        refreshLocalSessions();
    }

    public void onMessageStateChanged(MessageStateChangeEven even) {
        refreshLocalSessions();
    }
}
