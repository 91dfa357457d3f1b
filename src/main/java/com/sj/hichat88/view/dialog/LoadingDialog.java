/*
 * Centered loading indicator with an optional message line. Each create() call makes a new dialog
 * and stores it in the static instance. On detach, a dialog clears that field only if it is still
 * the stored one, so an older dialog closing does not clear a newer one. The Builder wraps
 * create() and applies a message.
 */
package com.sj.hichat88.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sj.hichat88.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context,int themeRes) {
        super(context,themeRes);
    }

    /**
     * Holds the latest dialog from create(); it becomes null once that dialog is detached from its
     * window.
     */
    public static LoadingDialog instance=null;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (instance == this) {
            instance = null;
        }
    }

    @SuppressLint("InflateParams")
    public static LoadingDialog create(Context context){
        instance=new LoadingDialog(context,R.style.loading_dialog);
        View view= LayoutInflater.from(context).inflate(R.layout.view_loading,null);
        ImageView loadingView=view.findViewById(R.id.iv_loading);
        // The spinner image is set in code, replacing whatever the layout declares.
        loadingView.setImageResource(R.mipmap.loading_determine);
        instance.setContentView(view);
        WindowManager.LayoutParams lp=instance.getWindow().getAttributes();
        lp.gravity= Gravity.CENTER;
        return instance;
    }

    /**
     * The text under the spinner; empty hides it.
     */
    public void setMessage(String message) {
        TextView messageView = findViewById(R.id.tv_message);
        messageView.setText(message);
        // Null or empty text hides the message view; for example, a Builder without setMessage
        // passes null, so the line stays hidden.
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void showMessage(String message) {
        setMessage(message);
        show();
    }

    public static class Builder {
        private final Context context;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = LoadingDialog.create(context);
            dialog.setMessage(message);
            return dialog;
        }
    }
}
