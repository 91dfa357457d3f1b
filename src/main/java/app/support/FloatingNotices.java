/*
 * Shows floating windows through EasyFloat: a draggable in-call bubble and a short-lived notice
 * banner, plus a way to dismiss every window. show() builds the bubble and loads its avatar from
 * the room held by VoiceCallManager each time the window is created or shown; a click brings back
 * the call screen. showNotice() builds a full-width banner whose text starts with the event type's
 * digits, and replaces those digits with an icon. When the finger lifts from the banner, the
 * matching detail screen opens unless the finger ended higher than where it went down. The banner
 * is then dismissed by its timestamp tag, and dismissed again by the same tag 3000 ms after
 * creation.
 */
package app.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.util.WindowSlideAnimator;
import app.glide.ImageLoader;
import app.util.DeviceUtils;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.even.AppFloatingNoticeEvent;
import com.sj.hichat88.function.chatroom.voicecall.ChatVoiceCallActivity;
import com.sj.hichat88.function.chatroom.voicecall.VoiceCallManager;
import com.sj.hichat88.function.conversation.LqbOfficialActivity;
import com.sj.hichat88.function.conversation.notify.NotifyDetailsActivity;
import com.sj.hichat88.function.manage.db.FriendManager;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

/**
 * Builds floating windows through the EasyFloat builder chain. Each chain is configured and then
 * ended with show().
 */
public class FloatingNotices {
    /**
     * The activity is captured by the click listener and used as the launch point for the call
     * screen on every click.
     */
    public static void show(final Application application, final Activity activity) {
        // The bubble sits at the end edge with a 200-pixel vertical offset and uses
        // ShowPattern.ALL_TIME; no tag is set, so dismissAll is the only call in this class that
        // removes it.
        EasyFloat
                .with(application)
                .setLayout(R.layout.app_floating_chat_in_call, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the activity passed to show, not the current one, so a
                                // click after that activity is gone still refers to it.
                                ChatVoiceCallActivity.startOrBringToFront(activity);
                            }
                        });
                    }
                })
                .setGravity(Gravity.END, 0, 200)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setDragEnable(true)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void drag(View view, MotionEvent event) {

                    }

                    @Override
                    public void touchEvent(View view, MotionEvent event) {

                    }

                    @Override
                    public void hide(View view) {

                    }

                    @Override
                    public void dragEnd(View view) {

                    }

                    @Override
                    public void createdResult(boolean isPopShow, String token, View view) {
                        // This callback can receive a null view, so it is guarded here but not in
                        // show.
                        if (null != view) {
                            ImageView iv = view.findViewById(R.id.iv_head);
                            // With no room, the method returns and the image keeps whatever the
                            // layout set.
                            HChatRoom roomBean = VoiceCallManager.getInstance().getChatRoom();
                            if (null == roomBean)
                                return;
                            // createdResult and show load the same avatar from the room's conversation id, so any
                            // change belongs in both.
                            ImageLoader.loadUrl(FriendManager.getFriendInfo(roomBean.getConversationId()).getAvatar())
                                    .into(iv);
                        }
                    }

                    @Override
                    public void show(View view) {
                        ImageView iv = view.findViewById(R.id.iv_head);
                        HChatRoom roomBean = VoiceCallManager.getInstance().getChatRoom();
                        if (null == roomBean)
                            return;
                        ImageLoader.loadUrl(FriendManager.getFriendInfo(roomBean.getConversationId()).getAvatar())
                                .into(iv);
                    }

                    @Override
                    public void dismiss() {

                    }
                })
                .show();
    }

    public static void showNotice(final Context context, AppFloatingNoticeEvent event) {
        // The event is copied into a final local so the anonymous layout and touch classes can
        // read it.
        final AppFloatingNoticeEvent finalEvent = event;
        // The millisecond timestamp is this notice's tag. The same tag goes to setTag and to both
        // EasyFloat.dismiss calls below. Two notices created in the same millisecond would share a tag.
        final String tag = String.valueOf(System.currentTimeMillis());
        // The banner is matched to the parent's width only, does not drag, uses
        // ShowPattern.FOREGROUND, and is filtered on ChatVoiceCallActivity.
        EasyFloat
                .with(context)
                .setMatchParent(true, false)
                .setAnimator(new WindowSlideAnimator())
                .setSidePattern(SidePattern.RESULT_VERTICAL)
                .setFilter(ChatVoiceCallActivity.class)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setTag(tag)
                .setDragEnable(false)
                .setLayout(R.layout.app_floating_official_notice, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        TextView tv_info = view.findViewById(R.id.tv_info);
                        Bitmap bitmap;
                        String info;
                        // Type 17080 selects the messages icon and the first label; any other type
                        // selects the system icon and the second label. The same test in the
                        // release handler chooses which screen to open.
                        if (finalEvent.getType() == 17080) {
                            bitmap = BitmapFactory.decodeResource(DeviceUtils.getResources(), R.drawable.app_floating_icon_messages);
                            // The text starts with the type's digits and a space so the span below
                            // has characters to cover. For example, type 17080 gives "17080 "
                            // followed by the label and the title.
                            info = finalEvent.getType() + " 官方消息：" + finalEvent.getNoticeTitle();
                        } else {
                            bitmap = BitmapFactory.decodeResource(DeviceUtils.getResources(), R.drawable.app_floating_icon_system);
                            info = finalEvent.getType() + " 系统公告：" + finalEvent.getNoticeTitle();
                        }
                        ImageSpan span = new ImageSpan(DeviceUtils.getContext(), bitmap, ImageSpan.ALIGN_BASELINE);
                        SpannableString spannableString = new SpannableString(info);
                        // The span covers exactly the characters of String.valueOf(type), so the
                        // icon replaces the digits and leaves the space. For type 17080,
                        // characters 0 to 5 are covered.
                        spannableString.setSpan(span, 0, String.valueOf(finalEvent.getType()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_info.setText(spannableString);
                    }
                })
                .registerCallbacks(new OnFloatCallbacks() {
                    // Vertical touch positions inside the banner: downY is where the finger went
                    // down, and current is the latest position seen.
                    float current;
                    float downY;

                    @Override
                    public void drag(View view, MotionEvent event) {

                    }

                    @Override
                    public void touchEvent(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downY = event.getY();
                                // Resetting current on each down means a press with no move event
                                // compares equal to downY, so it counts as a tap.
                                current = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                current = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                // a tap or downward swipe opens the notice
                                if (current >= downY) {
                                    if (finalEvent.getType() == 17080) {
                                        Intent intent = new Intent(context, LqbOfficialActivity.class);
                                        // NEW_TASK is needed because the context passed in may not
                                        // be an Activity, and Android requires this flag to start
                                        // an activity from such a context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, NotifyDetailsActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The detail screen reads the notice content under "info"
                                        // and its title under "title".
                                        intent.putExtra("info", finalEvent.getNoticeContent());
                                        intent.putExtra("title", finalEvent.getNoticeTitle());
                                        context.startActivity(intent);
                                    }
                                }
                                // Runs on every release, including an upward swipe, so an upward
                                // swipe closes the banner without opening anything. For example,
                                // down at y=40 and up at y=10 gives 10 < 40, so no screen opens.
                                EasyFloat.dismiss(tag);
                                break;
                        }
                    }

                    @Override
                    public void hide(View view) {

                    }

                    @Override
                    public void dragEnd(View view) {

                    }

                    @Override
                    public void createdResult(boolean isPopShow, String token, View view) {
                        // 3000 ms after createdResult fires, the same tag is passed to EasyFloat.dismiss, whether or
                        // not the release handler already did so.
                        DeviceUtils.postToMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EasyFloat.dismiss(tag);
                            }
                        }, 3000);
                    }

                    @Override
                    public void show(View view) {

                    }

                    @Override
                    public void dismiss() {

                    }
                })
                .show();

    }

    /**
     * If the first dismiss throws, the stack trace is printed and dismiss is called once more; an
     * exception from that second call propagates to the caller.
     */
    public static void dismissAll() {
        try {
            EasyFloat.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            EasyFloat.dismiss();
        }
    }
}
