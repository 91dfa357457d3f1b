/*
 * Shows a dialog with an icon, title, message, two buttons and a close icon, plus two ready-made
 * prompts, one for notification permission and one for the floating-window permission. Builder
 * creates the dialog and inflates its layout up front; its setters write straight to the views,
 * and create() wires each button to run its listener and then dismiss. The close icon and the
 * negative button share the negative listener. In both prompts the negative path stores a
 * preference flag and, when the host is a MainActivity, asks it to show its next queued dialog.
 */
package com.sj.hichat88.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.permission.PermissionUtils;
import app.util.DeviceUtils;
import app.util.SpUtils;

import com.sj.hichat88.R;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.main.MainActivity;

/**
 * 申请权限弹框
 */
public class PermissionDialog extends android.app.Dialog {

    private PermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 创建通知权限申请弹框
     *
     * @param act 上下文
     * @return 通知权限申请弹框
     */
    public static PermissionDialog showNotificationPermission(Activity act) {
        // Negative stores show_NOTIFICATION as true and advances the host's dialog queue; positive
        // only opens notification settings and does not advance the queue; both then dismiss.
        PermissionDialog dialog = new PermissionDialog.Builder(act)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(act.getString(R.string.check_isclose_notification))
                .setOnNegativeListener(() -> {
                    grantNotificationPermission(act);
                })
                .setOnPositiveListener(() -> {
                    openAppSettings(act);
                })
                .create();
        return dialog;
    }

    private static void grantNotificationPermission(Activity act) {
        // Stored as true only from the negative path, so the preference records that this prompt
        // was declined rather than that permission was granted.
        SpUtils.putBoolean("show_NOTIFICATION", true);
        // The instanceof check lets any Activity host this prompt; hosts other than MainActivity
        // simply get no follow-up dialog.
        if (act instanceof MainActivity) {
            ((MainActivity) act).showNextQueuedDialog();
        }
    }

    private static void openAppSettings(Activity act) {
        DeviceUtils.openNotificationSettings(act);
    }


    /**
     * 创建悬浮窗权限申请弹框
     *
     * @param act 上下文
     * @return 悬浮窗权限申请弹框
     */
    public static PermissionDialog showFloatPermission(Activity act) {
        // The title and message are inline literals rather than string resources, unlike the
        // notification prompt above.
        PermissionDialog dialog = new PermissionDialog.Builder(act)
                .setIcon(R.mipmap.keeplive_tip_dialog_bg)
                .setTitle("开启悬浮窗权限")
                .setMessage("检测到App未获得悬浮窗权限，为了能即时收到消息请在设置中授予相应权限")
                .setOnNegativeListener(() -> {
                    grantFloatPermission(act);
                })
                .setOnPositiveListener(() -> {
                    requestBatteryWhitelist(act);
                })
                .create();
        return dialog;
    }

    private static void grantFloatPermission(Activity act) {
        // Same pattern as the notification prompt, under the float_permission key.
        SpUtils.putBoolean("float_permission", true);
        if (act instanceof MainActivity) {
            ((MainActivity) act).showNextQueuedDialog();
        }
    }


    private static void handleBatteryResult(Activity act, boolean isIgnoring) {
        // On a true result a floating view tagged keep_heart_beat_view is shown with the
        // BACKGROUND show pattern, built from the application object rather than act; this branch
        // does not advance the dialog queue.
        if (isIgnoring) {
            // 添加悬浮view（心跳View）
            EasyFloat
                    .with(Apploader.app)
                    .setLayout(R.layout.view_heart_beat)
                    .setShowPattern(ShowPattern.BACKGROUND)
                    .setTag("keep_heart_beat_view").show();
        } else {
            // 不加心跳悬浮窗，继续弹下一个Dialog
            if (act instanceof MainActivity) {
                ((MainActivity) act).showNextQueuedDialog();
            }
        }
    }

    private static void requestBatteryWhitelist(Activity act) {
        // The result comes back through the callback instead of a return value, so
        // handleBatteryResult runs whenever PermissionUtils reports it, after the positive handler
        // has already dismissed the dialog.
        PermissionUtils.requestPermission(act, isIgnoring -> {
            handleBatteryResult(act, isIgnoring);
        });
    }




    /**
     * 弹框构建器
     */
    public static class Builder {
        private PermissionDialog dialog;

        private Context context;

        private ImageView iconView;
        private ImageView closeIconView;
        private TextView titleView;
        private TextView messageView;

        private TextView positiveButton;

        private TextView negativeButton;

        private OnPositiveListener positiveListener;
        private OnNegativeListener negativeListener;

        /**
         * No setter writes this field, so it keeps Java's default false and create() leaves the
         * dialog closable only through its buttons and close icon.
         */
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
            dialog = new PermissionDialog(context, R.style.notify_dialog);
            View layout = View.inflate(context, R.layout.dialog_permission, null);
            // addContentView with MATCH_PARENT width and WRAP_CONTENT height sizes the content to
            // the dialog's width and the layout's own height.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            iconView = layout.findViewById(R.id.iv_icon);
            closeIconView = layout.findViewById(R.id.iv_close);
            titleView = layout.findViewById(R.id.tv_title);
            messageView = layout.findViewById(R.id.tv_msg);
            positiveButton = layout.findViewById(R.id.tv_positive);
            negativeButton = layout.findViewById(R.id.tv_negative);
        }

        /**
         * 创建弹框
         *
         * @return PermissionDialog弹窗对象
         */
        public PermissionDialog create() {
            // Each handler runs its listener before dismissing, so a listener that throws skips
            // the dismiss.
            negativeButton.setOnClickListener(view -> {
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            // Closing through the icon counts as a negative choice and runs the same listener as
            // the negative button.
            closeIconView.setOnClickListener(view -> {
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            positiveButton.setOnClickListener(view -> {
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        public Builder setIcon(@DrawableRes int icon) {
            // Sets the drawable as the view background, so it is stretched to the ImageView's
            // bounds rather than scaled as image content.
            iconView.setBackgroundResource(icon);
            return this;
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        public Builder setMessage(String messStr) {
            messageView.setText(messStr);
            return this;
        }

        public Builder setOnPositiveListener(OnPositiveListener onPositiveListener) {
            this.positiveListener = onPositiveListener;
            return this;
        }

        public Builder setOnNegativeListener(OnNegativeListener onNegativeListener) {
            this.negativeListener = onNegativeListener;
            return this;
        }

        /**
         * Two interfaces of the same shape keep the positive and negative setters distinct while
         * both accept a no-argument lambda.
         */
        public interface OnPositiveListener {
            void onClick();
        }

        public interface OnNegativeListener {
            void onClick();
        }

    }
}
