/*
 * Runs background tasks on one process-wide thread pool, created lazily by getInstance with
 * double-checked locking on a volatile field. Once started, the two core threads stay alive. Up to
 * three extra threads start only when the 128-slot queue is full, and they exit after one idle
 * minute. With five tasks running and 128 queued, the next task is discarded with no error.
 */
package app.chat.util;

import android.os.Process;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor2 {
    private static volatile TaskExecutor2 instance;

    private final int corePoolSize = 2;
    private final int maxPoolSize = 5;
    private final long keepAliveTime = 1;
    private TimeUnit keepAliveUnit = TimeUnit.MINUTES;
    private ThreadPoolExecutor executor;

    private TaskExecutor2() {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(
                Process.THREAD_PRIORITY_FOREGROUND);
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                keepAliveTime, keepAliveUnit, new LinkedBlockingDeque<Runnable>(128), threadFactory,
                new ThreadPoolExecutor.DiscardPolicy());

        executor.allowCoreThreadTimeOut(false);
    }

    public static TaskExecutor2 getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor2.class) {
                if (instance == null)
                    instance = new TaskExecutor2();
            }
        }
        return instance;
    }


    /**
     * Adds a new command to the work queue; it is silently dropped if the queue is full.
     *
     * @param runnable The work item.
     */
    public void execute(Runnable runnable) {
        if (executor == null) return;

        // A null runnable makes ThreadPoolExecutor.execute throw NullPointerException.
        executor.execute(runnable);
    }
}
