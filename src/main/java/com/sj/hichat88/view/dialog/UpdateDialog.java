/*
 * Update prompt whose builder inflates a content text, a cancel button and a confirm button into a
 * centered, full-width dialog. Text and visibility setters write into the views at once, while the
 * listeners, the version and the outside-touch flag are stored and applied in create(). Confirm
 * only calls its listener and does not close the dialog, cancel closes it, and every dismissal
 * calls the dismiss listener. release() clears the buttons' click listeners and the builder's
 * references.
 */
package com.sj.hichat88.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.AppInfo;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.VersionBean;

/**
 * description：更新提示窗
 *
 */

public class UpdateDialog extends Dialog {

    private UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override public void show() {
        // Layout params are applied after super.show(), once the window is up, so every show sets
        // full width, content height and centered gravity.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    public static class UpdateDialogBuilder {

        private UpdateDialog dialog;
        private TextView contentView;
        private TextView cancelView;

        private TextView confirmView;

        private Context context;

        private VersionBean version;

        private boolean cancelable=true;
        private int duration=-1;

        public UpdateDialogBuilder(Context context) {
            dialog = new UpdateDialog(context, R.style.mm_alert_dialog_style);
            @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.view_update_dialog, null);
            // addContentView places the view at full width and content height inside the window's
            // content area.
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView = view.findViewById(R.id.tv_content);
            cancelView = view.findViewById(R.id.tv_update_cancel);
            confirmView = view.findViewById(R.id.tv_update_confirm);
            this.context=context;
        }

        public UpdateDialog create() {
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
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });

            // Fires on every dismissal, whether from cancel, back, outside touch or
            // dismissIfNeeded. It reads dismissListener at that moment, so a listener set after
            // create() still gets called, and none is called after release().
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(dismissListener!=null){
                        dismissListener.onDismiss();
                    }
                }
            });
            // Back-key cancel is always allowed; only outside-touch follows setCancelable.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        public UpdateDialog.UpdateDialogBuilder dismissIfNeeded(){
            // Skips the dismiss when AppInfo reports the context as no longer alive, or when the
            // dialog reference was cleared by release().
            if(AppInfo.isContextAlive(context) &&dialog !=null){
                dialog.dismiss();
            }
            return this;
        }

        public VersionBean getVersion() {
            return version;
        }

        public void release(){
            // Removes the click listeners and drops the builder's references to the dialog,
            // version and listeners; after this, dismissIfNeeded does nothing.
            cancelView.setOnClickListener(null);
            confirmView.setOnClickListener(null);
            version=null;
            dialog=null;
            confirmListener=null;
            dismissListener=null;
        }

        public interface ConfirmListener{
            void onConfirm();
        }
        public interface DismissListener{
            void onDismiss();
        }

        private ConfirmListener confirmListener;
        private DismissListener dismissListener;

        public UpdateDialogBuilder setCancelVisible(boolean visible){
            if(visible){
                cancelView.setVisibility(View.VISIBLE);
            }else{
                cancelView.setVisibility(View.GONE);
            }
            return this;
        }

        public UpdateDialog.UpdateDialogBuilder setCancelable(boolean cancelable){
            this.cancelable=cancelable;
            return this;
        }

        public UpdateDialog.UpdateDialogBuilder setConfirmText(String text){
            confirmView.setText(text);
            return this;
        }

        public UpdateDialog.UpdateDialogBuilder setDismissListener(DismissListener listener){
            dismissListener=listener;
            return this;
        }

        public UpdateDialog.UpdateDialogBuilder setConfirmListener(ConfirmListener listener){
            confirmListener=listener;
            return this;
        }

        public UpdateDialogBuilder setContent(String content) {
            contentView.setText(content);
            // The scrolling movement method lets long content scroll inside the text view.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            return this;
        }

        public UpdateDialog.UpdateDialogBuilder setVersion(VersionBean version) {
            this.version=version;
            return this;
        }

    }
}
