/*
 * Builder for a text input dialog with a title, label, hint, preset text and length limit. The
 * builder creates the dialog and finds its views at construction, the setters only store values,
 * and build() applies them and wires the buttons. Confirm trims the input and rejects an empty
 * value with a toast; otherwise it passes the value to the callback and closes.
 */
package com.sj.hichat88.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.ToastUtils;

import com.sj.hichat88.R;

public class InputDialog extends Dialog {

    /**
     * Private, so dialogs come only from InputDialogBuilder.
     */
    private InputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class InputDialogBuilder {

        private Activity activity;
        /**
         * Created once per builder, so repeated build() calls reapply the stored values to this
         * same dialog.
         */
        private InputDialog dialog;

        private TextView titleView;
        private EditText inputView;
        private TextView cancelView;
        private TextView confirmView;
        private TextView labelView;

        private String title,text;
        /**
         * Stays 0 unless setMaxLength is called; build() turns it into the length filter.
         */
        private int maxLength;
        private String hint;
        private String label;

        public InputDialogBuilder(Activity activity) {
            this.activity = activity;
            dialog = new InputDialog(activity, R.style.custom_dialog);
            @SuppressLint("InflateParams") View view = View.inflate(activity, R.layout.view_input_dialog, null);
            dialog.setContentView(view);
            titleView = view.findViewById(R.id.tv_input_title);
            inputView = view.findViewById(R.id.et_input_content);
            cancelView = view.findViewById(R.id.tv_input_cancel);
            confirmView = view.findViewById(R.id.tv_confirm);
            labelView = view.findViewById(R.id.tv_input_label);
        }

        public InputDialog build() {
            titleView.setText(title);
            inputView.setText(text);
            // build needs text set to a non-null value, because its length places the cursor at
            // the end; for example, "abc" puts the cursor at 3.
            inputView.setSelection(text.length());
            inputView.setHint(hint);
            labelView.setText(label);
            // The filter limits later edits to maxLength characters. It is installed after
            // setText, so the preset text is not cut by it.
            InputFilter[] filters={new InputFilter.LengthFilter(maxLength)};
            inputView.setFilters(filters);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trims before checking, so input made only of spaces counts as empty.
                    String value=inputView.getText().toString().trim();

                    if(TextUtils.isEmpty(value)){
                        ToastUtils.postShowToast("输入内容不能为空");
                        return;
                    }

                    // With no callback set, a valid entry is neither reported nor closes the
                    // dialog.
                    if (callback != null && value.length() > 0) {
                        callback.onInput(value);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                }
            });
            if (dialog != null) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public InputDialogBuilder setHint(String hint) {
            this.hint=hint;
            return this;
        }
        public InputDialogBuilder setText(String text) {
            this.text=text;
            return this;
        }
        public InputDialogBuilder setMaxLength(int max) {
            maxLength=max;
            return this;
        }

        public InputDialogBuilder setLabel(String label) {
            this.label=label;
            return this;
        }

        public InputDialogBuilder setTitle(String title) {
            this.title=title;
            return this;
        }

        public interface InputCallback{
            void onInput(String text);
        }

        private InputCallback callback;
        public InputDialogBuilder setCallback(InputCallback callback) {
            this.callback=callback;
            return this;
        }

    }
}
