/*
 * Serializable record of one call: an int inviting user ID, a channel string, an int connection
 * state and a long duration. Its constructors take all four fields or all but the inviter, the
 * setters change any field later, and toString prints every field.
 */
package com.sj.hichat88.function.conversation.bean;

import java.io.Serializable;

/**
 * Description: Voice call class
 */

public class VoiceCall implements Serializable {
    /**
     * State codes 0 to 6 meant for connectState; nothing in this class checks that a stored state
     * is one of them.
     */
    public static final int INVITE = 0;
    public static final int CONNECT = 1;
    public static final int REFUSE = 2;
    public static final int CANCEL = 3;
    public static final int FINISH = 4;
    public static final int TIME_OUT = 5;
    public static final int BUSY = 6;


    private int inviteUserId;
    private String channel;
    private int connectState;
    private long duration;

    public VoiceCall() {
    }

    /**
     * This constructor leaves inviteUserId at 0, its int default.
     */
    public VoiceCall(String channel, int connectState, long duration) {
        this.channel = channel;
        this.connectState = connectState;
        this.duration = duration;
    }

    public VoiceCall(int inviteUserId, String channel, int connectState, long duration) {
        this.inviteUserId = inviteUserId;
        this.channel = channel;
        this.connectState = connectState;
        this.duration = duration;
    }

    public String getChannel() {
        return channel;
    }

    public int getConnectState() {
        return connectState;
    }

    public long getDuration() {
        return duration;
    }

    public int getInviteUserId() {
        return inviteUserId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInviteUserId(int inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    @Override
    public String toString() {
        // Example output: VoiceCall{inviteUserId='7', channel='c1', connectState=1, duration=30};
        // the state prints as its number, not as CONNECT, and a null channel prints as 'null'.
        return "VoiceCall{" +
                "inviteUserId='" + inviteUserId + '\'' +
                ", channel='" + channel + '\'' +
                ", connectState=" + connectState +
                ", duration=" + duration +
                '}';
    }
}
