/*
 * Base fragment that wraps a subclass's content view in a FrameLayout and keeps that view across
 * view recreations. It loads data either at view creation or, when lazy, once the fragment is both
 * user-visible and past onActivityCreated. It also tracks one combined visibility flag built from
 * the host's start/stop, a parent LazyBaseFragment's visibility, the hidden state, window
 * attachment and the user-visible hint, and reports each change to a single listener. Loading,
 * hint, title bar and network calls are forwarded to the host when it is a BaseActivity. RxJava
 * subscriptions are gathered for disposal in onDestroy, and a placeholder DefaultView is created
 * on demand over the content.
 */
package com.evnetor.baseframe.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnetor.baseframe.R;
import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.base.activity.BaseActivity;

import app.util.DeviceUtils;
import app.util.NetworkUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import host.DefaultViewHost;

import defaultview.DefaultView;

import statebar.StateBar;

import titlebar.TitleBar;

public abstract class LazyBaseFragment extends Fragment
        implements BaseView, DefaultViewHost, View.OnAttachStateChangeListener, OnFragmentVisibilityChangedListener {
    /**
     * Created on first use by initDefaultView and added to rootView after the content, so it is
     * drawn over it.
     */
    private DefaultView defaultView;
    protected FrameLayout rootView;
    protected View mContentView;
    /**
     * 标志位，标志已经初始化完成
     */
    protected boolean isViewInitiated;
    /**
     * 标志位，标志fragment是否可见
     */
    protected boolean isVisibleToUser;
    /**
     * 标志位。标志数据是否加载完成
     */
    protected boolean isDataInitiated = false;
    /**
     * Last combined visibility computed by checkVisibility; it changes only there, and each change
     * is reported through onVisibilityChanged.
     */
    private boolean mVisible = false;
    /**
     * Set in onAttach only when the parent fragment is itself a LazyBaseFragment; its visibility
     * then replaces the activity flag in checkVisibility.
     */
    private LazyBaseFragment mParentFragment;
    /**
     * Holds a single listener, so a parent with several lazy children reports only to the child
     * that attached last.
     */
    private OnFragmentVisibilityChangedListener mListener;
    /**
     * True between onStart and onStop.
     */
    private boolean mParentActivityVisible = false;
    protected CompositeDisposable compositeDisposable;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Window attach and detach of the view feed checkVisibility; onViewDetachedFromWindow
        // removes this listener, so each newly created view registers again here.
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Precondition for prepareFetchData; with lazy loading the fetch runs here only if
        // setUserVisibleHint(true) already arrived, otherwise it waits for that call.
        isViewInitiated = true;
        if (shouldLazyLoad()) {
            prepareFetchData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Content is inflated only once per instance; when onCreateView runs again on the same
        // instance, rootView and mContentView are reused.
        if (mContentView == null) {
            rootView = new FrameLayout(getActivity());
            mContentView = initView(inflater);
            rootView.addView(mContentView, getLayoutParams());
            // Non-lazy subclasses load right away and set isDataInitiated, which later turns
            // prepareFetchData into a no-op.
            if (!shouldLazyLoad()) {
                initData();
                isDataInitiated = true;
            }
        } else {
            // The cached rootView may still sit in the previous container and must be detached
            // before being returned, since a view can have only one parent.
            ViewParent currentViewParent = rootView.getParent();
            if (currentViewParent != null && currentViewParent instanceof ViewGroup) {
                ViewGroup currentViewGroup = (ViewGroup) currentViewParent;
                if (currentViewGroup != null) {
                    currentViewGroup.removeView(rootView);
                }
            }
            // Reused content gets updateData instead of initData.
            updateData();
        }
        return rootView;
    }

    /**
     * The argument is only a shortcut: if it already equals mVisible nothing is recomputed, e.g.
     * onStop passing false while mVisible is false returns at once. Otherwise visibility is the
     * AND of the activity or parent flag, Fragment.isVisible() and the user-visible hint, and a
     * change is stored and reported.
     */
    private void checkVisibility(boolean parentVisible) {
        if (parentVisible == mVisible) {
            return;
        }
        boolean activityVisible = mParentFragment == null ? mParentActivityVisible : mParentFragment.isFragmentVisible();
        boolean fragmentVisible = super.isVisible();
        boolean visibleHint = getUserVisibleHint();
        boolean visible = activityVisible && fragmentVisible && visibleHint;
        if (visible != mVisible) {
            mVisible = visible;
            onVisibilityChanged(visible);
        }
    }

    public void setOnVisibilityChangedListener(OnFragmentVisibilityChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Host start and stop stand in for activity visibility.
        onActivityVisibilityChanged(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        onActivityVisibilityChanged(false);
    }

    protected void onActivityVisibilityChanged(boolean visible) {
        mParentActivityVisible = visible;
        checkVisibility(visible);
    }

    /**
     * mListener is notified only here, so an override that skips super cuts off a child
     * LazyBaseFragment registered in onAttach.
     */
    protected void onVisibilityChanged(boolean visible) {
        if (mListener != null) {
            mListener.onFragmentVisibilityChanged(visible);
        }
    }

    public boolean isFragmentVisible() {
        return mVisible;
    }

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        checkVisibility(visible);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Inverted because checkVisibility takes a visible hint.
        checkVisibility(!hidden);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Chains to a LazyBaseFragment parent so nested fragments follow the parent's visibility
        // instead of the activity's.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof LazyBaseFragment) {
            mParentFragment = (LazyBaseFragment) parent;
            mParentFragment.setOnVisibilityChangedListener(this);
        }
        checkVisibility(true);
    }

    @Override
    public void onDetach() {
        // Clears the parent's listener only if it still points here, leaving a sibling that
        // registered later in place.
        if (mParentFragment != null && mParentFragment.mListener == this) {
            mParentFragment.setOnVisibilityChangedListener(null);
        }
        super.onDetach();
        // Runs before mParentFragment is nulled because checkVisibility reads it.
        checkVisibility(false);
        mParentFragment = null;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        checkVisibility(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        checkVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs before the field is updated; checkVisibility reads getUserVisibleHint(), which
        // super has already set.
        checkVisibility(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Also runs for non-lazy fragments, where isDataInitiated is already true so nothing
            // happens.
            prepareFetchData();
        }
    }

    /**
     * 懒加载方法
     */
    public void prepareFetchData() {
        // Needs the user-visible hint, onActivityCreated done and no earlier load; isDataInitiated
        // is never reset here, so initData runs at most once per instance.
        if (isVisibleToUser && isViewInitiated && !isDataInitiated) {
            initData();
            isDataInitiated = true;
        }
    }

    /**
     * Supplies the content view; called once per instance from onCreateView and placed in rootView
     * with MATCH_PARENT params.
     */
    protected abstract View initView(LayoutInflater inflater);

    protected void initData() {

    }

    protected void updateData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so the add, remove and dispose helpers check for null when called before
        // onCreate.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void showHintAndFinish(String msg) {

    }

    @Override
    public void showLoadingDialog() {
        // Each UI helper below forwards to the host only if it is a BaseActivity; otherwise the
        // call is dropped or returns null.
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showLoadingDialog();
        }
    }

    @Override
    public void showLoadingView() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showLoadingView();
        }
    }
    @Override
    public void showLoadingView(int resid) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showLoadingView(resid);
        }
    }

    @Override
    public void hideLoadingDialog() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hideLoadingDialog();
        }
    }

    @Override
    public void hideLoadingView() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hideLoadingView();
        }
    }

    @Override
    public TitleBar getTitleBar() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            return activity.getTitleBar();
        } else {
            return null;
        }
    }

    @Override
    public StateBar getStateBar() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            return activity.getStateBar();
        } else {
            return null;
        }
    }

    @Override
    public void showHint(@Nullable String msg) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showHint(msg);
        }
    }

    @Override
    public void showHint(String msg, int time) {
    }

    @Override
    public void hideRefreshView() {
    }

    /**
     * A disposed CompositeDisposable disposes anything added later at once, so subscriptions added
     * after onDestroy are not kept.
     */
    @Override
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public boolean isNetworkerConnectHint() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            return activity.isNetworkerConnectHint();
        } else {
            // Without a BaseActivity host the raw network state is returned.
            return NetworkUtils.isNetworkAvailable();
        }
    }


    public BaseActivity getBaseActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof BaseActivity) {
            return (BaseActivity) fragmentActivity;
        } else {
            return null;
        }
    }

    protected boolean shouldLazyLoad() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose();
        // Reaches the host only if getActivity() is still a BaseActivity at this point.
        hideLoadingView();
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

    /**
     * Configures the builder directly with the icon and the string resource's text instead of
     * going through showNoData(String).
     */
    public void showNoDataDefaultView(int icon, int stringid) {
        initDefaultView();
        getDefaultViewBuild()
                .setIcon(icon)
                .setText(getString(stringid))
                .setType(4)
                .build();
    }
    @Override
    public void hideDefaultView() {
        if (defaultView != null) {
            defaultView.hide();
        }
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        if (compositeDisposable != null) {
            compositeDisposable.delete(disposable);
        }
    }

    @Override
    public void dispose() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Uses rootView, so it must not run before onCreateView; the placeholder is added after
     * mContentView and therefore sits above it in the FrameLayout.
     */
    private void initDefaultView() {
        if (defaultView == null) {
            defaultView = new DefaultView();
            defaultView.bind(this);
            rootView.addView(defaultView.getView(), getLayoutParams());
        }
    }

    /**
     * A new MATCH_PARENT params object per call, used for both content and placeholder.
     */
    private FrameLayout.LayoutParams getLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean defaultViewIsShow() {
        // False until the placeholder has been created.
        return defaultView == null ? false : defaultView.isShowing();
    }

    @Override
    public void onDefaultViewClick(int type) {

    }

    @Override
    public DefaultView.Builder getDefaultViewBuild() {
        initDefaultView();
        return defaultView.builder();
    }

    public View getEmptyView(){
        // Inflates a new view on every call, so each caller gets its own instance.
        return DeviceUtils.inflate(R.layout.layout_no_data);
    }
}
