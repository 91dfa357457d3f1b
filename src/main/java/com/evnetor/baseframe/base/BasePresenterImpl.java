package com.evnetor.baseframe.base;

/**
 * Holds the attached view in mView between attachView and detachView.
 */
public class BasePresenterImpl<V> implements BasePresenter<V> {
    public V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
