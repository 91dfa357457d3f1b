/*
 * Builds a bottom-aligned dialog with album, camera and cancel options. Builder.create inflates
 * the layout and wires each option: album and camera close the dialog and then call the listener,
 * while cancel only closes it. The constructor is private, so the Builder is the only way to get
 * one.
 */
package com.sj.hichat88.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sj.hichat88.R;

/**
 * Bottom sheet with "相册" / "拍照" / "取消": the caller's listener opens the picker; any choice
 * closes the sheet.
 */
public class AvatarPickerDialog extends Dialog {

    private AvatarPickerDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public static class Builder {
        private final Context context;
        private PickerListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PickerListener listener) {
            this.listener = listener;
            return this;
        }

        public AvatarPickerDialog create() {
            AvatarPickerDialog dialog = new AvatarPickerDialog(context);
            View view = View.inflate(context, R.layout.dialog_avatar_picker, null);
            view.findViewById(R.id.tv_picker_album).setOnClickListener(v -> {
                // Dismisses before the callback, so the sheet is already gone when the listener
                // runs. With a null listener the option only closes the dialog.
                dialog.dismiss();
                if (listener != null) listener.onAlbumClick();
            });
            view.findViewById(R.id.tv_picker_camera).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onCameraClick();
            });
            view.findViewById(R.id.tv_picker_cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(view);
            // Pins the dialog to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            return dialog;
        }

        public interface PickerListener {
            void onAlbumClick();

            void onCameraClick();
        }
    }
}
