/*
 * With the title bar on, setContentView nests the layout in a vertical LinearLayout of an optional
 * StateBar, a TitleBar and a FrameLayout holding the content. The DefaultView is created on first
 * use and added over that content. One lazily made loading dialog backs every loading-view call of
 * BaseView. Subscriptions added through addDisposable share one CompositeDisposable, which
 * onDestroy disposes after closing the dialog. Permission results go to EasyPermissions, which
 * calls back the empty onPermissionsGranted and onPermissionsDenied for subclasses to override.
 */
package com.evnetor.baseframe.base.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.sj.hichat88.view.dialog.LoadingDialog;

import java.util.List;

import app.util.NetworkUtils;
import app.util.ToastUtils;
import com.evnetor.baseframe.base.BaseView;
import defaultview.DefaultView;
import host.DefaultViewHost;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import pub.devrel.easypermissions.EasyPermissions;
import statebar.StateBar;
import titlebar.TitleBar;

/**
 * The activity every screen extends: setContentView lays the status bar and the title bar
 * (unless setIsLoadTitleBar(false)) above the content, with a default view stacked over it; it
 * holds the loading dialog, the screen's subscriptions and the permission callbacks.
 */
public class BaseActivity extends AppCompatActivity
        implements BaseView, DefaultViewHost, EasyPermissions.PermissionCallbacks {
    /**
     * Must be set before setContentView; changing it afterwards does not rebuild a layout that
     * already exists.
     */
    private boolean isLoadTitleBar = true;
    /**
     * titleBar, stateBar and contentFrame stay null when the title bar is off, and stateBar also
     * stays null when skipStateBar() is true, so callers of the getters must allow for null.
     */
    private TitleBar titleBar;
    private StateBar stateBar;
    private FrameLayout contentFrame;
    private DefaultView defaultView;
    private LoadingDialog loadingDialog;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void setIsLoadTitleBar(boolean isLoadTitleBar) {
        this.isLoadTitleBar = isLoadTitleBar;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent, so its root's own layout params are dropped; the
        // content then fills the frame with MATCH_PARENT.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (!isLoadTitleBar) {
            super.setContentView(view);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!skipStateBar()) {
            stateBar = new StateBar(this);
            root.addView(stateBar);
        }
        titleBar = new TitleBar(this);
        // The back arrow simply finishes the screen.
        titleBar.setOnBackClickListener(v -> finish());
        root.addView(titleBar);
        contentFrame = new FrameLayout(this);
        contentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the content frame all the height left under the bars.
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /**
     * True for a screen that colours the status bar itself: no StateBar is put above its title.
     */
    protected boolean skipStateBar() {
        return false;
    }

    public void setStateBarBaseColor(int colorRes) {
        // Does nothing when no StateBar was built, either because the title bar is off or because
        // skipStateBar() returned true.
        if (stateBar != null) {
            stateBar.setBackgroundColorRes(colorRes);
        }
    }

    /**
     * Whether this screen is locked to portrait; onCreate applies it.
     */
    public boolean keepScreenPORTRAIT() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested after super.onCreate; a subclass that returns false keeps
        // whatever orientation is otherwise configured.
        super.onCreate(savedInstanceState);
        if (keepScreenPORTRAIT()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public StateBar getStateBar() {
        return stateBar;
    }

    @Override
    public void showHintAndFinish(String msg) {
        // The hint is posted through ToastUtils with DeviceUtils' context rather than this
        // activity, so it can outlive the finished screen.
        showHint(msg);
        finish();
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is made once and reused. The isFinishing check avoids showing a dialog on a
        // window that is going away, where showing can fail, and the isShowing check stops
        // repeated calls from opening it twice.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        // Does nothing when the dialog was never made or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void showLoadingView(int resid) {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        hideLoadingDialog();
    }

    @Override
    public void showHint(String msg) {
        ToastUtils.postShowToast(msg);
    }

    @Override
    public void showHint(String msg, int time) {
        ToastUtils.postShowToastWithDuration(msg, time);
    }

    /**
     * Empty here; a subclass with a refresh view can override it.
     */
    @Override
    public void hideRefreshView() {
    }

    @Override
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        // A null is ignored; delete takes the subscription out without disposing it, unlike
        // CompositeDisposable.remove.
        if (disposable != null) {
            compositeDisposable.delete(disposable);
        }
    }

    @Override
    public void dispose() {
        // The container stays disposed afterwards, so any later addDisposable call disposes its
        // argument at once.
        compositeDisposable.dispose();
    }

    /**
     * True when connected; otherwise tells the user so.
     */
    @Override
    public boolean isNetworkerConnectHint() {
        if (NetworkUtils.isNetworkAvailable()) {
            return true;
        }
        showHint("网络异常，请检查网络");
        return false;
    }

    private void initDefaultView() {
        if (defaultView == null) {
            defaultView = new DefaultView();
            defaultView.bind(this);
            // Without the title bar contentFrame is null, and the placeholder goes into the
            // window's content view instead. In both cases it is added last, so it is drawn over
            // the screen's layout.
            ViewGroup parent = contentFrame != null ? contentFrame : (ViewGroup) findViewById(android.R.id.content);
            parent.addView(defaultView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void showDefaultView() {
        initDefaultView();
        defaultView.show();
    }

    @Override
    public void showErrorDefaultView(String errorMsg) {
        initDefaultView();
        defaultView.showError(errorMsg);
    }

    @Override
    public void showNoDataDefaultView(String noDataMsg) {
        initDefaultView();
        defaultView.showNoData(noDataMsg);
    }

    @Override
    public void hideDefaultView() {
        // Never creates the default view just to hide it.
        if (defaultView != null) {
            defaultView.hide();
        }
    }

    @Override
    public boolean defaultViewIsShow() {
        return defaultView != null && defaultView.isShowing();
    }

    @Override
    public void onDefaultViewClick(int type) {
    }

    @Override
    public DefaultView.Builder getDefaultViewBuild() {
        // Creates and attaches the default view first if needed, so the builder always works on
        // the instance that is on screen.
        initDefaultView();
        return defaultView.builder();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result back to onPermissionsGranted or onPermissionsDenied on
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away so it does not leak, and the
        // subscriptions are disposed so no callback reaches a destroyed screen.
        hideLoadingDialog();
        dispose();
        super.onDestroy();
    }
}
