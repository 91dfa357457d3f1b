/*
 * Builds a modal dialog with a title, a single text field, a cancel button and a confirm button.
 * The Builder constructor creates the dialog, inflates its layout and finds its views at once. The
 * setters only store values. build() then copies those values into the views and attaches the
 * click and show listeners. On confirm, the typed text is trimmed: empty input gets a toast, and
 * otherwise the text goes to the ConfirmListener and the dialog closes.
 */
package com.sj.hichat88.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sj.hichat88.R;

import app.util.ToastUtils;

public class CustomInputDialog  extends Dialog {

    /**
     * Private, so instances come only from Builder, which applies the CustomDialog theme.
     */
    private CustomInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        /**
         * Kept so setTitleRes can resolve a string resource when it is called.
         */
        private Activity context;
        /**
         * Created in the Builder constructor, so the views below exist before any setter runs;
         * build() returns this same instance each time.
         */
        private final CustomInputDialog dialog;
        private final TextView titleView;
        private final EditText inputView;
        private final TextView cancelView;
        private final TextView confirmView;
        private String title;
        private String content;
        private String hint;
        /**
         * Stays 0 unless setMaxLength is called. A value of 0 or less applies no length filter.
         */
        private int maxLength;

        private ConfirmListener confirmListener;
        private ShowListener showListener;

        //构造方法
        public Builder(Activity context) {
            // An Activity is required here, and the dialog and inflated layout both use it as
            // their context.
            this.context = context;
            //在构造方法里创建Dialog并设置样式主题
            dialog = new CustomInputDialog(context, R.style.CustomDialog);
            //获取View
            View view = View.inflate(context, R.layout.dialog_custom_input, null);
            //设置内容布局
            dialog.setContentView(view);
            // These ids must exist in dialog_custom_input, or the fields stay null and build()
            // fails on first use.
            titleView = view.findViewById(R.id.tv_title);
            inputView = view.findViewById(R.id.et_input);
            cancelView = view.findViewById(R.id.tv_cancel);
            confirmView = view.findViewById(R.id.tv_confirm);
        }

        //构建Dialog
        public CustomInputDialog build() {

            // Values are pushed to the views only here, so a setter called after build() changes
            // nothing on screen until build() runs again.
            titleView.setText(title);

            inputView.setText(content);
            // Places the cursor after the prefilled text, e.g. content "abc" puts the selection at
            // 3; skipped for null or empty content.
            if (!TextUtils.isEmpty(content)) {
                inputView.setSelection(content.length());
            }
            inputView.setHint(hint);
            if (maxLength > 0) {
                // setFilters replaces the field's whole filter array with this single length
                // filter.
                InputFilter[] filters ={new InputFilter.LengthFilter(maxLength)};
                inputView.setFilters(filters);
            }

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trims before checking, so "  hi " confirms as "hi" and a field of only
                    // spaces counts as empty.
                    String text = inputView.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        // The dialog stays open after this toast so the user can type again.
                        ToastUtils.postShowToast("输入内容不能为空");
                    } else {
                        // With no ConfirmListener set, a non-empty confirm neither reports the
                        // text nor dismisses the dialog.
                        if (confirmListener != null && text.length() > 0) {
                            confirmListener.onConfirm(text);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                }
            });

            if (dialog != null) {
                //点击dialog之外可关闭
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        if (showListener != null) {
                            // Hands over the input field once the dialog is visible, so the caller
                            // can act on it only after it is on screen.
                            showListener.onShow(inputView);
                        }
                    }
                });
            }

            return dialog;
        }

        public Builder setHint(String val) {
            hint = val;
            return this;
        }

        //设置默认文本
        public Builder setContent(String val) {
            content = val;
            return this;
        }

        //设置最大长度
        public Builder setMaxLength(int val) {
            maxLength = val;
            return this;
        }

        public Builder setConfirmListener(ConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setShowListener(ShowListener listener) {
            this.showListener = listener;
            return this;
        }

        //设置对话框标题
        public Builder setTitleRes(int id) {
            // Resolved at once through the Activity, so a later setTitle call overrides it and the
            // reverse also holds.
            title = context.getString(id);
            return this;
        }

        //设置对话框标题
        public Builder setTitle(String val) {
            title = val;
            return this;
        }

        /**
         * Receives the trimmed, non-empty input just before the dialog is dismissed.
         */
        public interface ConfirmListener{
            void onConfirm(String text);
        }

        /**
         * Called from the dialog's show listener with the input field.
         */
        public interface ShowListener{
            void onShow(EditText editText);
        }
    }
}
