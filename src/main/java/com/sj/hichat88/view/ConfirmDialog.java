/*
 * Builds a message dialog from the dialog_message layout. The Builder collects the title, message,
 * contact, button texts and listeners, and build applies them all in one pass. Each setting fixes
 * a view's text or visibility only at build time, so later changes to the Builder do not touch a
 * dialog already built.
 */
package com.sj.hichat88.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sj.hichat88.R;

/**
 * A message with 确定 and, when asked for or given a cancel listener, 取消. Either button closes
 * the dialog, then runs its listener.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * False by default. setOnCancelListener turns it on, and a later setShowCancel(false)
         * turns it off again, so call order matters.
         */
        private boolean showCancel;
        /**
         * When true, the back key closes the dialog without running either listener.
         */
        private boolean cancelable = true;
        private boolean showTitle = true;
        private String confirmText;
        private String cancelText;
        private String contactName;
        private boolean showContact;
        private boolean hasTel;
        /**
         * Either listener may stay null; the buttons still dismiss the dialog.
         */
        private ClickListener confirmListener;
        private CancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            // Resolves the string resource right away, so an unknown id throws here rather than at
            // build.
            return setMessage(context.getString(resId));
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The confirm (left) button's text; empty keeps the default. */
        public Builder setLeftText(String text) {
            this.confirmText = text;
            return this;
        }

        /** The cancel (right) button's text; empty keeps the default. */
        public Builder setRightText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /** A contact to reach shown under the message, while setShowContact is on. */
        public Builder setContactName(String name) {
            this.contactName = name;
            return this;
        }

        public Builder setShowContact(boolean showContact) {
            this.showContact = showContact;
            return this;
        }

        /** Shows a phone mark beside the contact. */
        public Builder setHasTel(boolean hasTel) {
            this.hasTel = hasTel;
            return this;
        }

        public Builder setOnConfirmListener(ClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setOnCancelListener(CancelListener listener) {
            this.cancelListener = listener;
            this.showCancel = true;
            return this;
        }

        public ConfirmDialog build() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setContentView(R.layout.dialog_message);
            dialog.setCancelable(cancelable);
            TextView titleView = dialog.findViewById(R.id.tv_title);
            titleView.setText(title);
            // Hidden when turned off or when the title is null or empty, e.g. setShowTitle(true)
            // with no setTitle gives no title row.
            titleView.setVisibility(!showTitle || TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            TextView contactView = dialog.findViewById(R.id.tv_contact);
            contactView.setText(contactName);
            // The contact line needs both the flag and a non-empty name.
            contactView.setVisibility(showContact && !TextUtils.isEmpty(contactName) ? View.VISIBLE : View.GONE);
            // The phone mark depends only on showContact and hasTel, not on whether a name is set.
            dialog.findViewById(R.id.iv_tel).setVisibility(showContact && hasTel ? View.VISIBLE : View.GONE);
            TextView cancelView = dialog.findViewById(R.id.tv_cancel);
            if (!TextUtils.isEmpty(cancelText)) cancelView.setText(cancelText);
            cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            cancelView.setOnClickListener(v -> {
                // Dismisses first, then calls the listener. With no listener the button only
                // closes the dialog.
                dialog.dismiss();
                if (cancelListener != null) cancelListener.onCancel();
            });
            TextView confirmView = dialog.findViewById(R.id.tv_confirm);
            if (!TextUtils.isEmpty(confirmText)) confirmView.setText(confirmText);
            // The confirm button's visibility is left as the layout has it. A click closes the
            // dialog, then calls the listener if one is set.
            confirmView.setOnClickListener(v -> {
                dialog.dismiss();
                if (confirmListener != null) confirmListener.onConfirm();
            });
            // Returned without being shown; the caller calls show().
            return dialog;
        }

        public interface ClickListener {
            void onConfirm();
        }

        public interface CancelListener {
            void onCancel();
        }
    }
}
