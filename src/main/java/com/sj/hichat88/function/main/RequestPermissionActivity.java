/*
 * Shows a confirmation dialog asking for floating-window permission; if the permission is granted,
 * it displays the floating notice passed in the intent and then closes. start stores the request
 * kind under "requestData" and the notice under "even". onCreate passes the kind to handleRequest,
 * which acts only on "floating_permission" and closes at once for an empty or any other value. The
 * back key is ignored, and the dialog is built with setCancelable(false) and a visible cancel
 * button that also closes the page.
 */
package com.sj.hichat88.function.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.even.AppFloatingNoticeEvent;
import com.sj.hichat88.view.ConfirmDialog;

import app.support.FloatingNotices;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

import com.lzf.easyfloat.permission.PermissionUtils;

import app.util.DeviceUtils;

//请求权限专用页面
public class RequestPermissionActivity extends BaseActivity{
    @Override
    public boolean keepScreenPORTRAIT() {
        // Portrait lock is requested on every API level except 26 (Android 8.0, O).
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O;
    }

    private void handleRequest(String requestData) {
        if (TextUtils.isEmpty(requestData)) {
            finish();
            return;
        }
        switch (requestData) {
            case "floating_permission":
                new ConfirmDialog.Builder(this)
                        .setMessage(getString(R.string.key_61))
                        .setOnConfirmListener(new ConfirmDialog.Builder.ClickListener() {
                            @Override
                            public void onConfirm() {
                                // finish runs after the result whether or not permission was
                                // granted, so a denial also closes the page without showing the
                                // notice.
                                PermissionUtils.requestPermission(RequestPermissionActivity.this, new OnPermissionResult() {
                                    @Override
                                    public void permissionResult(boolean successful) {
                                        if(successful){
                                            // The notice is read back from the same intent at
                                            // result time, under the "even" key that start used.
                                            AppFloatingNoticeEvent data= (AppFloatingNoticeEvent) getIntent().getSerializableExtra("even");
                                            FloatingNotices.showNotice(DeviceUtils.getContext(),data);
                                        }
                                        finish();
                                    }
                                });
                            }
                        })
                        .setOnCancelListener(new ConfirmDialog.Builder.CancelListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        })
                        .setShowCancel(true)
                        .setCancelable(false)
                        .build()
                        .show();
                break;
            default:
                finish();
        }
    }

    public static void start(Context context, String requestData, AppFloatingNoticeEvent event) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        // NEW_TASK is always set, so start can be called from any context, including one that is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("even",event);
        intent.putExtra("requestData", requestData);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_launch);
        handleRequest(getIntent().getStringExtra("requestData"));
    }

}
