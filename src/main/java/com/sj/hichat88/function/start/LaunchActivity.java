/*
 * Shows the splash screen and requests storage, phone-state, audio and camera permissions, then
 * routes to the main screen or the login screen after a one-second delay. Each path through the
 * permission flow ends by posting the same NavigateTask to the main thread: already granted,
 * granted from the dialog, denied, or returning from request 16061. A denial does not block entry.
 * NavigateTask picks the destination from stored preferences and closes this activity.
 */
package com.sj.hichat88.function.start;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.function.login.LoginActivity;
import com.sj.hichat88.function.main.MainActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import app.util.SpUtils;
import app.util.DeviceUtils;

/**
 * 启动动画页面
 */
public class LaunchActivity extends BaseActivity {

    /**
     * Milliseconds before NavigateTask runs, so the splash stays up for about one second.
     */
    private long splashDelay = 1000;
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private final int requestCode = 127;

    NavigateTask navigateTask = new NavigateTask();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the screen opened with request code 16061 runs the check again, which
        // either navigates or asks again.
        if (requestCode == 16061) {
            requiresMainPermission();
        }
    }

    @AfterPermissionGranted(requestCode)
    private void requiresMainPermission() {
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            // Have permission, do the thing!
            DeviceUtils.postToMainDelayed(navigateTask, splashDelay);
        } else {
            // Request the permissions
            EasyPermissions.requestPermissions(this, DeviceUtils.getString(R.string.rationale_camera_with_storage), requestCode, PERMISSIONS);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_launch);
        // 权限检测
        requiresMainPermission();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denied permissions still lead to navigation; the app goes on without them.
        DeviceUtils.postToMainDelayed(navigateTask, splashDelay);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        DeviceUtils.postToMainDelayed(navigateTask, splashDelay);
    }

    public class NavigateTask implements Runnable {
        @Override
        public void run() {
            boolean isPwdExpire = SpUtils.getBoolean("isPwdExpire", false);
            // 判断是否登录，且未过期
            if (!TextUtils.isEmpty(SpUtils.getString("user_data", "")) && !isPwdExpire) {
                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            // Finishing takes the splash off the back stack, so Back does not return to it.
            finish();
            overridePendingTransition(R.anim.fast_fade_in, R.anim.normal_fade_out);
        }
    }
}
