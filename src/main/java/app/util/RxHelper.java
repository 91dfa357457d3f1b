package app.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs an action on the IO scheduler and delivers to the observer on the main thread.
 */
public final class RxHelper {
    private RxHelper() {
    }

    public static <T> void subscribe(EmitterAction<T> action, BaseObserver<T> observer) {
        // Callers never complete the emitter; the helper does once the action returns.
        Observable.<T>create(emitter -> {
            action.emit(emitter);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
