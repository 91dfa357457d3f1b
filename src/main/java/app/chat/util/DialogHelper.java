/*
 * Builds and shows two text-entry dialogs over an Activity, both capped at 12 characters with a
 * hint stating that limit. showInputDialog reports through a confirm listener, while
 * showChoiceDialog pre-fills defText under a label and reports through an input callback.
 */
package app.chat.util;

import android.app.Activity;

import com.sj.hichat88.view.dialog.CustomInputDialog;
import com.sj.hichat88.view.dialog.InputDialog;

public class DialogHelper {

    public static void showInputDialog(Activity act, String title, String textContent, CustomInputDialog.Builder.ConfirmListener confirmListener){
        // The max length and the hint describe the same limit, so change them together here and in
        // showChoiceDialog.
        CustomInputDialog dialog = new CustomInputDialog.Builder(act)
                .setTitle(title)
                .setContent(textContent)
                .setMaxLength(12)
                .setHint("1~12个字符")
                .setConfirmListener(confirmListener)
                .build();
        dialog.show();
    }

    public static void showChoiceDialog(Activity act, String title, String txtLabel, String defText, InputDialog.InputDialogBuilder.InputCallback callback){
        InputDialog dialog = new InputDialog.InputDialogBuilder(act)
                .setTitle(title)
                .setLabel(txtLabel)
                .setText(defText)
                .setMaxLength(12)
                .setHint("1~12个字符")
                .setCallback(callback)
                .build();
        dialog.show();
    }

}
