/*
 * Provides one process-wide TaskExecutor, created lazily with double-checked locking on a volatile
 * field. It holds a three-thread worker pool for runOnWorkerPool and a single-thread scheduler
 * shared by execute and schedulePeriodic. Both scheduler methods cancel the tracked periodic task
 * first, so at most one periodic task is kept.
 */
package app.chat.util;

import android.os.Process;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static volatile TaskExecutor instance;
    /**
     * Core and maximum sizes are equal and the deque is unbounded. The pool therefore stays at
     * three threads, extra work waits in the queue, and the 30-second keep-alive never takes
     * effect.
     */
    private final int coreSize = 3;
    private final int maxSize = 3;
    private final long keepAliveSeconds = 30;
    private TimeUnit keepAliveUnit;
    ScheduledExecutorService scheduler;
    ScheduledFuture scheduledTask;
    private ThreadPoolExecutor workerPool;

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

    private TaskExecutor() {
        keepAliveUnit = TimeUnit.SECONDS;
        PriorityThreadFactory mPriorityThreadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_FOREGROUND);
        // AbortPolicy throws RejectedExecutionException, which with an unbounded queue happens
        // only after shutdown.
        workerPool = new ThreadPoolExecutor(coreSize, maxSize, keepAliveSeconds, keepAliveUnit, new LinkedBlockingDeque<Runnable>(), mPriorityThreadFactory, new ThreadPoolExecutor.AbortPolicy());
        workerPool.allowCoreThreadTimeOut(false);//核心线程不随超时退出
        scheduler = new ScheduledThreadPoolExecutor(1);

    }

    /**
     * 取消定时任务
     */
    public void cancelScheduledTask() {
        if (scheduledTask != null) {
            if (!scheduledTask.isCancelled()) {
                // cancel(true) also interrupts a run already in progress.
                scheduledTask.cancel(true);
            }
        }
    }

    /**
     * 执行任务
     */
    public void execute(Runnable runnable) {
        // A one-off task stops any periodic schedule, and a shut-down scheduler drops the runnable
        // without error.
        cancelScheduledTask();
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(1);
        }
        if (!scheduler.isShutdown()) {
            scheduler.execute(runnable);
        }
    }

    /**
     * 定时任务
     */
    public void schedulePeriodic(Runnable runnable) {
        cancelScheduledTask();
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(1);
        }
        if (!scheduler.isShutdown()) {
            // Runs at once and then every 25 seconds on the single scheduler thread. The period
            // unit is keepAliveUnit, which the constructor sets to seconds.
            scheduledTask = scheduler.scheduleAtFixedRate(runnable, 0, 25, keepAliveUnit);
        }
    }

    /**
     * 子线程
     */
    public void runOnWorkerPool(Runnable runnable) {
        if (workerPool == null) {
            return;
        }
        workerPool.execute(runnable);
    }

    public boolean isScheduled() {
        boolean result = false;
        if (scheduledTask != null) {
            result = !scheduledTask.isCancelled();
        }
        return result;
    }

}
