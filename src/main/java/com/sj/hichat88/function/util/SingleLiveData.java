/*
 * LiveData for one-shot events: each value set is delivered to observers once. setValue raises a
 * shared pending flag, and each observer is wrapped so that it fires only if it clears that flag
 * first. The first wrapper to run consumes the value and the others skip it.
 */
package com.sj.hichat88.function.util;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveData<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveData";
    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * 仅在有新值待分发时通知观察者，且只通知一次
     */
    private void dispatchIfPending(Observer<? super T> observer, T t) {
        // compareAndSet checks and clears in one step, so a value reaches at most one observer.
        // Redelivery to an observer that becomes active again is skipped once the flag is cleared.
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {

        // Only a warning; the second observer is still registered.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        // Observe the internal MutableLiveData
        super.observe(owner, t -> dispatchIfPending(observer, t));
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        pending.set(true);
        super.setValue(t);
    }

}
