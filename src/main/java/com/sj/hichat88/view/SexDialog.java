/*
 * Builds a bottom-aligned dialog with three gender options and a cancel option. build wires each
 * option to close the dialog and then call the matching listener method. The Zero, One and Two
 * method names follow the codes in the class comment. Cancel only closes the dialog, and with no
 * listener the options only close it too.
 */
package com.sj.hichat88.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sj.hichat88.R;

/**
 * Bottom sheet to pick a gender: 保密 (0), 男 (1), 女 (2); a choice closes it.
 */
public class SexDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.build.
     */
    private SexDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public static class Builder {
        private final Context context;
        private OnSexSelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnSexSelectListener(OnSexSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public SexDialog build() {
            SexDialog dialog = new SexDialog(context);
            View view = View.inflate(context, R.layout.dialog_sex, null);
            view.findViewById(R.id.tv_sex_secrecy).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onSelectGenderZero();
            });
            view.findViewById(R.id.tv_sex_man).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onSelectGenderOne();
            });
            view.findViewById(R.id.tv_sex_woman).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onSelectGenderTwo();
            });
            // Cancel calls no listener, so the caller gets no callback when the user backs out.
            view.findViewById(R.id.tv_sex_cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(view);
            // Pins the sheet to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            return dialog;
        }

        public interface OnSexSelectListener {
            void onSelectGenderZero();

            void onSelectGenderOne();

            void onSelectGenderTwo();
        }
    }
}
