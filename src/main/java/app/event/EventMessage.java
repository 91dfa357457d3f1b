package app.event;

/**
 * The app's event-bus message: a code from EvenName and an optional payload.
 */
public class EventMessage<T> {
    private final int code;
    private T data;
    private Object extra;
    private int conversationId;
    private String conversationType;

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

    public Object getExtra() {
        return extra;
    }

    /**
     * The payload when it is text, else null.
     */
    public String getStringData() {
        return data instanceof String ? (String) data : null;
    }

    /**
     * The room an event such as 5004 (account removed) is about.
     */
    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }
}
