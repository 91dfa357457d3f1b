package com.evnetor.baseframe.base.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.evnetor.baseframe.base.PresenterFactory;

/**
 * A fragment with a presenter T, made from the fragment's type arguments and attached to it from
 * onCreate to onDestroy.
 */
public abstract class MVPBaseFragment<V, T extends BasePresenterImpl<V>> extends LazyBaseFragment {
    public T mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = PresenterFactory.create(getClass());
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
