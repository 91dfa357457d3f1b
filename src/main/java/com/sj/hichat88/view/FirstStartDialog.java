/*
 * Builds the agreement prompt on the same dialog_message layout as the other message dialogs,
 * filling the title, message and both button labels from string resources. Each button closes the
 * dialog and then calls its listener, and the caller decides what agreeing or refusing does.
 */
package com.sj.hichat88.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sj.hichat88.R;

/**
 * The agreement shown before the first login: 同意 runs the confirm listener, 不同意 the cancel
 * one. It can't be dismissed otherwise.
 */
public class FirstStartDialog extends Dialog {

    public FirstStartDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public static class Builder {
        private final Context context;
        private Listener confirmListener;
        private Listener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnConfirmListener(Listener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setOnCancelListener(Listener listener) {
            this.cancelListener = listener;
            return this;
        }

        public FirstStartDialog create() {
            final FirstStartDialog dialog = new FirstStartDialog(context);
            dialog.setContentView(R.layout.dialog_message);
            // With cancel turned off, the back key does nothing, so the user has to pick a button.
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.first_start_title);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(R.string.first_start_message);
            TextView cancelView = dialog.findViewById(R.id.tv_cancel);
            // The tv_cancel view serves as the refuse button and tv_confirm as the agree button.
            cancelView.setText(R.string.first_start_disagree);
            cancelView.setOnClickListener(v -> {
                // Closes before the callback; a null listener leaves only the dismissal.
                dialog.dismiss();
                if (cancelListener != null) cancelListener.onClick();
            });
            TextView confirmView = dialog.findViewById(R.id.tv_confirm);
            confirmView.setText(R.string.first_start_agree);
            confirmView.setOnClickListener(v -> {
                dialog.dismiss();
                if (confirmListener != null) confirmListener.onClick();
            });
            // Returned without being shown; the caller calls show().
            return dialog;
        }

        public interface Listener {
            void onClick();
        }
    }
}
