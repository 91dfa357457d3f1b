/*
 * Presenter contract that binds to a view and later releases it.
 */
package com.evnetor.baseframe.base;

public interface BasePresenter<V> {


    public void attachView(V view);

    public void detachView();

}
