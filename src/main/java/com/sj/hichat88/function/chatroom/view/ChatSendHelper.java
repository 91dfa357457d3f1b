/*
 * Builds, stores and sends the current user's chat messages, and opens, shows or plays the media
 * and user cards that messages carry. The create methods build a local ChatMessage with send
 * status 0; createChatMessage and createTypedMessage also save it, update and save its room, and
 * post the room as event 10003. sendMessage then either hands a protobuf LkMessageHead straight to
 * MessageDispatcher, or, when the message holds local files, uploads them and continues through
 * handleUploadResult into sendReplyMessage or sendFileMessage. Business bodies are kept on
 * ChatMessage as JSON strings in two forms: protobuf JsonFormat text, which sendMessage merges
 * back into a proto, and JsonUtils text of BusinessBodyVO, which parseBusinessBody reads. Failed
 * uploads and unparseable stored proto bodies are passed to markMessageFailed with the message's
 * local id, conversation and msgId.
 */
package com.sj.hichat88.function.chatroom.view;

import api.AppSession;
import api.AudioRecorder;
import api.ChatRoomHelper;
import api.ApiRequests;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.chat.network.RetrofitClient;
import app.socket.MessageDispatcher;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util2.FileUtils;

import com.evnetor.baseframe.network.bean.TDataBean;
import com.google.protobuf.ExtensionRegistry;
import com.googlecode.protobuf.format.JsonFormat;
import com.lk.chat.comm.model.im.proto.BusinessBody;
import com.lk.chat.comm.model.im.proto.MessageHead;
import com.lk.chat.comm.model.im.proto.RemoteFileInfoBody;
import com.lk.chat.comm.model.im.proto.RemoteReplyMsgInfoBody;
import com.lk.chat.comm.model.im.proto.RemoteVoiceCallBody;
import com.lk.chat.comm.model.im.proto.ReplyBusinessBody;
import com.lk.chat.comm.model.im.proto.ReplyMessageHead;
import com.lk.chat.comm.model.im.proto.SenderInfo;
import com.lk.chat.comm.model.im.proto.SystemUserInfo;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.MessageReceiveEven;
import com.sj.hichat88.bean.even.MessageStateChangeEven;
import com.sj.hichat88.bean.msg.BusinessBodyVO;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.GroupCurrencyOptVO;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.RemoteReplyFileInfoVO;
import com.sj.hichat88.bean.msg.ReplyMsgBody;
import com.sj.hichat88.bean.msg.SendInfo;
import com.sj.hichat88.bean.msg.TopMessage;
import com.sj.hichat88.function.conversation.bean.VoiceCall;
import com.sj.hichat88.function.conversation.friends.addnew.newfdetails.NewFriendDetailsActivity;
import com.sj.hichat88.function.conversation.friends.friendinfo.FriendInfoActivity;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.FriendManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import app.event.EventMessage;

import json.JsonUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Every member is static and the class has no fields, so calls share state only through
 * AppSession, ChatMessageStore, ChatRoomDbUtils, MessageDispatcher and EventBus.
 */
public class ChatSendHelper {

    /**
     * Sends friendInfo as a user card to targetInfo in a one-to-one conversation, then sends the
     * optional comment as a separate text message in the same room.
     */
    public static void sendCardMessage(FriendInfo friendInfo,FriendInfo targetInfo,String comment){
        // Local ids join "android", the current millis and a random 0 to 49999, e.g. millis 5000
        // and random 42 give "android500042"; the same id ties the saved ChatMessage to the sent
        // head.
        String localMsgId = "android" + System.currentTimeMillis() + new Random().nextInt(50000);
        UserInfo user = AppSession.getInstance().getUserInfo();

        // The card describes friendInfo, not the receiver. A blank or "null" classification id
        // becomes 0, and a non-numeric id makes Integer.parseInt throw NumberFormatException
        // before anything is saved or sent.
        SystemUserInfo.LkSystemUserInfo systemUserInfo = SystemUserInfo.LkSystemUserInfo.newBuilder()
                .setUserId(Integer.parseInt(friendInfo.getFriendId()))
                .setAvatar(friendInfo.getAvatar())
                .setNickname(trimToEmpty(friendInfo.getNickName()))
                .setGender(friendInfo.getGender())
                .setFriendClassificationId(TextUtils.isEmpty(trimToEmpty(friendInfo.getClassificationId()))?0:Integer.parseInt(friendInfo.getClassificationId()))
                .setSign(trimToEmpty(friendInfo.getSign()))
                .setLqbNo(trimToEmpty(friendInfo.getSosoNo()))
                .setAccountType(friendInfo.getAccountType())
                .build();
        BusinessBody.LKBusinessBody businessBody = BusinessBody.LKBusinessBody.newBuilder()
                .setSystemUserInfo(systemUserInfo)
                .build();

        SenderInfo.LKSenderInfo sendInfo = SenderInfo.LKSenderInfo.newBuilder()
                .setIsAssistant(0)
                .setAvatar(trimToEmpty(user.getAvatar()))
                .setSenderId(Integer.parseInt(user.getId()))
                .setNickname(trimToEmpty(user.getUsername()))
                .build();

        // The head carries the card as its business body with empty text; receiver and
        // conversation are both the target's friend id.
        MessageHead.LkMessageHead head = MessageHead.LkMessageHead.newBuilder()
                .setConversationType(HChatRoom.getTypeSingle())
                .setCmd(4)
                .setTerminal("Android")
                .setHandle("remote")
                .setToken(AppSession.getInstance().getUserInfo().getMobileToken())
                .setContent("")
                .setContentType(19000)
                .setCreateTimestamp(System.currentTimeMillis())
                .setBusinessBody(businessBody)
                .setSenderId(Integer.parseInt(user.getId()))
                .setReceiverId(Integer.parseInt(targetInfo.getFriendId()))
                .setConversationId(Integer.parseInt(targetInfo.getFriendId()))
                .setSendInfo(sendInfo)
                .setLocalMsgId(localMsgId)
                .build();

        // The local copy mirrors the head so the card can be shown before any server answer; its
        // conversation type is the literal "private", while the head takes
        // HChatRoom.getTypeSingle().
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLocalMsgId(localMsgId);
        chatMessage.setContentType(19000);
        chatMessage.setConversationId(Integer.parseInt(targetInfo.getFriendId()));
        chatMessage.setConversationType("private");
        chatMessage.setContent("");
        JsonFormat format = new JsonFormat();
        // Stored as protobuf JsonFormat text, the form that sendMessage merges back into an
        // LKBusinessBody if this message is sent again.
        String businessBodyStr = format.printToString(businessBody);
        chatMessage.setBusinessBody(businessBodyStr);
        chatMessage.setCreateTimestamp(System.currentTimeMillis());
        chatMessage.setSenderId(Integer.parseInt(user.getId()));
        chatMessage.setReceiverId(Integer.parseInt(targetInfo.getFriendId()));
        chatMessage.setUserId(AppSession.getInstance().getUserInfo().getId());
        chatMessage.setMsgSendStatus(0);
        // Saved with status 0 before the socket send starts, so the message is on disk under its
        // local id whatever the send does.
        ChatMessageStore.save(chatMessage);

        // The room is rebuilt from this message, saved, and posted as event 10003 before the card
        // goes out.
        HChatRoom chatRoom = ChatRoomHelper.buildRoomFromMessage(chatMessage);
        ChatRoomDbUtils.save(chatRoom);
        EventBus.getDefault().post(new EventMessage(10003,chatRoom));
        MessageDispatcher.getInstance().sendMessage(head);
        // A non-empty comment follows as its own type 11000 message in the room built above;
        // createChatMessage returns null for text over 4000 characters, and then only the card is
        // sent.
        if(!TextUtils.isEmpty(comment)){
            ChatMessage commentMessage = createChatMessage(chatRoom, null, comment, 11000, null, null);
            if (commentMessage != null) {
                sendMessage(commentMessage);
            }
        }
    }

    /**
     * Messages with local files are not sent here: uploadFiles takes over, and the socket send
     * happens later from handleUploadResult.
     */
    public static void sendMessage(ChatMessage message) {
        List<LocalFile> fileList = message.getFileInfo();
        //上传文件
        if (fileList != null && fileList.size() != 0) {
            uploadFiles(message, fileList);
            return;
        }

        BusinessBody.LKBusinessBody businessBody = null;
        // An empty body string sends the head without a business body; a stored body must be
        // JsonFormat text, since it is merged into a proto builder.
        if (!TextUtils.isEmpty(message.getBusinessBody())) {
            try {
                BusinessBody.LKBusinessBody.Builder businessBodyBuilder = BusinessBody.LKBusinessBody.newBuilder();
                JsonFormat jsonFormat = new JsonFormat();
                jsonFormat.merge(message.getBusinessBody(), ExtensionRegistry.getEmptyRegistry(), businessBodyBuilder);
                businessBody = businessBodyBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
                // A body that cannot be merged marks the message failed by its ids, and nothing is
                // sent.
                MessageDispatcher.getInstance().markMessageFailed(message.getLocalMsgId(),message.getConversationId(),message.getConversationType(),message.getMsgId());
                return;
            }
        }

        // 发送文本消息直接走socket
        MessageHead.LkMessageHead head = buildMessageHead(message.getLocalMsgId(), message, businessBody);
        MessageDispatcher.getInstance().sendMessage(head);
    }

    /**
     * Reports a call event in the room as content type 12000. The socket head is sent in every
     * case; states other than 0 and 1 are also saved as a chat message, the room is updated and
     * posted as event 10003, and the message is posted as MessageReceiveEven 10001.
     */
    public static void sendVoiceCallMessage(HChatRoom roomInfo, VoiceCall voiceCallInProgress) {
        String localMsgId = "android" + System.currentTimeMillis() + new Random().nextInt(50000);
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        // True when the current user's id string equals the inviter id, e.g. user "12" and inviter
        // 12; this decides which side the saved copy names as sender.
        boolean isInviter = userInfo.getId().equals(String.valueOf(voiceCallInProgress.getInviteUserId())); // 是否是邀请方

        RemoteVoiceCallBody.LkRemoteVoiceCallBody voiceCallBody = RemoteVoiceCallBody.LkRemoteVoiceCallBody.newBuilder()
                .setChannel(voiceCallInProgress.getChannel())
                .setConnectState(voiceCallInProgress.getConnectState())
                .setDuration((int) voiceCallInProgress.getDuration())
                .setInviteUserId(voiceCallInProgress.getInviteUserId())
                .build();

        BusinessBody.LKBusinessBody businessBody = BusinessBody.LKBusinessBody.newBuilder()
                .setRemoteVoiceCallBody(voiceCallBody)
                .build();

        SenderInfo.LKSenderInfo sendInfo = SenderInfo.LKSenderInfo.newBuilder()
                .setIsAssistant(0)
                .setAvatar(trimToEmpty(userInfo.getAvatar()))
                .setSenderId(Integer.parseInt(userInfo.getId()))
                .setNickname(trimToEmpty(userInfo.getUsername()))
                .build();

        MessageHead.LkMessageHead head = MessageHead.LkMessageHead.newBuilder()
                .setConversationType(roomInfo.getConversationType())
                .setCmd(4)
                .setTerminal("Android")
                .setHandle("remote")
                .setToken(AppSession.getInstance().getUserInfo().getMobileToken())
                .setContent("")
                .setContentType(12000)
                .setBusinessBody(businessBody)
                .setCreateTimestamp(System.currentTimeMillis())
                .setSenderId(Integer.parseInt(AppSession.getInstance().getUserInfo().getId()))
                .setReceiverId(roomInfo.getConversationId())
                .setConversationId(roomInfo.getConversationId())
                .setSendInfo(sendInfo)
                .setLocalMsgId(localMsgId)
                .build();

        // 连接状态不为0和1时，才保存消息并刷新会话列表
        if (voiceCallInProgress.getConnectState() != 0 && voiceCallInProgress.getConnectState() != 1) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setLocalMsgId(localMsgId);
            chatMessage.setContentType(12000);
            chatMessage.setConversationId(roomInfo.getConversationId());
            chatMessage.setConversationType(roomInfo.getConversationType());
            chatMessage.setContent("");
            JsonFormat format = new JsonFormat();
            String businessBodyStr = format.printToString(businessBody);
            chatMessage.setBusinessBody(businessBodyStr);
            chatMessage.setCreateTimestamp(System.currentTimeMillis());
            chatMessage.setUserId(AppSession.getInstance().getUserInfo().getId());
            chatMessage.setMsgSendStatus(0);
            // The saved copy is oriented by who started the call: for the inviter the current user
            // is sender, for the invitee the room's conversation id, avatar and nickname stand as
            // sender and the current user as receiver. The socket head names the current user as
            // sender either way.
            if (isInviter) {
                chatMessage.setSenderId(Integer.parseInt(userInfo.getId()));
                SendInfo sendUser = new SendInfo(Long.parseLong(userInfo.getId()), userInfo.getAvatar(), userInfo.getUsername(), 0);
                chatMessage.setSendInfo(sendUser);
                chatMessage.setReceiverId(roomInfo.getConversationId());
            } else {
                chatMessage.setSenderId(roomInfo.getConversationId());
                SendInfo sendUser = new SendInfo(roomInfo.getConversationId(), roomInfo.getAvatar(), roomInfo.getNickName(), 0);
                chatMessage.setSendInfo(sendUser);
                chatMessage.setReceiverId(Integer.parseInt(userInfo.getId()));
            }
            ChatMessageStore.save(chatMessage);

            HChatRoom chatRoom = ChatRoomHelper.updateRoomWithMessage(roomInfo, chatMessage);
            ChatRoomDbUtils.save(chatRoom);
            EventBus.getDefault().post(new EventMessage(10003, chatRoom));
            // The room is saved and announced before the socket send, and the message event is
            // posted after it.
            MessageDispatcher.getInstance().sendMessage(head);
            EventBus.getDefault().post(new MessageReceiveEven(10001, chatMessage));
        } else {
            MessageDispatcher.getInstance().sendMessage(head); //  只发socket不影响会话
        }
    }

    /**
     * Second half of a reply that carries a file, run after upload with fileList holding the
     * server's file records. The quoted message is read from the JsonUtils body that
     * createChatMessage stored, rebuilt into a proto reply body with the uploaded file, written to
     * the store and then sent.
     */
    public static void sendReplyMessage(ChatMessage localChatMessage, List<LocalFile> fileList) {
        //业务体为空或文件列表为空时不发送
        if (TextUtils.isEmpty(localChatMessage.getBusinessBody()) || fileList == null) {
            return;
        }

        try {
            //上传文件不存在
            if (fileList.size() == 0 || fileList.get(0).getFileId() == 0) {
                return;
            }

            //业务内容为空 也不要发
            BusinessBodyVO remoteReplyMsgInfoVO = JsonUtils.fromJson(localChatMessage.getBusinessBody(), BusinessBodyVO.class);
            // A missing layer of the stored reply body, down to the quoted head, also ends the
            // send here without a failure mark.
            if (remoteReplyMsgInfoVO == null || remoteReplyMsgInfoVO.getRemoteReplyMsgInfoBody() == null || remoteReplyMsgInfoVO.getRemoteReplyMsgInfoBody().getReplyMessageHead() == null) {
                return;
            }
            // The reply head stored in the body is the quoted ChatMessage itself, as
            // createChatMessage wrapped it in ReplyMsgBody.
            ChatMessage replyMessage = remoteReplyMsgInfoVO.getRemoteReplyMsgInfoBody().getReplyMessageHead();

            //封装上次的消息
            BusinessBody.LKBusinessBody businessBody = buildBusinessBody(localChatMessage.getContentType(), fileList, replyMessage);
            MessageHead.LkMessageHead head = buildMessageHead(localChatMessage.getLocalMsgId(), localChatMessage, businessBody);
            //上传文件成功将上次的消息保存下来
            ChatMessageStore.updateFileInfo(localChatMessage.getLocalMsgId(), fileList, businessBody);
            MessageDispatcher.getInstance().sendMessage(head);
        } catch (Exception e) {
            // Any exception while parsing, building or storing is logged and the message marked
            // failed by its ids.
            LogUtils.logError("sendReplyMessage() " + e.getMessage());
            MessageDispatcher.getInstance().markMessageFailed(localChatMessage.getLocalMsgId(),localChatMessage.getConversationId(),localChatMessage.getConversationType(),localChatMessage.getMsgId());
            e.printStackTrace();
        }
    }

    /**
     * Starts the asynchronous upload of a message's local files; the server reply arrives on the
     * main thread in handleUploadResult. A null or empty list does nothing.
     */
    public static void uploadFiles(final ChatMessage message, List<LocalFile> fileList) {
        if (fileList == null || fileList.size() == 0) {
            return;
        }

        Observable<TDataBean<List<LocalFile>>> tDataBeanObservable;
        // Several files, or type 15001 or 13005 even with one file, go through
        // uploadChatFiles(message, fileList); a single file of any other type uses
        // uploadChatFile(message), which receives only the message.
        if (fileList.size() > 1 || message.getContentType() == 15001 || message.getContentType() == 13005) {
            tDataBeanObservable = ApiRequests.uploadChatFiles(message, fileList);
        } else {
            tDataBeanObservable = ApiRequests.uploadChatFile(message);
        }

        // A null observable from ApiRequests leaves the message as it is, unmarked.
        if (tDataBeanObservable == null) {
            return;
        }

        // The upload runs on the io scheduler and the result is observed on the Android main
        // thread, where handleUploadResult, the store writes and the socket send then run.
        tDataBeanObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TDataBean<List<LocalFile>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(TDataBean<List<LocalFile>> tDataBean) {
                        // The reply may report a failure inside its body; handleUploadResult sorts
                        // that out.
                        handleUploadResult(message, tDataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error shows a toast and marks the message failed; the
                        // Disposable is not kept, so nothing here can cancel the upload.
                        ToastUtils.postShowToast("文件上传异常");
                        MessageDispatcher.getInstance().markMessageFailed(message.getLocalMsgId(),message.getConversationId(),message.getConversationType(),message.getMsgId());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Normalises text for proto fields: null, "" and the literal "null" become "", anything else
     * is trimmed, e.g. "  Ann " gives "Ann" and "   " gives "".
     */
    public static String trimToEmpty(String str) {
        if (!TextUtils.isEmpty(str) && !"null".equals(str)) {
            return str.trim();
        }
        return "";
    }

    /**
     * Checks the server's upload reply in a fixed order and then picks the send path; the message
     * is passed along so failures can be marked by its ids.
     */
    public static void handleUploadResult(ChatMessage message, TDataBean<List<LocalFile>> tDataBean) {

        // Null reply or null or empty data marks the message failed, as does a non-zero code in
        // the next check.
        if (tDataBean == null || tDataBean.getData() == null || tDataBean.getData().size() == 0) {
            MessageDispatcher.getInstance().markMessageFailed(message.getLocalMsgId(),message.getConversationId(),message.getConversationType(),message.getMsgId());
            return;
        }

        if (tDataBean.getCode() != 0) {
            MessageDispatcher.getInstance().markMessageFailed(message.getLocalMsgId(),message.getConversationId(),message.getConversationType(),message.getMsgId());
            return;
        }

        // A reply with code 0 that still reports isSucceed() false returns here without a failure
        // mark.
        if (!tDataBean.isSucceed()) {
            return;
        }

        LocalFile localFile = tDataBean.getData().get(0);

        // Only the first returned file is checked: it needs a non-zero fileId and both a download
        // and a thumbnail path.
        if (localFile == null || localFile.getFileId() == 0 || TextUtils.isEmpty(localFile.getDownloadPath()) || TextUtils.isEmpty(localFile.getThumbnailPath())) {
            MessageDispatcher.getInstance().markMessageFailed(message.getLocalMsgId(),message.getConversationId(),message.getConversationType(),message.getMsgId());
            return;
        }

        // Copies the original path of the first local file onto the first returned file, so the
        // file list handed on to the store keeps the path of the file on this device.
        if (message.getFileInfo() != null && message.getFileInfo().size() > 0 && !TextUtils.isEmpty(message.getFileInfo().get(0).getOriginPath())) {
            localFile.setOriginPath(message.getFileInfo().get(0).getOriginPath());
        }


        // Types 15001, 15003 and 15004 take sendReplyMessage, which reads the quoted message from
        // the stored body; every other type goes to sendFileMessage.
        if (message.getContentType() == 15001 || message.getContentType() == 15003 || message.getContentType() == 15004) {
            sendReplyMessage(message, tDataBean.getData());
        } else {
            sendFileMessage(message, tDataBean.getData());
        }
    }

    /**
     * Builds the proto business body for a content type. Types 13000 to 13007 get a file body from
     * the first remote file; 15000, 15001, 15003 and 15004 get a reply body built around
     * lstMessage, the quoted message. Any other type, no remote files for a file type, or a null
     * quote gives null.
     */
    public static BusinessBody.LKBusinessBody buildBusinessBody(int contentType, List<LocalFile> remoteFiles, ChatMessage lstMessage) {

        BusinessBody.LKBusinessBody.Builder businessBodyBuilder = null;

        if (contentType == 13000 || contentType == 13001 || contentType == 13002
                || contentType == 13003 || contentType == 13004 || contentType == 13006 || contentType == 13007 ||
                contentType == 13005) {

            if (remoteFiles == null || remoteFiles.size() == 0) {
                return null;
            }
            // Only the first file is described; width and height go out as strings made by
            // String.valueOf, and imageNum is copied from that file.
            RemoteFileInfoBody.LkRemoteFileInfoBody remoteFileInfoBody = RemoteFileInfoBody.LkRemoteFileInfoBody.newBuilder()
                    .setFileId((int) remoteFiles.get(0).getId())
                    .setFileName(trimToEmpty(remoteFiles.get(0).getFileName()))
                    .setThumbnailPath(trimToEmpty(remoteFiles.get(0).getThumbnailPath()))
                    .setFileLength(remoteFiles.get(0).getFileLength())
                    .setFileMd5(trimToEmpty(remoteFiles.get(0).getFileMd5()))
                    .setDuration((int) remoteFiles.get(0).getDuration())
                    .setWidth(String.valueOf(remoteFiles.get(0).getWidth()))
                    .setHeight(String.valueOf(remoteFiles.get(0).getHeight()))
                    .setDownloadPath(String.valueOf(remoteFiles.get(0).getDownloadPath()))
                    .setImageNum(remoteFiles.get(0).getImageNum())
                    .build();

            businessBodyBuilder = BusinessBody.LKBusinessBody.newBuilder().setRemoteFileInfoBody(remoteFileInfoBody);
        } else if (contentType == 15001 || contentType == 15003
                || contentType == 15004 || contentType == 15000) {

            // Without a quoted message no reply body can be built.
            if (lstMessage == null) {
                return null;
            }
            RemoteFileInfoBody.LkRemoteFileInfoBody.Builder replyFileInfo = null;
            // 被引用的消息为文件类消息时才带上文件信息
            if (!TextUtils.isEmpty(lstMessage.getBusinessBody())
                    && (lstMessage.getContentType() == 15001 || lstMessage.getContentType() == 15003 || lstMessage.getContentType() == 15004
                    || (lstMessage.getContentType() >= 13000 && lstMessage.getContentType() <= 13007))) {
                // File details of the quoted message are copied only when it has a body and is
                // itself a file type: a quoted 15001, 15003 or 15004 yields the file inside its
                // reply body, a quoted 13000 to 13007 yields its plain file body.
                LocalFile localFile = null;
                if (lstMessage.getContentType() == 15001 || lstMessage.getContentType() == 15003
                        || lstMessage.getContentType() == 15004) {
                    ReplyMsgBody remoteReplyMsgInfoVO = parseBusinessBody(lstMessage.getBusinessBody(), ReplyMsgBody.class);
                    if (remoteReplyMsgInfoVO != null) {
                        localFile = remoteReplyMsgInfoVO.getFileInfoBody();
                    }
                } else {
                    localFile = parseBusinessBody(lstMessage.getBusinessBody(), LocalFile.class);
                }
                // The builder is created whenever the quoted message qualifies, even if parsing
                // found no file, so the reply head then carries an empty file info body.
                replyFileInfo = RemoteFileInfoBody.LkRemoteFileInfoBody.newBuilder();

                if (localFile != null) {
                    replyFileInfo.setFileId((int) localFile.getFileId())
                            .setFileName(trimToEmpty(localFile.getFileName()))
                            .setThumbnailPath(trimToEmpty(localFile.getThumbnailPath()))
                            .setFileLength(localFile.getFileLength())
                            .setFileMd5(trimToEmpty(localFile.getFileMd5()))
                            .setDuration((int) localFile.getDuration())
                            .setWidth(String.valueOf(localFile.getWidth()))
                            .setHeight(String.valueOf(localFile.getHeight()))
                            .setImageNum(localFile.getImageNum())
                            .setDownloadPath(String.valueOf(localFile.getDownloadPath()));
                }
            }

            // A quoted message without SendInfo is described by a blank SendInfo, so its author
            // fields come out empty or zero.
            SendInfo replySendInfo = null;
            if (lstMessage.getSendInfo() != null) {
                replySendInfo = lstMessage.getSendInfo();
            } else {
                replySendInfo = new SendInfo();
            }

            // The reply head copies the quoted message's own ids, text, type and timestamp, not
            // those of the message being sent.
            ReplyMessageHead.LKReplyMessageHead.Builder replyHeadBuilder = ReplyMessageHead.LKReplyMessageHead.newBuilder();
            replyHeadBuilder.setConversationType(lstMessage.getConversationType())
                    .setCmd(4)
                    .setTerminal("Android")
                    .setHandle("remote")
                    .setContent(trimToEmpty(lstMessage.getContent()))
                    .setContentType(lstMessage.getContentType())
                    .setCreateTimestamp(lstMessage.getCreateTimestamp())
                    .setSenderId(lstMessage.getSenderId())
                    .setMsgId(lstMessage.getMsgId())
                    .setReceiverId(lstMessage.getReceiverId())
                    .setConversationId(lstMessage.getConversationId())
                    .setSendInfo(SenderInfo.LKSenderInfo.newBuilder()
                            .setIsAssistant(0)
                            .setAvatar(trimToEmpty(replySendInfo.getAvatar()))
                            .setSenderId((int) replySendInfo.getSenderId())
                            .setNickname(trimToEmpty(replySendInfo.getNickname()))
                            .build());

            if (replyFileInfo != null) {
                if (lstMessage.getContentType() == 15001 || lstMessage.getContentType() == 15003 || lstMessage.getContentType() == 15004) {
                    // When the quoted message was itself a reply with a file, its file info is
                    // placed twice: as the plain file body and wrapped as the nested reply file
                    // info.
                    ReplyBusinessBody.LkRemoteReplyFileInfo lkRemoteReplyFileInfo = ReplyBusinessBody.LkRemoteReplyFileInfo.newBuilder()
                            .setFileInfoBody(replyFileInfo.build())
                            .build();
                    replyHeadBuilder.setBusinessBody(ReplyBusinessBody.LKReplyBusinessBody.newBuilder()
                            .setRemoteFileInfoBody(replyFileInfo.build())
                            .setRemoteReplyMsgInfoBody(lkRemoteReplyFileInfo)
                            .build());
                } else {
                    replyHeadBuilder.setBusinessBody(ReplyBusinessBody.LKReplyBusinessBody.newBuilder()
                            .setRemoteFileInfoBody(replyFileInfo.build())
                            .build());
                }
            }

            // The quoted message's @ users travel with the quoted head, reduced to id and nickname
            // by toProtoUserList.
            if (lstMessage.getAitUsers() != null && !lstMessage.getAitUsers().isEmpty()) {
                replyHeadBuilder.addAllAitUsers(toProtoUserList(lstMessage.getAitUsers()));
            }

            RemoteReplyMsgInfoBody.LkRemoteReplyMsgInfoBody.Builder replyBody = RemoteReplyMsgInfoBody.LkRemoteReplyMsgInfoBody.newBuilder();
            // The sender's own uploaded file is attached for every reply type but 15000; e.g.
            // 15001 quoting a 13000 message carries two files, the quoted one in the head and the
            // new one here.
            if (contentType != 15000 && remoteFiles != null && remoteFiles.size() > 0) {
                replyBody.setFileInfoBody(RemoteFileInfoBody.LkRemoteFileInfoBody.newBuilder()
                        .setFileId((int) remoteFiles.get(0).getId())
                        .setFileName(trimToEmpty(remoteFiles.get(0).getFileName()))
                        .setThumbnailPath(trimToEmpty(remoteFiles.get(0).getThumbnailPath()))
                        .setFileLength(remoteFiles.get(0).getFileLength())
                        .setFileMd5(trimToEmpty(remoteFiles.get(0).getFileMd5()))
                        .setDuration((int) remoteFiles.get(0).getDuration())
                        .setWidth(String.valueOf(remoteFiles.get(0).getWidth()))
                        .setHeight(String.valueOf(remoteFiles.get(0).getHeight()))
                        .setDownloadPath(String.valueOf(remoteFiles.get(0).getDownloadPath()))
                        .setImageNum(remoteFiles.get(0).getImageNum())
                        .build());
            }

            // delFlag is set to 0 and the reply head attached; the outer body takes the builder
            // itself.
            replyBody.setDelFlag(0)
                    .setReplyMessageHead(replyHeadBuilder.build())
                    .build();

            businessBodyBuilder = BusinessBody.LKBusinessBody.newBuilder().setRemoteReplyMsgInfoBody(replyBody);
        }

        // Null here means the content type matched neither group, so callers send without a
        // business body or skip storing one.
        if (businessBodyBuilder == null) {
            return null;
        } else {
            return businessBodyBuilder.build();
        }
    }

    /**
     * Wraps a ChatMessage into the socket head. Sender, avatar, nickname and token come from the
     * logged-in user, not from the message; receiver, conversation, type and content come from the
     * message. A null message gives null.
     */
    public static MessageHead.LkMessageHead buildMessageHead(String localMsgId, ChatMessage message, BusinessBody.LKBusinessBody businessBody) {
        if (message == null) {
            return null;
        }
        UserInfo userInfo = AppSession.getInstance().getUserInfo();

        SenderInfo.LKSenderInfo sendInfo = SenderInfo.LKSenderInfo.newBuilder()
                .setAvatar(trimToEmpty(userInfo.getAvatar()))
                .setSenderId(Integer.parseInt(userInfo.getId()))
                .setIsAssistant(0)
                .setNickname(trimToEmpty(userInfo.getUsername()))
                .build();

        // Command 4, terminal "Android" and handle "remote" are the same fixed values the other
        // head builders in this class use.
        MessageHead.LkMessageHead.Builder headBuilder = MessageHead.LkMessageHead.newBuilder()
                .setCmd(4)
                .setTerminal("Android")
                .setHandle("remote")
                .setToken(userInfo.getMobileToken())
                .setContent(TextUtils.isEmpty(message.getContent()) ? "" : message.getContent())
                .setContentType(message.getContentType())
                .setCreateTimestamp(System.currentTimeMillis())
                .setSenderId(Integer.parseInt(userInfo.getId()))
                .setReceiverId(message.getReceiverId())
                .setConversationId(message.getConversationId())
                .setConversationType(message.getConversationType())
                .setSendInfo(sendInfo)
                .setLocalMsgId(localMsgId);

        // A null body is left unset, which is how plain text goes out.
        if (businessBody != null) {
            headBuilder.setBusinessBody(businessBody);
        }

        // Mentioned users are appended as proto user entries that carry only id and nickname.
        if (message.getAitUsers() != null && !message.getAitUsers().isEmpty()) {
            headBuilder.addAllAitUsers(toProtoUserList(message.getAitUsers()));
        }

        MessageHead.LkMessageHead head = headBuilder.build();
        return head;
    }

    public static void openFriendInfo(HChatRoom chatRoom, int senderId) {
        // The profile is opened from the context DeviceUtils holds, for senderId in the given
        // room.
        FriendInfoActivity.Companion.start(DeviceUtils.getContext(), chatRoom, senderId);
    }

    public static void playMediaFile(FrameAnimationController mFrameAnimationController, String filename, String path) {
        // Hands playback to AudioRecorder with two MediaPlayer callbacks, stopPlayer and
        // onPlayerError, and both stop the recorder.
        AudioRecorder.getInstance().play(mFrameAnimationController, filename, path, (ChatSendHelper::stopPlayer), (ChatSendHelper::onPlayerError));
    }

    /**
     * A message with local files opens the first one if it still exists on disk, and does nothing
     * otherwise. Without local files the remote address comes from the body, the file is
     * downloaded into the documents directory, opened, and attached to the message with its
     * duration.
     */
    public static void downloadFile(ChatMessage chatMessage) {
        if (chatMessage.getFileInfo() != null) {
            LocalFile localFile = chatMessage.getFileInfo().get(0);
            if (!TextUtils.isEmpty(localFile.getOriginPath())) {
                if (FileUtils.fileExists(localFile.getOriginPath())) {
                    FileUtils.openFile(localFile.getOriginPath());
                }
            }
        } else if (!TextUtils.isEmpty(chatMessage.getBusinessBody())) {
            LocalFile remoteFileInfo = null;
            // For 15004 the file sits inside the reply body; every other type is read as a plain
            // file body.
            if (chatMessage.getContentType() == 15004) {
                ReplyMsgBody remoteReplyMsgInfoVO = parseBusinessBody(chatMessage.getBusinessBody(), ReplyMsgBody.class);
                if (remoteReplyMsgInfoVO == null || remoteReplyMsgInfoVO.getFileInfoBody() == null) {
                    return;
                }
                remoteFileInfo = remoteReplyMsgInfoVO.getFileInfoBody();
            } else {
                remoteFileInfo = parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
            }

            if (remoteFileInfo == null || TextUtils.isEmpty(remoteFileInfo.getDownloadPath())) {
                ToastUtils.postShowToast("文件地址不存在");
            } else {
                String filePath = FileUtils.getDocDir(DeviceUtils.getContext());
                // Duration is captured now and written with the downloaded file inside the
                // callback.
                long duration = remoteFileInfo.getDuration();
                // localFileName keeps only the last part of the server's file name, so no
                // directory parts from the server reach the local name; onFailure2 and onProgress
                // do nothing here.
                RetrofitClient.getInstance().downloadFile(remoteFileInfo.getDownloadPath(), filePath, localFileName(remoteFileInfo.getFileName()), new RetrofitClient.DownloadListener2() {
                    @Override
                    public void onSuccess(File file) {
                        //打开文件
                        FileUtils.openFile(file.getPath());
                        ChatMessageStore.attachFileToMessage(chatMessage, file, duration);
                    }

                    @Override
                    public void onFailure2() {

                    }

                    @Override
                    public void onProgress(long totalSize, int percent) {

                    }
                });
            }
        }
    }

    public static void openUserInfo(SimpleUserInfo userVO, Activity mactivity, HChatRoom chatRoom, int senderId) {
        // A senderId of 0 opens nothing.
        if (userVO == null || senderId == 0) {
            return;
        }
        // Someone not known to FriendManager, or stored with isFriend 0, gets a FriendInfo built
        // from the card data and NewFriendDetailsActivity started with the value 2; a friend gets
        // FriendInfoActivity in the given room.
        FriendInfo friendInfo = FriendManager.getFriendInfo(userVO.getUserId());
        if (friendInfo == null || friendInfo.getIsFriend() == 0) {
            FriendInfo shareFriend = new FriendInfo();
            shareFriend.setId((long) userVO.getUserId());
            shareFriend.setFriendId(userVO.getUserId() + "");
            shareFriend.setAccountType(userVO.getAccountType());
            shareFriend.setAvatar(userVO.getAvatar());
            shareFriend.setIsFriend(0);
            shareFriend.setNickName(trimToEmpty(userVO.getNickname()));
            shareFriend.setGender(userVO.getGender());
            shareFriend.setSosoNo(userVO.getLqbNo());
            shareFriend.setSign(userVO.getSign());
            NewFriendDetailsActivity.startFromFriend(mactivity, shareFriend, 2);
        } else {
            FriendInfoActivity.Companion.start(DeviceUtils.getContext(), chatRoom, senderId);
        }
    }

    /**
     * A user card opens that user's profile in the card's conversation.
     */
    public static void openCard(ChatMessage message) {
        // A body without system user info gives null and nothing opens; the room is rebuilt from
        // the card message itself.
        SimpleUserInfo userInfo = parseBusinessBody(message.getBusinessBody(), SimpleUserInfo.class);
        if (userInfo != null) {
            openFriendInfo(ChatRoomHelper.buildRoomFromMessage(message), userInfo.getUserId());
        }
    }

    /**
     * A tip's text or close icon dismisses it: GroupSetEvent 17096 removes it from the store and
     * from the open chat.
     */
    public static void handleTip(ChatMessage message) {
        GroupSetEvent event = new GroupSetEvent(17096);
        // The event carries a one-element list holding only this message.
        event.setMsgs(Collections.singletonList(message));
        EventBus.getDefault().post(event);
    }

    /**
     * Puts a recalled text back in the chat input (event 1003, handled by the chat room).
     */
    public static void reEdit(ChatMessage message) {
        EventBus.getDefault().post(new EventMessage<>(1003, message.getContent()));
    }

    /**
     * A push-order tip opens the push orders of its room (event 1004, handled by the chat room).
     */
    public static void handlePushOrder(List<ChatMessage> list, int position) {
        // position must index into list; only that message's conversation id is posted.
        EventBus.getDefault().post(new EventMessage<>(1004, list.get(position).getConversationId()));
    }

    /**
     * Gathers every type 13000 and 13005 image in the list into one gallery and opens it at the
     * tapped one. Each message adds at most one entry, from its first file.
     */
    public static void showChatImages(List<ChatMessage> list, int position) {
        ArrayList<ImgUrl> images = new ArrayList<>();
        int intClick = 0;
        for (ChatMessage chatMessage : list) {
            if (chatMessage == null)
                continue;
            if (chatMessage.getContentType() == 13000 || chatMessage.getContentType() == 13005) {
                if (chatMessage.getFileInfo() != null && chatMessage.getFileInfo().size() > 0) {
                    ImgUrl url;
                    // A local file is shown from its original path, or its url when that is empty,
                    // and is flagged local.
                    if (TextUtils.isEmpty(chatMessage.getFileInfo().get(0).getOriginPath())) {
                        url = new ImgUrl(chatMessage.getFileInfo().get(0).getUrl());
                    } else {
                        url = new ImgUrl(chatMessage.getFileInfo().get(0).getOriginPath());
                    }
                    url.setFileName(chatMessage.getFileInfo().get(0).getFileName());
                    url.setLocalFile(true);
                    images.add(url);
                } else if (!TextUtils.isEmpty(chatMessage.getBusinessBody())) {
                    // Without local files the body's plain file is tried first, then the file
                    // inside a reply body; the entry uses the download path and is flagged remote.
                    LocalFile remoteFileBody = parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
                    if (remoteFileBody == null) {
                        ReplyMsgBody remoteReplyMsgInfoVO = parseBusinessBody(chatMessage.getBusinessBody(), ReplyMsgBody.class);
                        if (remoteReplyMsgInfoVO != null) {
                            remoteFileBody = remoteReplyMsgInfoVO.getFileInfoBody();
                        }
                    }
                    if (remoteFileBody != null) {
                        ImgUrl url = new ImgUrl(remoteFileBody.getDownloadPath());
                        url.setFileName(remoteFileBody.getFileName());
                        url.setLocalFile(false);
                        images.add(url);
                    }
                }
                // The click index is the last gallery entry at the moment the message with the
                // tapped msgId is met, e.g. the third image found gives 2; only image messages are
                // compared.
                if (chatMessage.getMsgId() == list.get(position).getMsgId()) {
                    intClick = images.size() - 1;
                }
            }
        }

        Intent intent = new Intent(DeviceUtils.getContext(), ShowChatImagesActivity.class);
        //加入栈标示 不加报 startActivity not have context with FLAG_ACTIVITY_NEW_TASK flag
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The three extras are a download flag, the start index and the gallery list.
        intent.putExtra("IMG_DONWLOAD", true);
        intent.putExtra("IMG_CLICK_POSITION", intClick);
        intent.putExtra("IMG_LIST_KEY", images);
        DeviceUtils.getContext().startActivity(intent);
    }

    public static void showChatVideo(ChatMessage chatMessage) {
        ShowChatVideoActivity.start(DeviceUtils.getContext(), chatMessage);

    }

    /**
     * Searches from the end, so with duplicate local ids the newest match wins; an empty id, null
     * list or empty list gives -1.
     */
    public static int indexOfLocalMsgId(String localMsgId, List<ChatMessage> mMessageList) {
        if (TextUtils.isEmpty(localMsgId)) {
            return -1;
        }
        if (mMessageList == null || mMessageList.size() == 0) {
            return -1;
        }
        for (int i = mMessageList.size() - 1; i >= 0; i--) {
            if (mMessageList.get(i) != null && !TextUtils.isEmpty(mMessageList.get(i).getLocalMsgId()) && localMsgId.equals(mMessageList.get(i).getLocalMsgId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches from the start and returns the first message with this msgId, or -1 for no match or
     * an empty list.
     */
    public static int indexOfMsgId(long msgId, List<ChatMessage> mMessageList) {
        if (mMessageList == null || mMessageList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i) != null && msgId == mMessageList.get(i).getMsgId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parses the body with JsonUtils into BusinessBodyVO and returns the sub-object that clazz
     * selects, e.g. LocalFile selects the remote file body and SimpleUserInfo the system user
     * info. An empty string, a null class, a class not listed or a missing sub-object gives null.
     */
    public static <T> T parseBusinessBody(String businessBody, Class<T> clazz) {
        if (TextUtils.isEmpty(businessBody) || clazz == null) {
            return null;
        }
        BusinessBodyVO businessBodyVO = JsonUtils.fromJson(businessBody, BusinessBodyVO.class);
        if (businessBodyVO == null) {
            return null;
        }
        Object object = null;
        try {
            if (clazz == GroupCurrencyOptVO.class) {
                if (businessBodyVO.getSystemGroupCurrencyOptBody() != null) {
                    object = businessBodyVO.getSystemGroupCurrencyOptBody();
                }
            } else if (clazz == ReplyMsgBody.class) {
                if (businessBodyVO.getRemoteReplyMsgInfoBody() != null) {
                    object = businessBodyVO.getRemoteReplyMsgInfoBody();
                }
            } else if (clazz == RemoteReplyFileInfoVO.class) {
                if (businessBodyVO.getRemoteReplyFileInfoBody() != null) {
                    object = businessBodyVO.getRemoteReplyFileInfoBody();
                }
            } else if (clazz == LocalFile.class) {
                if (businessBodyVO.getRemoteFileInfoBody() != null) {
                    object = businessBodyVO.getRemoteFileInfoBody();
                }
            } else if (clazz == VoiceCall.class) {
                if (businessBodyVO.getRemoteVoiceCallBody() != null) {
                    object = businessBodyVO.getRemoteVoiceCallBody();
                }
            } else if (clazz == SimpleUserInfo.class) {
                if (businessBodyVO.getSystemUserInfo() != null) {
                    object = businessBodyVO.getSystemUserInfo();
                }
            } else if (clazz == TopMessage.class) {
                if (businessBodyVO.getSystemGroupMsgTopBody() != null) {
                    object = businessBodyVO.getSystemGroupMsgTopBody();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cast is unchecked; the caller's class has to match the type the chosen getter
        // returns.
        return (T) object;
    }

    /**
     * Only id and nickname survive; the other fields of each proto user go out as empty strings or
     * 0. A null or empty list gives an empty list.
     */
    public static List<SystemUserInfo.LkSystemUserInfo> toProtoUserList(List<SimpleUserInfo> simpleUsers) {
        List<SystemUserInfo.LkSystemUserInfo> systemUsers = new ArrayList<>();
        if (simpleUsers != null && simpleUsers.size() > 0) {
            for (SimpleUserInfo uu : simpleUsers) {
                SystemUserInfo.LkSystemUserInfo systemUserInfo = SystemUserInfo.LkSystemUserInfo.newBuilder()
                        .setUserId(uu.getUserId())
                        .setNickname(uu.getNickname())
                        .setAvatar("")
                        .setGender(0)
                        .setFriendClassificationId(0)
                        .setSign("")
                        .setLqbNo("")
                        .setAccountType(0)
                        .build();
                systemUsers.add(systemUserInfo);
            }
        }
        return systemUsers;
    }

    /**
     * Reverse of toProtoUserList, keeping only nickname and user id; a null or empty list gives an
     * empty list.
     */
    public static List<SimpleUserInfo> toSimpleUserList(List<SystemUserInfo.LkSystemUserInfo> systemUsers) {
        List<SimpleUserInfo> simpleUsers = new ArrayList<>();
        if (systemUsers != null && systemUsers.size() > 0) {
            for (SystemUserInfo.LkSystemUserInfo uu : systemUsers) {
                SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
                simpleUserInfo.setNickname(uu.getNickname());
                simpleUserInfo.setUserId(uu.getUserId());
                simpleUsers.add(simpleUserInfo);
            }
        }
        return simpleUsers;
    }

    /**
     * For 15003 and 13006 the reply body is tried first, and the plain file body is the fallback.
     * 15004 goes through downloadFile to be fetched or opened; a plain video (13001) opens in
     * ShowChatVideoActivity.
     */
    public static void openMessageMedia(ChatMessage chatMessage) {
        // The three checks are separate ifs on distinct types, so one branch runs for 13001, for
        // 15003 or 13006, or for 15004, and any other type does nothing.
        if (chatMessage.getContentType() == 13001) {
            showChatVideo(chatMessage);
        }
        if (chatMessage.getContentType() == 15003 || chatMessage.getContentType() == 13006) {
            LocalFile fileBody = null;
            ReplyMsgBody remoteReplyMsgInfoVO = parseBusinessBody(chatMessage.getBusinessBody(), ReplyMsgBody.class);
            if (remoteReplyMsgInfoVO == null) {
                fileBody = parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
            } else {
                fileBody = remoteReplyMsgInfoVO.getFileInfoBody();
            }
            // fileBody is null when neither body is present, and is passed on as it is.
            ShowChatVideoActivity.startWithLocalFile(DeviceUtils.getContext(), fileBody);
        }
        if (chatMessage.getContentType() == 15004) {
            ChatSendHelper.downloadFile(chatMessage);
        }
    }

    private static void stopPlayer(MediaPlayer mp) {
        // Stops the shared AudioRecorder when playback calls back.
        AudioRecorder.getInstance().stop();
    }

    /**
     * Reduces a server file name to its last path part: "docs/a.pdf" gives "a.pdf", "." gives "_"
     * and ".." gives "__"; null stays null.
     */
    private static String localFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        if (".".equals(name) || "..".equals(name)) {
            name = name.replace('.', '_');
        }
        return name;
    }
    private static boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        // Stops the recorder on a playback error and returns false.
        AudioRecorder.getInstance().stop();
        return false;
    }

    /**
     * Plays a voice or audio message: a local first file plays from its original path; otherwise
     * the remote file is downloaded into the internal cache, played, and attached to the message
     * with its duration.
     */
    public static void playChatFile(ChatMessage chatMessage, FrameAnimationController mFrameAnimationController) {
        if (chatMessage.getFileInfo() != null) {
            LocalFile localFile = chatMessage.getFileInfo().get(0);
            playMediaFile(mFrameAnimationController, localFile.getFileName(), localFile.getOriginPath());
        } else if (!TextUtils.isEmpty(chatMessage.getBusinessBody())) {
            LocalFile remoteFileInfo = parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
            if (remoteFileInfo == null || TextUtils.isEmpty(remoteFileInfo.getDownloadPath())) {
                TextUtils.isEmpty("文件地址不存在");
            } else {
                LogUtils.d("文件在线地址：" + remoteFileInfo.getDownloadPath());

                String filePath = FileUtils.getInternalCachePath(DeviceUtils.getContext());
                // A .nomedia entry, which the Android media scanner takes as a sign to skip the
                // folder, is created from filePath plus ".nomedia" before the download.
                FileUtils.createDirectory(filePath + ".nomedia");
                //播放声音文件
                long duration = remoteFileInfo.getDuration();
                RetrofitClient.getInstance().downloadFile(remoteFileInfo.getDownloadPath(), filePath, localFileName(remoteFileInfo.getFileName()), new RetrofitClient.DownloadListener2() {
                    @Override
                    public void onSuccess(File file) {
                        playMediaFile(mFrameAnimationController, file.getName(), file.getPath());
                        ChatMessageStore.attachFileToMessage(chatMessage, file, duration);
                    }

                    @Override
                    public void onFailure2() {

                    }

                    @Override
                    public void onProgress(long totalSize, int percent) {

                    }
                });
            }
        }
    }

    /**
     * 创建语音/其他文件的ChatMessage
     */
    public static ChatMessage createFileMessage(LocalFile localFile,LocalFile remoteFile) {
        // Builds an unsaved message from the current user: its type is the local file's fileType,
        // the local file is the only fileInfo entry, and the remote file is stored as a JsonUtils
        // file body. No conversation or receiver id is set here.
        String localMsgId = "android" + System.currentTimeMillis() + new Random().nextInt(50000);
        UserInfo userInfo = AppSession.getInstance().getUserInfo();

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLocalMsgId(localMsgId);
        chatMessage.setContentType(localFile.getFileType());

        chatMessage.setContent("");
        chatMessage.setCreateTimestamp(System.currentTimeMillis());
        chatMessage.setSenderId(Integer.parseInt(userInfo.getId()));
        chatMessage.setUserId(AppSession.getInstance().getUserInfo().getId());
        chatMessage.setMsgSendStatus(0);
        List<LocalFile> fileList = new ArrayList<>();
        fileList.add(localFile);
        chatMessage.setFileInfo(fileList);
        BusinessBodyVO businessBodyVO = new BusinessBodyVO();
        businessBodyVO.setRemoteFileInfoBody(remoteFile);
        chatMessage.setBusinessBody(JsonUtils.toJson(businessBodyVO));
        return chatMessage;
    }

    /**
     * Creates, saves and announces an outgoing message in chatRoom and returns it for the caller
     * to pass to sendMessage; it sends nothing itself.
     */
    public static ChatMessage createChatMessage(HChatRoom chatRoom, ChatMessage reply,String content, int contentType, List<SimpleUserInfo> aitUsers, List<LocalFile> remoteFiles) {
        UserInfo user = AppSession.getInstance().getUserInfo();
        //文本消息长度判断
        if (contentType == 11000 && !TextUtils.isEmpty(content)) {
            // Text of type 11000 over 4000 characters shows a toast and returns null before
            // anything is saved.
            if (content.length() > 4000L) {
                ToastUtils.postShowToast("发送消息最多4000字符");
                return null;
            }
        }
        if (chatRoom == null) {
            ToastUtils.postShowToast("缺少相关信息");
            return null;
        }
        // A room without conversation type is set to the group type; this changes the room object
        // passed in, not only the message.
        if(TextUtils.isEmpty(chatRoom.getConversationType())){
            chatRoom.setConversationType(HChatRoom.getTypeGroup());
        }
        String localMsgId = "android" + System.currentTimeMillis() + new Random().nextInt(50000);

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLocalMsgId(localMsgId);
        chatMessage.setContentType(contentType);
        chatMessage.setConversationId(chatRoom.getConversationId());
        chatMessage.setConversationType(chatRoom.getConversationType());
        chatMessage.setContent(content);
        chatMessage.setCreateTimestamp(System.currentTimeMillis());
        chatMessage.setSenderId(Integer.parseInt(user.getId()));
        SendInfo sendUser = new SendInfo(Long.parseLong(user.getId()), user.getAvatar(), user.getUsername(), 0);
        chatMessage.setSendInfo(sendUser);
        chatMessage.setReceiverId(chatRoom.getConversationId());
        chatMessage.setUserId(AppSession.getInstance().getUserInfo().getId());
        chatMessage.setMsgSendStatus(0);
        chatMessage.setAitUsers(aitUsers);

        //file
        if (remoteFiles != null && remoteFiles.size() > 0) {
            // imageNum on the first file records how many files the message carries, e.g. three
            // picked images give 3; a non-empty list becomes fileInfo, which makes sendMessage
            // upload.
            remoteFiles.get(0).setImageNum(remoteFiles.size());
            chatMessage.setFileInfo(remoteFiles);
        }

        //引用消息
        if (contentType >= 15000 && contentType <= 15004 && reply != null) {
            // With files, the body is JsonUtils text of a ReplyMsgBody holding the quoted message
            // and an empty file, which sendReplyMessage reads after upload; without files the
            // proto reply body is built now and stored as JsonFormat text for sendMessage to merge
            // back, and for 15002 buildBusinessBody gives null so no body is stored.
            if (remoteFiles != null && remoteFiles.size() != 0) {
                //业务体
                BusinessBodyVO businessBodyVO = new BusinessBodyVO();
                businessBodyVO.setRemoteReplyMsgInfoBody(new ReplyMsgBody(0, reply, new LocalFile()));
                chatMessage.setBusinessBody(JsonUtils.toJson(businessBodyVO));
            } else {
                BusinessBody.LKBusinessBody businessBody = buildBusinessBody(contentType, null, reply);
                if (businessBody != null) {
                    JsonFormat jsonFormat = new JsonFormat();
                    String businessBodyStr = jsonFormat.printToString(businessBody);
                    chatMessage.setBusinessBody(businessBodyStr);
                }
            }
            //引用消息id
            chatMessage.setReplyMsgId(reply.getMsgId());
        }

        // Saved with status 0 first, then the room is updated from the message, saved and posted
        // as event 10003.
        ChatMessageStore.save(chatMessage);

        HChatRoom chatRoom1 = ChatRoomHelper.updateRoomWithMessage(chatRoom, chatMessage);
        ChatRoomDbUtils.save(chatRoom1);
        EventBus.getDefault().post(new EventMessage(10003, chatRoom1));

        return chatMessage;
    }

    /**
     * Sends again every pending message from the store; the isFastClick guard drops calls that
     * come too close together, so repeated triggers collapse into one pass.
     */
    public static void resendPendingMessages() {
        if (DeviceUtils.isFastClick()) {
            LogUtils.d("SocketTag 过滤1000毫秒内重复执行的消息重发");
            return;
        }
        List<ChatMessage> pendingList = ChatMessageStore.getPendingMessages();
        if (pendingList == null || pendingList.size() == 0) {
            return;
        }
        for (ChatMessage message : pendingList) {
            resendMessage(message);
        }
    }

    /**
     * Resets a message to status 0, posts that as MessageStateChangeEven 10002, saves it with
     * repeat count 1 and sends it through sendMessage, which uploads again if it still holds local
     * files. A null message or one with conversation id 0 is skipped.
     */
    public static void resendMessage(ChatMessage message) {
        if (message != null && message.getConversationId() != 0) {
            message.setMsgSendStatus(0);
            EventBus.getDefault().post(new MessageStateChangeEven(10002, message.getConversationId(), message.getConversationType(), 0, message.getLocalMsgId(), message.getMsgId()));

            message.setRepeatCount(1);
            ChatMessageStore.saveMessage(message);


            sendMessage(message);
            LogUtils.logInfo("SocketTag 消息重发完成");
        }
    }

    /**
     * Final step for file messages outside the reply types: builds the file body from the first
     * uploaded file, records files and body in the store, then sends. An empty list or a first
     * file with fileId 0 returns without sending and without a failure mark.
     */
    public static void sendFileMessage(ChatMessage message, List<LocalFile> remoteFiles) {
        //判断上传文件是否存在
        if (remoteFiles == null || remoteFiles.size() == 0 || remoteFiles.get(0).getFileId() == 0) {
            return;
        }

        //封装消息
        BusinessBody.LKBusinessBody businessBody = buildBusinessBody(message.getContentType(), remoteFiles, message);
        // The message is passed both as the quote and as the message, but for types 13000 to 13007
        // buildBusinessBody reads only the remote files.
        MessageHead.LkMessageHead head = buildMessageHead(message.getLocalMsgId(), message, businessBody);
        ChatMessageStore.updateFileInfo(message.getLocalMsgId(), remoteFiles, businessBody);
        MessageDispatcher.getInstance().sendMessage(head);
    }

    /**
     * 创建指定类型的消息
     */
    public static ChatMessage createTypedMessage(HChatRoom chatRoom, LocalFile fileInfo, int contentType, String msgContent) {
        // Creates a message for a file that is already uploaded and sends it at once, without
        // going through uploadFiles.
        String localMsgId = "android" + System.currentTimeMillis() + new Random().nextInt(50000);
        UserInfo user = AppSession.getInstance().getUserInfo();

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLocalMsgId(localMsgId);
        chatMessage.setContentType(contentType);
        chatMessage.setConversationId(chatRoom.getConversationId());
        chatMessage.setConversationType(chatRoom.getConversationType());
        chatMessage.setContent(msgContent);
        chatMessage.setCreateTimestamp(System.currentTimeMillis());
        chatMessage.setSenderId(Integer.parseInt(user.getId()));
        SendInfo sendUser = new SendInfo(Long.parseLong(user.getId()), user.getAvatar(), user.getUsername(), 0);
        chatMessage.setSendInfo(sendUser);
        chatMessage.setReceiverId(chatRoom.getConversationId());
        chatMessage.setUserId(AppSession.getInstance().getUserInfo().getId());
        chatMessage.setMsgSendStatus(0);
        //文件消息 自定义业务 文件内容
        if (contentType == 15001 || contentType == 15003 || contentType == 15004
                || (contentType >= 13000 && contentType <= 13007)) {
            // For file types the file is stored as a JsonUtils file body only when its fileId is
            // not 0.
            if (fileInfo != null && fileInfo.getFileId() != 0) {
                BusinessBodyVO businessBodyVO = new BusinessBodyVO();
                businessBodyVO.setRemoteFileInfoBody(fileInfo);
                chatMessage.setBusinessBody(JsonUtils.toJson(businessBodyVO));
            }
        }

        // The message and room are saved, and the room posted as event 10003, before the send is
        // attempted.
        ChatMessageStore.save(chatMessage);
        HChatRoom chatRoom1 = ChatRoomHelper.updateRoomWithMessage(chatRoom, chatMessage);
        ChatRoomDbUtils.save(chatRoom1);
        EventBus.getDefault().post(new EventMessage(10003, chatRoom1));
        // The single file is wrapped in a list because sendFileMessage and buildBusinessBody read
        // the first entry of a list; sendFileMessage sends only when that file's fileId is not 0.
        List<LocalFile> remoteFiles = new ArrayList<>();
        remoteFiles.add(fileInfo);
        ChatSendHelper.sendFileMessage(chatMessage, remoteFiles);
        return chatMessage;
    }


}
