package com.evnetor.baseframe.base;

import android.os.Bundle;

import com.evnetor.baseframe.base.activity.BaseActivity;

/**
 * A screen with a presenter T, made from the screen's type arguments and attached to it for the
 * screen's lifetime.
 */
public abstract class MVPBaseActivity<V, T extends BasePresenterImpl<V>> extends BaseActivity {
    public T mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = PresenterFactory.create(getClass());
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
