/*
 * Creates threads that first set their own Android process priority and then run the task.
 */
package app.chat.util;

import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;

    /**
     * Package-private, so only classes in this package can create the factory.
     */
    PriorityThreadFactory(final int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(@NonNull final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Process.setThreadPriority affects the calling thread, so it must run inside
                    // the new thread rather than in newThread.
                    Process.setThreadPriority(priority);
                } catch (Exception e) {
                    // A failure to set the priority is only logged, and the task still runs.
                    e.printStackTrace();
                }
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
