package app.event;

import com.sj.hichat88.bean.HChatRoom;

/**
 * The app's event-bus message: a code from EvenName and an optional payload.
 */
public class EventMessage<T> {
    private final int code;
    private T data;
    private Object extra;
    private boolean newRoom;
    private boolean singleSelect;

    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public EventMessage(int code, T data, Object extra) {
        this.code = code;
        this.data = data;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    /**
     * The same number as getCode: some subscribers read it as the event type.
     */
    public int getType() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Runs the data when the sender posted work for the receiver's main thread.
     */
    public void execute() {
        if (data instanceof Runnable) {
            ((Runnable) data).run();
        }
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * The payload when it is text, else null.
     */
    public String getStringData() {
        return data instanceof String ? (String) data : null;
    }

    /** True only when the payload is Boolean.TRUE (e.g. the network state of event 10006). */
    public boolean getBooleanValue() {
        return Boolean.TRUE.equals(data);
    }

    private int conversationId;
    private String conversationType;
    private HChatRoom chatRoom;
    private long msgId;
    private boolean top;

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public HChatRoom getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(HChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Set on 10003 when the room was not stored before.
     */
    public void setNewRoom(boolean newRoom) {
        this.newRoom = newRoom;
    }

    /**
     * On 1000 (files picked): whether the picker allowed one file only.
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }
}
