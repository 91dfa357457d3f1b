/*
 * Shows the signed-in user's avatar, name and a QR code in a bottom-anchored dialog. The builder
 * constructor does all the work: it inflates the layout, reads the user from the app session, and
 * encodes a 400 by 400 QR bitmap from the user's QR string. When that string is empty, it encodes
 * a fixed fallback string instead. build() only adds the dismiss handlers and window settings, and
 * a tap on the layout's root or its QR container closes the dialog.
 */
package com.sj.hichat88.view.dialog;

import api.AppSession;

import qrcode.QrCodeEncoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.chat.util.ImageLoader;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.view.CircleImageView;

/**
 * 二维码对话框
 *
 */
public class QrCodeDialog extends Dialog {
    /**
     * Called when the dialog is starting.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Private, so dialogs come only from the builder.
     */
    private QrCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class QrCodeDialogBuilder {
        private QrCodeDialog dialog;

        private RelativeLayout container;
        private CircleImageView avatarView;
        private TextView nameView;
        private ImageView qrView;

        public QrCodeDialogBuilder(Activity activity) {
            dialog = new QrCodeDialog(activity, R.style.custom_dialog);
            @SuppressLint("InflateParams")
            View view = View.inflate(activity, R.layout.view_qr_code, null);
            // The content view matches the window in both directions, so taps on most of the
            // dialog land on the root view's close listener.
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));
            container = view.findViewById(R.id.rly_qrcode);
            avatarView = view.findViewById(R.id.iv_avatar);
            nameView = view.findViewById(R.id.tv_nickname);
            qrView = view.findViewById(R.id.iv_code);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            UserInfo info = AppSession.getInstance().getUserInfo();
            String name = info.getUsername();
            String avatar = info.getAvatar();
            // Avatar and name are set only when non-empty; otherwise the layout's own image and
            // text stay.
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.loadImageWithPlaceholder(activity, avatar, avatarView, R.mipmap.img_avatar_default);
            }
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            }
            if (!TextUtils.isEmpty(info.getQrCode())) {
                qrBitmap = QrCodeEncoder.encode(info.getQrCode(), 400, 400, null);
            } else {
                qrBitmap = QrCodeEncoder.encode("https://download.example/",400,400,null);
            }
            // If encoding returns null, the QR image view keeps what the layout shows.
            if (qrBitmap != null) {
                qrView.setImageBitmap(qrBitmap);
            }

        }

        public QrCodeDialog build() {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            return dialog;
        }

        /**
         * Field initializers run before the constructor body, so this null is assigned first and
         * the bitmap set in the constructor is kept.
         */
        Bitmap qrBitmap=null;
    }
}
