/*
 * Shows the signed-in user's own QR code on the add-friend screen and sends taps to scanning, user
 * search or a full-screen code dialog. initView inflates the layout, looks up each view and wires
 * the listeners. initData then encodes the session user's QR text into a bitmap and shows it. The
 * bitmap is kept in a field so onDestroyView can recycle it, and the dialog is built once and
 * reused.
 */
package com.sj.hichat88.function.conversation.friends.addnew.addfriend;

import api.AppSession;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnetor.baseframe.base.fragment.MVPBaseFragment;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.search.user.UserSearchActivity;
import com.sj.hichat88.view.dialog.QrCodeDialog;
import com.sj.hichat88.view.qrcode.android.CaptureActivity;

import com.yanzhenjie.permission.AndPermission;

import com.yanzhenjie.permission.Action;

import java.util.List;

import qrcode.QrCodeEncoder;
import scan.ScanConfig;

/**
 * 添加新的好友
 */
public class AddFriendFragment extends MVPBaseFragment<Object, AddFriendPresenter> {

    private FrameLayout cameraScanLayout;
    private FrameLayout contactScanLayout;
    private ConstraintLayout searchUserLayout;
    private ImageView qrCodeImage;
    private RelativeLayout containerLayout;
    private Button addButton;

    /**
     * Owned by this fragment: set in initData, then recycled and set back to null in
     * onDestroyView.
     */
    private Bitmap qrCodeBitmap = null;
    /**
     * Created on the first tap of the QR image and kept, so later taps show the same dialog again.
     */
    private QrCodeDialog dialog;

    /**
     * 全屏
     */
    private void showFullScreenDialog() {
        if (dialog == null) {
            dialog = new QrCodeDialog.QrCodeDialogBuilder(getActivity())
                    .build();
        }
        // The window is resized after show(), to the full display width and height in pixels.
        dialog.show();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 取得当前屏幕大小
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 取得对话框窗口的当前布局
        p.width = d.getWidth(); // 设置对话框的宽度为当前屏幕宽度
        p.height = d.getHeight(); // 设置对话框的高度为当前屏幕高度
        dialog.getWindow().setAttributes(p); // 更新窗口布局
    }

    private void refreshData() {

    }

    protected void initListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddButtonClick();
            }
        });
        contactScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks only for READ_CONTACTS. Nothing happens on denial. On grant, the capture
                // screen opens and the host activity is finished.
                AndPermission.with(getActivity()).runtime()
                        .permission(Manifest.permission.READ_CONTACTS)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                startActivity(new Intent(getActivity(), CaptureActivity.class));
                                getActivity().finish();
                            }
                        })
                        .start();
            }
        });

        searchUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSearchActivity.start(getActivity());
            }
        });
        cameraScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both camera and storage permissions must be granted before the scanner starts.
                // If either is denied, the app's system settings page opens instead.
                AndPermission.with(getActivity()).runtime()
                        .permission(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                // Scanner options go to the capture screen as an extra under the
                                // key zxingConfig.
                                ScanConfig config = new ScanConfig();
                                config.setPlayBeep(false);//是否播放扫描声音
                                intent.putExtra("zxingConfig", config);
                                startActivity(intent);
                            }
                        }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Builds a package: URI for this app so the settings intent opens its
                        // details page, where the user can grant the permissions by hand. The
                        // toast says why scanning did not start.
                        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Toast.makeText(getActivity(), "没有权限无法扫描呦", Toast.LENGTH_LONG).show();
                    }
                })
                        .start();
            }
        });

        qrCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullScreenDialog();
            }
        });

    }

    private void onAddButtonClick() {
    }

    @Override
    protected void initData() {
        // The session user must already be set here, because its QR text is read without a null
        // check.
        UserInfo user = AppSession.getInstance().getUserInfo();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the fixed
        // download address. Both branches encode a 400 by 400 pixel bitmap.
        if (!TextUtils.isEmpty(user.getQrCode())) {
            qrCodeBitmap = QrCodeEncoder.encode(user.getQrCode(), 400, 400, null);
        } else {
            qrCodeBitmap = QrCodeEncoder.encode("https://download.app.example/", 400, 400, null);
        }
        // If encoding returns null, the image keeps whatever it was showing before.
        if (qrCodeBitmap != null)
            qrCodeImage.setImageBitmap(qrCodeBitmap);
        refreshData();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent. Every view is looked up before initListeners runs, because
        // that method dereferences all of them.
        View view = inflater.inflate(R.layout.fragment_add_friend, null);
        cameraScanLayout = view.findViewById(R.id.scan_layout);
        contactScanLayout = view.findViewById(R.id.contact_layout);
        searchUserLayout = view.findViewById(R.id.search_friend_layout);
        qrCodeImage = view.findViewById(R.id.image_qr_code);
        containerLayout = view.findViewById(R.id.container_layout);
        addButton = view.findViewById(R.id.button_add);
        initListeners();
        return view;
    }

    /**
     * 手动释放二维码图片
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycling frees the pixel memory once the view is gone. Clearing the field means no
        // later call reaches the recycled bitmap.
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
    }


}
