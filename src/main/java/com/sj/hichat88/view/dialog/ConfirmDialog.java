/*
 * Builds a fixed-width confirmation dialog from a builder that collects the title, message,
 * avatar, button texts and colors, and cancel behavior, then applies them all in build(). Values
 * left unset keep the layout's defaults, because null texts and zero colors are skipped. The
 * button listeners receive the dialog but never close it, so each listener decides whether to
 * dismiss. getInput reads the input field of the dialog made by the last build() call.
 */
package com.sj.hichat88.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evnetor.baseframe.view.roundimage.RoundedImageView;

import app.glide.ImageLoader;
import app.util.DeviceUtils;

import com.sj.hichat88.R;

/**
 * 确认弹框
 */

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public static class ConfirmDialogBuilder {
        private Context context;
        private PositiveListener positiveListener;
        private NegativeListener negativeListener;
        private String title;
        private String message;
        private String avatarUrl;
        private String positiveText;
        private String negativeText;
        private int positiveColor;
        private int negativeColor;
        private int messageColor;
        private boolean cancelVisible = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        /**
         * Points at the input field of the most recent dialog from build(); it stays null until
         * build runs, and getInput relies on that.
         */
        private EditText inputView;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialog build() {
            // Each build call inflates a fresh layout and creates a new dialog, so one builder can
            // produce several independent dialogs.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is fixed at 290dp converted to pixels for the device density, while height
            // follows the content.
            lp.width = DeviceUtils.dpToPx(290);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.custom_dialog);
            // The empty bitmap drawable replaces the theme's window background behind the layout.
            window.setBackgroundDrawable(new BitmapDrawable());

            TextView positiveButton = view.findViewById(R.id.abup_updater_dialog_update_button);
            TextView negativeButton = view.findViewById(R.id.abup_updater_dialog_later_button);
            TextView titleView = view.findViewById(R.id.confirm_title);
            inputView = view.findViewById(R.id.et_confirm_input);
            RoundedImageView iv_chatbar_head = view.findViewById(R.id.iv_chatbar_head);
            TextView tv_chatbar_name = view.findViewById(R.id.tv_chatbar_name);
            titleView.setText(this.title);
            // Loads avatarUrl into the round image, with the default avatar resource passed as the
            // placeholder.
            ImageLoader.loadUrlWithPlaceholder(avatarUrl, R.mipmap.img_avatar_default).into(iv_chatbar_head);
            tv_chatbar_name.setText(message);
            // Zero means unset for every color field, so a color value of 0 cannot be applied; for
            // example, setMessageColor(0) keeps the layout's color.
            if (messageColor != 0) tv_chatbar_name.setTextColor(messageColor);
            if (positiveText != null) positiveButton.setText(positiveText);
            if (negativeText != null) negativeButton.setText(negativeText);
            if (positiveColor != 0) positiveButton.setTextColor(positiveColor);
            if (negativeColor != 0) negativeButton.setTextColor(negativeColor);
            // GONE removes the negative button from the layout instead of leaving a blank gap.
            negativeButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click does nothing and the dialog stays open; the
                    // same holds for the negative button.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog);
                    }
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog);
                    }
                }
            });

            return dialog;
        }

        public String getInput() {
            // Starts from an empty string, so the result is never null and stays empty before
            // build().
            String input = "";
            if (inputView != null) {
                Editable text = inputView.getText();
                // Concatenation converts the Editable into its text.
                input = input + text;
            }
            return input;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setNegativeListener(NegativeListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveListener(PositiveListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public ConfirmDialogBuilder setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setTitle(int resId) {
            // The resource overloads resolve the string right away through the builder's context,
            // then reuse the String setters.
            return setTitle(context.getString(resId));
        }

        public ConfirmDialogBuilder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public ConfirmDialogBuilder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(int resId) {
            this.positiveText = context.getString(resId);
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(int resId) {
            this.negativeText = context.getString(resId);
            return this;
        }

        public ConfirmDialogBuilder setPositiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public ConfirmDialogBuilder setNegativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        /** false hides the negative button. */
        public ConfirmDialogBuilder setCancelVisible(boolean visible) {
            this.cancelVisible = visible;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }
    }

    public interface PositiveListener {
        void onClick(ConfirmDialog dialog);
    }

    public interface NegativeListener {
        void onClick(ConfirmDialog dialog);
    }

}
