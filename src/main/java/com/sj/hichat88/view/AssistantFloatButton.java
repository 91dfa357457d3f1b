/*
 * A draggable floating button showing the assistant account's avatar and nickname; tapping it
 * opens the assistant chat dialog. onTouchEvent records the raw touch point and the parent's size
 * on press. It then moves the view by each raw-coordinate delta, clamped inside the parent. On
 * release after a drag it snaps the view to the nearer side edge. Once a move passes a small
 * threshold the gesture is consumed, so the click listener fires only for taps.
 */
package com.sj.hichat88.view;

import api.AppSession;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.function.chatroom.ChatAssistantDialog;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;

import app.util.DeviceUtils;

import app.glide.ImageLoader;

public class AssistantFloatButton extends LinearLayout {

    private ImageView avatarView;
    private TextView nameView;

    public AssistantFloatButton(Context context) {
        super(context);
        initView(context);
    }

    public AssistantFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AssistantFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int parentHeight;  // 父控件的高
    private int parentWidth;  // 父控件的宽
    private ViewGroup parentView;
    private int lastTouchX;  // 上次触摸的X坐标
    private int lastTouchY;  // 上次触摸的Y坐标
    private boolean dragging = false;  // 是否正在拖拽

    /**
     * Moves horizontally to the nearer side edge with an animation, then moves vertically without
     * animation into a band 80dp below the top and 50dp above the bottom.
     */
    private void snapToEdge() {
        int middle = parentView.getMeasuredWidth() / 2;
        // lastTouchX is a raw screen coordinate compared with half the parent's width. For
        // example, in a parent 1080 wide, releasing at raw x 400 (≤ 540) animates to x = 0, and
        // releasing at 700 animates to 1080 minus the button width.
        if (lastTouchX <= middle) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .x(0f)
                    .start();
        } else {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .x(parentView.getMeasuredWidth() - getWidth())
                    .start();
        }
        // A release within 80dp of the top moves the button down to 80dp. One near the bottom
        // moves it up to leave 50dp below it. Anywhere between leaves y as it is.
        if (lastTouchY <= DeviceUtils.dpToPx(80)) {
            setY(DeviceUtils.dpToPx(80));
        } else if (lastTouchY >= parentView.getMeasuredHeight() - getHeight() - DeviceUtils.dpToPx(50)) {
            setY(parentView.getMeasuredHeight() - getHeight() - DeviceUtils.dpToPx(50));
        }
    }

    public void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(context).inflate(R.layout.float_button_panel, this);
        avatarView = view.findViewById(R.id.btn_circle_img_avatar);
        nameView = view.findViewById(R.id.tv_title);
        // 点击回调
        setOnClickListener(view1 -> onAssistantClick(context, view1));
        // Filled from the current session when the view is built; call refreshAssistantInfo again
        // to pick up later changes.
        refreshAssistantInfo();
    }

    /**
     * Visibility changes only between VISIBLE and GONE, so an INVISIBLE button is left unchanged
     * either way.
     */
    public void setButtonVisible(boolean isShow) {
        if (isShow) {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        }
    }

    private static void onAssistantClick(Context context, View v) {
        ChatAssistantDialog.start(context, ChatRoomDbUtils.getAssistantRoom());
    }

    public void refreshAssistantInfo() {
        FriendInfo friendInfo = AppSession.getInstance().getUserInfo().getAssistantAccountVo();
        if (friendInfo != null) {
            ImageLoader.loadUrl(friendInfo.getAvatar()).into(avatarView);
            nameView.setText(friendInfo.getNickName());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                setAlpha(1.0f);
                setPressed(true);
                getParent().requestDisallowInterceptTouchEvent(true);  // 阻止父控件获取事件
                lastTouchX = rawX;
                lastTouchY = rawY;
                if (getParent() != null) {
                    parentView = (ViewGroup) getParent();
                    parentHeight = parentView.getHeight();
                    parentWidth = parentView.getWidth();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setPressed(false);
                    snapToEdge();// 自动贴边
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setAlpha(1.0f);
                int dx = rawX - lastTouchX;
                int dy = rawY - lastTouchY;
                // 防误触
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                // Threshold: dx 2 and dy 1 give sqrt(5) ≈ 2.24, which truncates to 2 and is not a
                // drag; dx 3 and dy 0 give 3 and start one. Once set, dragging stays true until
                // the next ACTION_DOWN.
                if (distance > 2 && !dragging) {
                    dragging = true;
                }
                // 悬浮球的新坐标
                float x = getX() + dx;
                float y = getY() + dy;
                // 检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                if (y < 0) {
                    y = 0;
                } else if (y + getHeight() > parentHeight) {
                    y = parentHeight - getHeight();
                }
                setX(x);
                setY(y);
                lastTouchX = rawX;
                lastTouchY = rawY;
                break;
            default:
                break;
        }
        // While dragging, the event is consumed and super.onTouchEvent is skipped, so releasing a
        // drag never counts as a click. Before a drag starts, the default handling keeps
        // tap-to-click working.
        return dragging || super.onTouchEvent(event);
    }
}
