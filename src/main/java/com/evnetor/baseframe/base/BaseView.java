/*
 * Declares what a presenter or ResultObserver can ask of its screen: loading indicators, toast
 * hints, the title and status bars, and a placeholder default view. It also covers a store of Rx
 * subscriptions that is disposed with the screen, and a network check that warns the user when
 * offline.
 */
package com.evnetor.baseframe.base;

import android.app.Activity;

import io.reactivex.disposables.Disposable;

import statebar.StateBar;
import titlebar.TitleBar;

/**
 * What a presenter and ResultObserver may ask of a screen.
 */
public interface BaseView {
    void showHintAndFinish(String msg);

    void showLoadingDialog();

    void showLoadingView();

    void showLoadingView(int resid);

    void hideLoadingDialog();

    void hideLoadingView();

    TitleBar getTitleBar();

    StateBar getStateBar();

    void showHint(String msg);

    void showHint(String msg, int time);

    void hideRefreshView();

    void addDisposable(Disposable disposable);

    void removeDisposable(Disposable disposable);

    void dispose();

    /**
     * Returns whether the network is up, telling the user when it is not.
     */
    boolean isNetworkerConnectHint();

    void showDefaultView();

    void showErrorDefaultView(String errorMsg);

    void showNoDataDefaultView(String noDataMsg);

    void hideDefaultView();

    Activity getActivity();
}
