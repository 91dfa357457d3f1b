package app.support;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * Counts down on a Handler, ticking every interval until the stop time and then calling onFinish.
 * The handler is built when the timer is constructed, so the constructing thread needs a Looper.
 */
public class CountdownTimer {

    /**
     * Length of the countdown in millis.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    private long stopTime;

    private boolean cancelled = false;

    /**
     * The handler holds the timer only through a weak reference, so queued messages do not keep
     * the timer reachable.
     */
    private CountdownHandler handler = new CountdownHandler(new WeakReference<>(this));


    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    protected CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        handler.removeMessages(MSG);
        cancelled = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        // A zero or negative length calls onFinish at once, posts nothing and leaves cancelled
        // unchanged.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime keeps counting through wall-clock changes, so the stop time stays valid
        // if the user changes the time.
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        // The first message goes out immediately, so any first tick reports close to the full
        // length.
        handler.sendMessage(handler.obtainMessage(MSG));
        cancelled = false;
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    protected void onTick(long millisUntilFinished) {
    }

    /**
     * Callback fired when the time is up.
     */
    protected void onFinish() {
    }


    private static final int MSG = 1;


    // handles counting down
    private static class CountdownHandler extends Handler {
        WeakReference<CountdownTimer> timerRef;

        private CountdownHandler(WeakReference<CountdownTimer> timerRef) {
            this.timerRef = timerRef;
        }

        @Override
        public void handleMessage(Message msg) {

            synchronized (this) {
                // Remaining time is recomputed from the fixed stop time on every message, so late
                // messages do not add up to drift.
                final CountdownTimer timer = timerRef.get();
                if (timer == null) {
                    return;
                }
                final long millisLeft = timer.stopTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    timer.onFinish();
                } else if (millisLeft < timer.countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // Example: with a 1000 ms interval and an onTick that takes 1300 ms, delay
                    // starts at -300 and the loop below raises it to 700.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    timer.onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip ahead to the next interval
                    while (delay < 0)
                        delay += timer.countDownInterval;

                    // cancel() can only remove messages already queued, and a cancel during onTick
                    // happens before this send, so the flag stops the timer from re-arming itself.
                    if (!timer.cancelled)
                        sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    }
}
