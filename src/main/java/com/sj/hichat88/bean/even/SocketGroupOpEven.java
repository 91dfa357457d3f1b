/*
 * Carries a group or conversation operation received over the socket: the conversation id, a
 * content type, the users it targets and the related ChatMessage, tagged with an event code. Two
 * helpers check whether a target list contains a user id, either one passed in or the current
 * user's id read from AppSession. Both compare the string form of each target's user id with that
 * id.
 */
package com.sj.hichat88.bean.even;

import api.AppSession;

import com.lk.chat.comm.model.im.proto.SystemUserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;

import java.util.List;

public class SocketGroupOpEven {
    /**
     * 会话操作Event
     */

    private long conversationId;//会话ID

    private int contentType;

    /**
     * Every constructor call passes this list. It may be null, and both helpers then report no
     * match.
     */
    private List<SystemUserInfo.LkSystemUserInfo> actionReceiver;//表示操作的目标

    private ChatMessage message;

    private int evenName;

    public SocketGroupOpEven(int evenName, long conversationId, int contentType, List<SystemUserInfo.LkSystemUserInfo> actionReceiver, ChatMessage message) {
        this.evenName = evenName;
        this.conversationId = conversationId;
        this.contentType = contentType;
        this.actionReceiver = actionReceiver;
        this.message = message;
    }

    /**
     * Walks the targets and returns true at the first one whose getUserId(), turned into a string
     * with String.valueOf, equals uid. A null list, an empty list or a null uid all give false.
     * For example, a target with user id 42 matches uid "42" but not " 42".
     */
    public boolean checkIsReceiverInclude(String uid) {
        boolean isInclude = false;
        if (actionReceiver != null) {
            for (SystemUserInfo.LkSystemUserInfo userInfo : actionReceiver) {
                if (String.valueOf(userInfo.getUserId()).equals(uid)) {
                    isInclude = true;
                    break;
                }
            }
        }
        return isInclude;
    }

    public List<SystemUserInfo.LkSystemUserInfo> getActionReceiver() {
        return actionReceiver;
    }

    public int getContentType() {
        return contentType;
    }

    public long getConversationId() {
        return conversationId;
    }

    public int getEvenName() {
        return evenName;
    }

    public ChatMessage getMessage() {
        return message;
    }

    /**
     * Runs the same loop as checkIsReceiverInclude, but compares against the id from AppSession's
     * current user info. That id is read before the list is checked, so the session is consulted
     * even when the list is null.
     */
    public boolean isReceiverIncludeMySelf() {
        boolean isInclude = false;
        String mySelf = AppSession.getInstance().getUserInfo().getId();
        if (actionReceiver != null) {
            for (SystemUserInfo.LkSystemUserInfo userInfo : actionReceiver) {
                if (String.valueOf(userInfo.getUserId()).equals(mySelf)) {
                    isInclude = true;
                    break;
                }
            }
        }
        return isInclude;
    }

    public void setActionReceiver(List<SystemUserInfo.LkSystemUserInfo> actionReceiver) {
        this.actionReceiver = actionReceiver;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setEvenName(int evenName) {
        this.evenName = evenName;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }
}
