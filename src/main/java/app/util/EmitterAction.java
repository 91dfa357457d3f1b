package app.util;

import io.reactivex.ObservableEmitter;

/**
 * The work RxHelper runs on the IO thread; it hands its results to the emitter.
 */
public interface EmitterAction<T> {
    void emit(ObservableEmitter<T> emitter);
}
