/*
 * Lazily created singleton that runs submitted Runnables on a single worker thread. Tasks run one
 * at a time in submission order, and the rest wait in an unbounded LinkedBlockingDeque.
 */
package app.common;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static volatile TaskExecutor instance;
    private final int corePoolSize = 1;
    private final int maxPoolSize = 1;
    private final long keepAliveTime = 0;
    private TimeUnit timeUnit = TimeUnit.MINUTES;
    private ThreadPoolExecutor executor;

    private TaskExecutor() {
        // Core and max pool sizes are both 1 and core timeout is disabled. Once started, the one
        // worker stays alive, and keepAliveTime has no effect.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, new LinkedBlockingDeque<Runnable>());
        executor.allowCoreThreadTimeOut(false);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }

        return instance;
    }

    /**
     * Hands run to the queue and returns at once; the task runs later on the worker thread.
     */
    public void execute(Runnable run) {
        if (executor == null)
            return;

        executor.execute(run);
    }
}
