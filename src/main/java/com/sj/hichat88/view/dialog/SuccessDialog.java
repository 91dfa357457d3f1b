/*
 * Creates a dialog showing dialog_success and returns it unshown, so the caller shows it.
 */
package com.sj.hichat88.view.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.sj.hichat88.R;

/**
 * The short confirmation shown after a friend request is accepted.
 */
public class SuccessDialog extends Dialog {

    public SuccessDialog(@NonNull Context context, int themeRes) {
        super(context, themeRes);
    }

    public static SuccessDialog create(Context context) {
        // Uses the loading_dialog style rather than the custom_dialog style the other dialogs here
        // use.
        SuccessDialog dialog = new SuccessDialog(context, R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_success);
        return dialog;
    }
}
