/*
 * Runs the full-screen voice call screen. Every action goes through the VoiceCallManager
 * singleton, which holds the numeric call state, the current VoiceCall, the chat room, the timer
 * and the audio settings. onCreate takes the chat room from the intent and registers with
 * EventBus. initViews then wires the buttons and the manager's duration and RTC listeners.
 * initData takes audio focus, starts phone-state listening, shows the peer and, for a fresh
 * outgoing call, sends an invitation and starts dialing. Hang-up paths, cellular interruptions,
 * the exit dialog and onDestroy all turn the call state into a connect state on the current
 * VoiceCall and send it to the chat room before the call ends. Minimizing moves the task behind a
 * floating notice, which requires overlay permission.
 */
package com.sj.hichat88.function.chatroom.voicecall;

import api.AppSession;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.FloatingNotices;
import app.support.RingtonePlayer;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.chat.util.DateUtils;
import app.chat.util.IdGenerator;
import app.glide.ImageLoader;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.even.PhoneCallEvent;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.conversation.bean.VoiceCall;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.view.dialog.ConfirmDialog;

import java.util.List;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

import com.lzf.easyfloat.permission.PermissionUtils;

import org.greenrobot.eventbus.ThreadMode;

import app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatVoiceCallActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout rootLayout;
    private ImageView avatarView;
    private ImageView speakerButton;
    private ImageView backButton;
    private ImageView micButton;
    private ImageView hangUpButton;
    private TextView nameText;
    private TextView statusText;
    private ImageView acceptButton;
    private ImageView declineButton;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomCenterLayout;
    private LinearLayout bottomRightLayout;
    private ImageView minimizeButton;

    /**
     * Read from the intent in onCreate. It is the room used for messages sent from onClick and
     * initData, while other paths send to the manager's stored chat room.
     */
    HChatRoom chatRoom;
    private boolean isBound = false;
    /**
     * Kept so onDestroy can stop phone-state updates with LISTEN_NONE; it is null until
     * listenPhoneState runs.
     */
    private CallStateListener callStateListener;


    /**
     * 挂断电话
     */
    private void finishCall() {
        VoiceCallManager.getInstance().setCallState(4);
        VoiceCallManager.getInstance().endCall(DeviceUtils.getContext());  //通话结束，停止所有功能
        // 关闭通话窗口
        finish();

        if (isBound) {
            unbindService(serviceConnection);
        }
    }

    /**
     * With overlay permission, shows the floating notice and sends the task to the back without
     * finishing, so the call keeps running. Without it, a confirm dialog asks for permission and
     * minimizes only if it is granted. Cancelling offers to leave the call instead. Any exception
     * is printed and swallowed, leaving the screen as it was.
     */
    private void minimizeCall() {
        //向上隐藏
        try {
            if (PermissionUtils.checkPermission(this)) {
                FloatingNotices.show(getApplication(), ChatVoiceCallActivity.this);
                moveTaskToBack(true);  //设置该activity隐藏
            } else {
                //提示是否请求窗口权限
                com.sj.hichat88.view.ConfirmDialog.Builder
                    builder =
                    new com.sj.hichat88.view.ConfirmDialog.Builder(ChatVoiceCallActivity.this).setMessage(
                        getString(R.string.get_permission_system)).setOnConfirmListener(
                        new com.sj.hichat88.view.ConfirmDialog.Builder.ClickListener() {
                            @Override
                            public void onConfirm() {
                                PermissionUtils.requestPermission(
                                    ChatVoiceCallActivity.this, new OnPermissionResult() {
                                        @Override
                                        public void permissionResult(boolean granted) {
                                            if (granted) {
                                                FloatingNotices.show(getApplication(),
                                                    ChatVoiceCallActivity.this);
                                                moveTaskToBack(true);
                                            }
                                        }
                                    });
                            }
                        }).setOnCancelListener(new com.sj.hichat88.view.ConfirmDialog.Builder.CancelListener() {
                        @Override
                        public void onCancel() {
                            String content = "是否退出语音通话？";
                            showExitConfirm(content);
                        }
                    });

                builder.setCancelable(true);
                com.sj.hichat88.view.ConfirmDialog mUnionJoinRoomDialog = builder.build();
                mUnionJoinRoomDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans running tasks for one whose base activity is this class. If one is found, it moves
     * that task to the front and removes floating notices. If there is no ActivityManager, the
     * list is empty or null, or no task matches, it starts a new instance instead. On recent
     * Android versions getRunningTasks reports only the caller's own tasks.
     */
    public static void startOrBringToFront(Activity context) {
        ActivityManager
            activityManager =
            (ActivityManager) DeviceUtils.getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            List<ActivityManager.RunningTaskInfo>
                recentTaskInfos =
                activityManager.getRunningTasks(Integer.MAX_VALUE);
            if (null == recentTaskInfos || recentTaskInfos.isEmpty()) {
                context.startActivity(
                    new Intent(context, ChatVoiceCallActivity.class));
                return;
            }
            boolean hasExits = false;
            for (ActivityManager.RunningTaskInfo task : recentTaskInfos) {
                ComponentName component = task.baseActivity;
                if (null == component) {
                    continue;
                }

                if (TextUtils.equals(ChatVoiceCallActivity.class.getName(),
                    component.getClassName())) {
                    activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_NO_USER_ACTION);
                    FloatingNotices.dismissAll();
                    hasExits = true;
                    break;
                }
            }
            if (!hasExits) {
                context.startActivity(
                    new Intent(context, ChatVoiceCallActivity.class));
            }

        } else {
            context.startActivity(
                new Intent(context, ChatVoiceCallActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is handled as an overlay-permission result. If permission is still
        // missing, the screen is finished.
        if (requestCode == 1) {
            if (PermissionUtils.checkPermission(this)) {
                System.out.println("悬浮窗权限申请成功...");
            } else {
                System.out.println("悬浮窗权限申请失败...");
                finish();   //说明用户没有获取悬浮窗权限，当前activity就不显示了
            }
        }
    }

    /**
     * Maps the manager's call state onto the buttons. States 0 and 2 show only hang-up, state 1
     * shows accept and decline, and state 3 shows hang-up plus the bottom controls. Any other
     * value leaves the views as they are. The bottom rows are made INVISIBLE rather than GONE, so
     * they keep their space and the layout does not shift when they appear. State 3 writes no
     * status text, because the duration listener fills it.
     */
    private void updateCallUi() {
        int callState = VoiceCallManager.getInstance().getCallState();
        switch (callState) {
            case 0:
                statusText.setText("正在等待对方接收邀请...");
                declineButton.setVisibility(View.GONE);
                hangUpButton.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.GONE);
                //隐藏下方按钮
                bottomLeftLayout.setVisibility(View.INVISIBLE);
                bottomCenterLayout.setVisibility(View.INVISIBLE);
                bottomRightLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                //用户有语音通话请求
                statusText.setText("对方邀请语音通话...");
                declineButton.setVisibility(View.VISIBLE);
                hangUpButton.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                //隐藏下方按钮
                bottomLeftLayout.setVisibility(View.INVISIBLE);
                bottomCenterLayout.setVisibility(View.INVISIBLE);
                bottomRightLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                //正在拨号：拨号成功
                statusText.setText("正在连接...");
                declineButton.setVisibility(View.GONE);
                hangUpButton.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.GONE);
                //隐藏下方按钮
                bottomLeftLayout.setVisibility(View.INVISIBLE);
                bottomCenterLayout.setVisibility(View.INVISIBLE);
                bottomRightLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                //通话中
                declineButton.setVisibility(View.GONE);
                hangUpButton.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.GONE);
                //显示下方按钮
                bottomLeftLayout.setVisibility(View.VISIBLE);
                bottomCenterLayout.setVisibility(View.VISIBLE);
                bottomRightLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * On confirm, stops the ringtone and records the outcome on the current call. State 0 becomes
     * connect state 3, state 1 becomes 2, and state 3 becomes 4 together with the elapsed
     * duration. The call is sent to the manager's chat room, then finishCall closes everything.
     * With state 2 the call is sent with its connect state unchanged.
     */
    private void showExitConfirm(String message) {
        // 退出通话
        ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(this)
            .setMessage(message)
            .setPositiveListener(new ConfirmDialog.PositiveListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    //退出通话
                    RingtonePlayer.getInstance().stopRing();
                    if (VoiceCallManager.getInstance().getCurrentCall() != null) {
                        VoiceCall
                            call =
                            VoiceCallManager.getInstance().getCurrentCall();
                        if (VoiceCallManager.getInstance().getCallState() == 0) {
                            call.setConnectState(3);
                        } else if (VoiceCallManager.getInstance().getCallState() == 1) {
                            call.setConnectState(2);
                        } else if (VoiceCallManager.getInstance().getCallState() == 3) {
                            call.setConnectState(4);
                            call.setDuration(VoiceCallManager.getInstance().getDuration());
                        }
                        ChatSendHelper.sendVoiceCallMessage(
                            VoiceCallManager.getInstance().getChatRoom(), call);
                    }
                    finishCall();
                }
            })
            .build();
        confirmDialog.show();
    }

    /**
     * Disables the keyguard and turns the screen on. ACQUIRE_CAUSES_WAKEUP switches the display on
     * as soon as the lock is acquired, which is why releasing it straight away is enough.
     */
    public static void wakeUpScreen(Context context) {
        KeyguardManager
            keyguardManager =
            (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock
            keyguardLock =
            keyguardManager.newKeyguardLock("unLock");
        keyguardLock.disableKeyguard();
        PowerManager
            powerManager =
            (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock
            wakeLock =
            powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wakeLock.acquire();   //点亮屏幕
        wakeLock.release();   //任务结束后释放
    }

    /**
     * Stores the listener in callStateListener so onDestroy can unregister the same instance.
     */
    public void listenPhoneState() {    //设置一个电话状态的监听器
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);         //监听电话状态
    }

    /**
     * Three ids share the minimize action: the root layout, the minimize icon and the back-style
     * icon.
     */
    protected void initViews() {
        rootLayout = findViewById(R.id.ll_root);

        avatarView = findViewById(R.id.iv_avatar);
        speakerButton = findViewById(R.id.iv_handfree);
        backButton = findViewById(R.id.iv_mini);
        micButton = findViewById(R.id.iv_mic);
        hangUpButton = findViewById(R.id.iv_hang_up);
        nameText = findViewById(R.id.tv_nick);
        statusText = findViewById(R.id.tv_status);
        acceptButton = findViewById(R.id.iv_be_hang_up);
        declineButton = findViewById(R.id.iv_de_be_hang_up);

        bottomLeftLayout = findViewById(R.id.bottom_left);
        bottomCenterLayout = findViewById(R.id.bottom_center);
        bottomRightLayout = findViewById(R.id.bottom_right);

        minimizeButton = findViewById(R.id.iv_minimize_call);

        rootLayout.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        minimizeButton.setOnClickListener(this);

        //设置时长监听器
        VoiceCallManager.getInstance().setOnDurationListener(new VoiceCallManager.DurationListener() {
            @Override
            public void onDurationChanged(int duration) {
                statusText.setText(DateUtils.formatDuration(duration));
            }
        });

        VoiceCallManager.getInstance().setRtcListener(new VoiceCallManager.RtcListener() {
            @Override
            public void onJoinSuccess(final String roomName) {
                LogUtils.logVerbose("joinChannelSuccess channel:" + roomName);
            }

            @Override
            public void onNetworkLost() {
                LogUtils.logVerbose("网络挂断：RTM回调");
                DeviceUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.postShowToast(
                            "网络异常，通话结束");
                        declineButton.callOnClick();
                    }
                });
            }

            @Override
            public void onJoinFailed(int code) {
                LogUtils.logWarn("joinChannelSuccess joinResult:" + code);
                ToastUtils.postShowToast("加入语音通话频道失败");
                finishCall();
            }
        });
    }

    /**
     * Abandons with a null listener, matching the null listener used in requestAudioFocus.
     */
    public void releaseAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }

    /**
     * Requests transient focus only while music is playing, to pause it for the call. Otherwise no
     * focus is requested.
     */
    public void requestAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean musicActive = am.isMusicActive();
        if (musicActive) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Audio focus and phone listening start before the chat-room check, so they run even when the
     * method returns early. The early return skips the peer info, dialing and UI refresh.
     */
    protected void initData() {
        requestAudioFocus();
        listenPhoneState();
        if (VoiceCallManager.getInstance().getChatRoom() == null) {
            return;
        }
        wakeUpScreen(this);

        //加载昵称
        FriendInfo
            friendInfo =
            FriendManager.getFriendInfo(
                VoiceCallManager.getInstance().getChatRoom().getConversationId());
        if (friendInfo != null) {
            ImageLoader.loadUrl(friendInfo.getAvatar()).into(avatarView);
            // The friend note is preferred as the display name; the nickname is used only when the
            // note is empty.
            if (!TextUtils.isEmpty(friendInfo.getFriendNote())) {
                nameText.setText(friendInfo.getFriendNote());
            } else {
                nameText.setText(friendInfo.getNickName());
            }
        }

        // A 4 left by an earlier finishCall is reset to 0, so the state checks below treat the
        // screen as a new outgoing call.
        if (VoiceCallManager.getInstance().getCallState() == 4) {
            VoiceCallManager.getInstance().setCallState(0);   //设置拨号中
        }

        // Runs only when the manager is not yet started. If it is already started, for example
        // when returning from the floating notice, the existing state is kept and only the UI is
        // refreshed.
        if (!VoiceCallManager.getInstance().isStarted()) {
            VoiceCallManager.getInstance().init(DeviceUtils.getContext());

            if (VoiceCallManager.getInstance().getCallState() == 0) {
                // Builds the invitation with a fresh short channel id and the own user id.
                // parseInt throws NumberFormatException if that id is not a decimal integer. The
                // call is sent, stored as current and then dialed, so the accept path on the other
                // side can join this channel.
                String channelId = IdGenerator.generateShortId();
                VoiceCall
                    voiceCall =
                    new VoiceCall(
                        Integer.parseInt(AppSession.getInstance().getUserInfo().getId()),
                        channelId, 0, 0L);
                ChatSendHelper.sendVoiceCallMessage(chatRoom, voiceCall);  //获取到拨号邀请信息
                VoiceCallManager.getInstance().setCurrentCall(voiceCall);
                VoiceCallManager.getInstance().startDialing();
            }
        }
        updateCallUi();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_root || i == R.id.iv_minimize_call || i == R.id.iv_mini) {
            minimizeCall();  //最小化浮窗 关闭页面
        } else if (i == R.id.iv_mic) {
            // Toggles mute, then reads the state back so the icon reflects what the manager
            // actually holds.
            VoiceCallManager.getInstance().setMute(DeviceUtils.getContext(),
                !VoiceCallManager.getInstance().isMute(DeviceUtils.getContext()));
            if (VoiceCallManager.getInstance().isMute(DeviceUtils.getContext())) {
                //换图标
                micButton.setImageResource(R.drawable.voice_icon_hand_gray);
            } else {
                micButton.setImageResource(R.drawable.voice_icon_hand_black);
            }
        } else if (i == R.id.iv_be_hang_up) {
            //关闭铃声
            RingtonePlayer.getInstance().stopRing();
            //接听电话
            if (VoiceCallManager.getInstance().getCurrentCall() == null) {
                return;
            }
            VoiceCallManager.getInstance().acceptCall();
            // 获取的channelName是之前保存在VoiceCall的值
            VoiceCall call = VoiceCallManager.getInstance().getCurrentCall();
            // Joins the channel carried by the stored VoiceCall. Then it moves to state 3,
            // refreshes the buttons, sends connect state 1 and starts the timer.
            VoiceCallManager.getInstance()
                .joinChannel(DeviceUtils.getContext(), call.getChannel());
            VoiceCallManager.getInstance().setCallState(3);
            updateCallUi();
            call.setConnectState(1);

            ChatSendHelper.sendVoiceCallMessage(chatRoom, call);

            VoiceCallManager.getInstance().startTimer();

        } else if (i == R.id.iv_hang_up || i == R.id.iv_de_be_hang_up) { //挂断
            //关闭铃组
            RingtonePlayer.getInstance().stopRing();
            // Uses the same state-to-connect-state mapping as showExitConfirm. For example,
            // hanging up during state 3 records connect state 4 with the current duration. The
            // send is wrapped in try so that finishCall always runs even if sending throws.
            if (VoiceCallManager.getInstance().getCurrentCall() != null) {
                VoiceCall call = VoiceCallManager.getInstance().getCurrentCall();
                if (VoiceCallManager.getInstance().getCallState() == 0) {
                    call.setConnectState(3);
                } else if (VoiceCallManager.getInstance().getCallState() == 1) {
                    call.setConnectState(2);
                } else if (VoiceCallManager.getInstance().getCallState() == 3) {
                    call.setConnectState(4);
                    call.setDuration(VoiceCallManager.getInstance().getDuration());
                }
                try {
                    ChatSendHelper.sendVoiceCallMessage(chatRoom, call);  //发送语音通话消息
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finishCall();
        } else if (i == R.id.iv_handfree) {  //handfree按钮
            // Toggles the speaker and picks the icon from the value read back from the manager.
            VoiceCallManager.getInstance().setSpeaker(!VoiceCallManager.getInstance().isSpeaker());
            if (VoiceCallManager.getInstance().isSpeaker()) {
                //换图标
                speakerButton.setImageResource(R.drawable.voice_icon_speaker_blue);
            } else {
                speakerButton.setImageResource(R.drawable.voice_icon_speaker);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views. EventBus is registered
        // before initData, which may trigger events.
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_chat_voice_call);

        Intent intent = getIntent();
        chatRoom = (HChatRoom) intent.getSerializableExtra("EXTRA_CONTACT_CHAT_ROOM");

        EventBus.getDefault().register(this);

        // With a room, the manager is pointed at it and autoDial is cleared. Without a room,
        // finishCall only schedules the finish, so initViews and initData below still run.
        if (chatRoom != null) {
            VoiceCallManager.getInstance().setChatRoom(chatRoom);
            VoiceCallManager.getInstance().autoDial = false;
        } else {
            RingtonePlayer.getInstance().stopRing();
            finishCall();
        }

        initViews();

        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (callStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
        //释放焦点
        releaseAudioFocus();
        //关闭铃组
        RingtonePlayer.getInstance().stopRing();
        FloatingNotices.dismissAll();
        if (VoiceCallManager.getInstance().getCurrentCall() != null) {
            VoiceCall call = VoiceCallManager.getInstance().getCurrentCall();
            if (VoiceCallManager.getInstance().getCallState() == 0) {
                call.setConnectState(3);
            } else if (VoiceCallManager.getInstance().getCallState() == 1) {
                call.setConnectState(2);
            } else if (VoiceCallManager.getInstance().getCallState() == 3) {
                call.setConnectState(4);
                call.setDuration(VoiceCallManager.getInstance().getDuration());
            }
            // 发送系统消息
            try {
                ChatSendHelper.sendVoiceCallMessage(
                    VoiceCallManager.getInstance().getChatRoom(),
                    call);  //发送语音通话消息
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneCallEvent event) {
        switch (event.getEvenName()) {
            case 10024:
                finishCall();
                break;
            case 10023:
                finishCall();
                System.exit(0);
                break;
            case 10021:
                if (event.getCallState() == 6) {
                    ToastUtils.postShowToast("用户正忙");
                }
                finishCall();
                break;
            case 10022:
                if (event.getCallState() == 1) {
                    updateCallUi();
                } else {
                    finishCall();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a minimize, so the call is not ended by leaving the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 将此事件置于悬浮窗中
            minimizeCall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 更新当前的intent
        setIntent(intent);
        FloatingNotices.dismissAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before unbinding, so finishCall does not unbind the same connection
        // a second time.
        if (isBound) {
            isBound = false;
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When bound, casts the binder to FloatingWindowService.LocalBinder and asks it to show its
     * window. Disconnection is ignored.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatingWindowService.LocalBinder binder = (FloatingWindowService.LocalBinder) service;
            binder.showWindow();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getCode() == 10006) {
            // True only when the payload is Boolean.TRUE (the network is back). Any other payload,
            // including null, stops the ring and ends the call.
            Boolean too = event.getBooleanValue();
            if (!too) {
                RingtonePlayer.getInstance().stopRing();   //停止


                finishCall();
            }
        }
    }

    /**
     * A cellular call that rings or goes off-hook ends the voice call after recording and sending
     * the connect state with the same mapping as the hang-up button. An idle state is only logged.
     * Unlike finishCall, this path neither sets state 4 nor finishes the activity.
     */
    class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:      //空闲，不进行处理
                    Log.i("ChatVoiceCallActivity", "[Listener]电话挂断:" + phoneNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:   //电话可以接通时
                    RingtonePlayer.getInstance().stopRing();   //关闭铃声
                    if (VoiceCallManager.getInstance().getCurrentCall() != null) {
                        VoiceCall call = VoiceCallManager.getInstance().getCurrentCall();
                        if (VoiceCallManager.getInstance().getCallState() == 0) {
                            call.setConnectState(3);
                        } else if (VoiceCallManager.getInstance().getCallState() == 1) {
                            call.setConnectState(2);
                        } else if (VoiceCallManager.getInstance().getCallState() == 3) {
                            call.setConnectState(4);
                            call.setDuration(VoiceCallManager.getInstance().getDuration());
                        }

                        ChatSendHelper.sendVoiceCallMessage(
                            VoiceCallManager.getInstance().getChatRoom(), call);  //发送语音通话消息
                    }
                    VoiceCallManager.getInstance().endCall(DeviceUtils.getContext());  //拨打时来电话
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:   //通话中
                    Log.i("ChatVoiceCallActivity", "[Listener]通话中:" + phoneNumber);
                    RingtonePlayer.getInstance().stopRing();   //关闭铃声
                    if (VoiceCallManager.getInstance().getCurrentCall() != null) {
                        VoiceCall call = VoiceCallManager.getInstance().getCurrentCall();
                        if (VoiceCallManager.getInstance().getCallState() == 0) {
                            call.setConnectState(3);
                        } else if (VoiceCallManager.getInstance().getCallState() == 1) {
                            call.setConnectState(2);
                        } else if (VoiceCallManager.getInstance().getCallState() == 3) {
                            call.setConnectState(4);
                            call.setDuration(VoiceCallManager.getInstance().getDuration());
                        }
                        ChatSendHelper.sendVoiceCallMessage(
                            VoiceCallManager.getInstance().getChatRoom(), call);  //发送语音通话消息
                    }
                    VoiceCallManager.getInstance().endCall(DeviceUtils.getContext());  //拨打时来电话
                    break;
            }
            super.onCallStateChanged(state, phoneNumber);
        }
    }
}
