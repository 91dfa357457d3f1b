/*
 * Records log calls instead of writing them: each error or debug call becomes a LogEvent that is
 * appended to a queue supplied by the caller. All overloads pass through log, which calls record
 * with a null marker. The logger's name is taken from the delegate once, when the object is built.
 */
package app.log;

import java.util.Queue;

import logging.BasicLogger;
import logging.LogMarker;

import org.slf4j.helpers.e_2;

public class QueueLogger implements BasicLogger {
    e_2 delegate;
    Queue<LogEvent> events;
    String name;

    /**
     * The queue reference is stored as given, so the constructing code and this logger share one
     * queue.
     */
    public QueueLogger(e_2 delegate, Queue<LogEvent> events) {
        this.delegate = delegate;
        this.name = delegate.getName();
        this.events = events;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        // Reporting enabled unconditionally means callers never skip a call, and every call is
        // queued.
        return true;
    }

    private void log(LogLevel level, String message,
                     Object[] args, Throwable throwable) {
        record(level, null, message, args, throwable);
    }

    private void record(LogLevel level, LogMarker marker,
                        String message, Object[] args, Throwable throwable) {
        LogEvent event = new LogEvent();
        event.setTimestamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setLogger(delegate);
        event.setLoggerName(name);
        event.setMarker(marker);
        event.setMessage(message);
        event.setArguments(args);
        event.setThrowable(throwable);
        // The thread name is captured here, on the calling thread, before the event is handed to
        // whatever drains the queue.
        event.setThreadName(Thread.currentThread().getName());
        // Queue.add throws IllegalStateException if a bounded queue is full, so a capacity-limited
        // queue can make logging calls fail.
        events.add(event);
    }

    @Override
    public void error(String msg, Throwable t) {
        log(LogLevel.ERROR, msg, null, t);
    }

    @Override
    public void error(String msg) {
        log(LogLevel.ERROR, msg, null, null);
    }

    @Override
    public void debug(String format, Object arg) {
        // Debug calls are recorded at DEBUG level.
        log(LogLevel.DEBUG, format, new Object[]{arg}, null);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        // Both arguments are wrapped in an array in call order, matching the placeholder order in
        // the format.
        log(LogLevel.DEBUG, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void debug(String msg, Throwable t) {
        log(LogLevel.DEBUG, msg, null, t);
    }

    @Override
    public void debug(String msg) {
        log(LogLevel.DEBUG, msg, null, null);
    }
}
