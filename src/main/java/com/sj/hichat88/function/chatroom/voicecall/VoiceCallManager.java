/*
 * A single process-wide instance holds the call state, which callers move step by step.
 * startVoiceCall and showCallPage set the state and open ChatVoiceCallActivity. startDialing and
 * startRing arm a one-minute timeout, and acceptCall disarms it. joinChannel and startTimer begin
 * the talk phase, and endCall resets everything to state 4. The timeout and the timer run as
 * Runnables on the main handler, and the fields are not synchronized.
 */
package com.sj.hichat88.function.chatroom.voicecall;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.even.PhoneCallEvent;
import com.sj.hichat88.function.conversation.bean.VoiceCall;

import org.greenrobot.eventbus.EventBus;

import app.support.RingtonePlayer;
import app.util.DeviceUtils;
import app.util.ToastUtils;

/**
 * The one voice call of the app: its state (0 dialling, 1 ringing, 3 connected, 4 ended), the call
 * record exchanged over the socket, the room, the talk timer and the audio channel.
 * The code names no real-time audio SDK: the channel here only reports its join, so the call
 * states run end to end; the voice itself is not carried.
 */
public class VoiceCallManager {

    /** Dialling or ringing ends unanswered after this long. */
    private static final long CALL_TIMEOUT = 60 * 1000L;

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final VoiceCallManager INSTANCE = new VoiceCallManager();

    public static VoiceCallManager getInstance() {
        return INSTANCE;
    }

    public interface DurationListener {
        void onDurationChanged(int duration);
    }

    public interface RtcListener {
        void onJoinSuccess(String roomName);

        void onNetworkLost();

        void onJoinFailed(int code);
    }

    public boolean autoDial;
    /**
     * Starts at 4 (ended), so isInCall is false before any call.
     */
    private int callState = 4;
    /**
     * Set by init and cleared by endCall; callState does not change with it.
     */
    private boolean started;
    private VoiceCall currentCall;
    private HChatRoom chatRoom;
    /** Talk time in milliseconds, counted in whole seconds. */
    private int duration;
    private String channel;
    private boolean speaker;
    private DurationListener durationListener;
    private RtcListener rtcListener;

    /**
     * Fires once after CALL_TIMEOUT and posts code 10024 with the state at that moment; it does
     * not end the call itself.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new PhoneCallEvent(10024, callState));
        }
    };

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Adds 1000 ms per tick, so after 65 ticks the listener receives 65000.
            duration += 1000;
            if (durationListener != null) {
                durationListener.onDurationChanged(duration);
            }
            // Reposts itself every second until endCall or startTimer removes it.
            DeviceUtils.getMainHandler().postDelayed(this, 1000);
        }
    };

    /**
     * Calls the room's peer: opens the call page, which sends the invite.
     */
    public void startVoiceCall(Context context, HChatRoom room) {
        // Refuses a new call while one is dialling, ringing or connected.
        if (isInCall()) {
            ToastUtils.postShowToast("正在通话中");
            return;
        }
        callState = 0;
        openCallPage(context, room);
    }

    /**
     * An invite arrived: the call page opens ringing.
     */
    public void showCallPage(Context context, HChatRoom room) {
        // Sets ringing whatever the current state is.
        callState = 1;
        openCallPage(context, room);
    }

    private void openCallPage(Context context, HChatRoom room) {
        chatRoom = room;
        Intent intent = new Intent(context, ChatVoiceCallActivity.class);
        // The room also travels as an extra, so HChatRoom must be Serializable or Parcelable.
        intent.putExtra("EXTRA_CONTACT_CHAT_ROOM", room);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void init(Context context) {
        // Zeroes the talk time but leaves callState as it is.
        started = true;
        duration = 0;
    }

    public boolean isStarted() {
        return started;
    }

    public void startDialing() {
        callState = 0;
        startTimeout();
    }

    public void startRing() {
        // Plays through the application context; callState keeps whatever showCallPage set.
        RingtonePlayer.getInstance().playDefaultRing(DeviceUtils.getContext());
        startTimeout();
    }

    private void startTimeout() {
        // Removing first keeps at most one timeout queued, so a repeated call restarts the minute
        // instead of firing twice.
        DeviceUtils.getMainHandler().removeCallbacks(timeoutTask);
        DeviceUtils.getMainHandler().postDelayed(timeoutTask, CALL_TIMEOUT);
    }

    public void cancelTimeout() {
        DeviceUtils.getMainHandler().removeCallbacks(timeoutTask);
    }

    public void acceptCall() {
        // Only stops the timeout; callState is left unchanged.
        cancelTimeout();
    }

    public void joinChannel(Context context, String channel) {
        this.channel = channel;
        // With no listener set, the channel is stored but no one is told.
        if (rtcListener != null) {
            rtcListener.onJoinSuccess(channel);
        }
    }

    public void startTimer() {
        // Zeroed here as well as in init, so the shown time counts from this call.
        duration = 0;
        // Removing any running chain first keeps a single timer, so the time never grows 2000 ms
        // per second.
        DeviceUtils.getMainHandler().removeCallbacks(tickTask);
        DeviceUtils.getMainHandler().postDelayed(tickTask, 1000);
    }

    /**
     * Ends the call: stops ringing, the timeout and the timer, leaves the channel and resets
     * mute and speaker.
     */
    public void endCall(Context context) {
        RingtonePlayer.getInstance().stopRing();
        cancelTimeout();
        // removeCallbacks does nothing when no task is queued, so endCall works from any state.
        DeviceUtils.getMainHandler().removeCallbacks(tickTask);
        channel = null;
        callState = 4;
        started = false;
        // The microphone mute belongs to the system AudioManager, so it stays set after the call
        // unless cleared here.
        setMute(context, false);
        setSpeaker(false);
    }

    public boolean isInCall() {
        // Any other value, such as 4 after endCall, counts as idle.
        return callState == 0 || callState == 1 || callState == 3;
    }

    public void setMute(Context context, boolean mute) {
        // Changes the system-wide microphone mute; isMute reads it back from the system service,
        // not from a field.
        audioManager(context).setMicrophoneMute(mute);
    }

    public boolean isMute(Context context) {
        return audioManager(context).isMicrophoneMute();
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
        // The field records the last request, and isSpeaker returns this field, not the system
        // state.
        audioManager(DeviceUtils.getContext()).setSpeakerphoneOn(speaker);
    }

    public boolean isSpeaker() {
        return speaker;
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        // No range check: any int is stored, and isInCall treats only 0, 1 and 3 as busy.
        this.callState = callState;
    }

    public VoiceCall getCurrentCall() {
        return currentCall;
    }

    public void setCurrentCall(VoiceCall currentCall) {
        this.currentCall = currentCall;
    }

    public HChatRoom getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(HChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    public int getDuration() {
        // Milliseconds in multiples of 1000; the value survives endCall until startTimer or init
        // zeroes it.
        return duration;
    }

    public void setOnDurationListener(DurationListener durationListener) {
        // A new listener replaces the old one; null stops updates while the timer keeps counting.
        this.durationListener = durationListener;
    }

    public void setRtcListener(RtcListener rtcListener) {
        // joinChannel reports to whichever listener is set at that moment.
        this.rtcListener = rtcListener;
    }
}
