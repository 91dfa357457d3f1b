/*
 * Centered confirmation popup with a toggleable check option. The check box starts selected and
 * tapping its row flips it. OK reports the current state to the listener and closes, while cancel
 * closes without calling the listener.
 */
package com.sj.hichat88.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj.hichat88.R;

/**
 * 带勾选框的提示弹窗
 *
 */
public class CheckDialog extends Dialog implements View.OnClickListener {

    private ImageView checkBox;
    private LinearLayout checkRow;
    private TextView cancelButton;
    private TextView okButton;
    /**
     * May be null, in which case OK only closes the dialog.
     */
    private ResultListener listener;

    @SuppressLint("InflateParams")
    public CheckDialog(Context context, ResultListener listener) {
        super(context, R.style.mm_alert_dialog_style);
        this.listener = listener;
        View view = View.inflate(context, R.layout.pop_cloud, null);
        setContentView(view);

        checkBox = view.findViewById(R.id.iv_check_box);
        checkRow = view.findViewById(R.id.ll_check_view);
        // Selected is the default, so pressing OK without touching the row reports true.
        checkBox.setSelected(true);

        cancelButton = view.findViewById(R.id.tv_cancel);
        okButton = view.findViewById(R.id.tv_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        checkRow.setOnClickListener(this);

        Window window = getWindow();
        // Centers the window and sizes it to the inflated content; zero decor padding removes the
        // theme's inset around the layout.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    // Reads the check state at the moment of the tap; the primitive is autoboxed
                    // to Boolean for the listener.
                    listener.onResult(checkBox.isSelected());
                }
                this.dismiss();
                break;
            case R.id.ll_check_view:
                checkBox.setSelected(!checkBox.isSelected());
                break;
        }
    }

    /**
     * save is the check box's selected state at the moment OK was pressed.
     */
    public interface ResultListener { void onResult(Boolean save); }
}
