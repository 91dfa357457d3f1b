/*
 * A mutable record of one logging call: level, marker, message, arguments, throwable, thread name,
 * timestamp and the logger it came from. All fields are set through setters, and only the
 * originating logger can be read back here.
 */
package app.log;

import logging.LogMarker;

import org.slf4j.helpers.e_2;

public class LogEvent implements LogEntry {
    e_2 logger;
    Object[] arguments;
    LogLevel level;
    LogMarker marker;
    String loggerName;
    String message;
    String threadName;
    /**
     * QueueLogger sets this from System.currentTimeMillis(), so it holds epoch milliseconds.
     */
    long timestamp;
    Throwable throwable;

    public e_2 getLogger() {
        return logger;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void setLogger(e_2 logger) {
        this.logger = logger;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setMarker(LogMarker marker) {
        this.marker = marker;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
