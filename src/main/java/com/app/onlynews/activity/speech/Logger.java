/*
 * Static logging front end over one lazily created instance. Each call compares the configured
 * level with the message's level and, if it passes, forwards the message to the sink, which is a
 * LogcatLogger by default.
 */
package com.app.onlynews.activity.speech;

public class Logger {

    /**
     * Starts at OFF, which orders after INFO and ERROR, so no message reaches the sink while it
     * stays at this level.
     */
    private LogLevel level = LogLevel.OFF;
    private LogSink sink = new LogcatLogger();

    private Logger() {
    }

    /**
     * The holder class creates the instance only on the first logging call.
     */
    private static class InstanceHolder {
        private static final Logger instance = new Logger();
    }

    public enum LogLevel {DEBUG, INFO, ERROR, OFF}

    public interface LogSink {
        void logInfo(String tag, String log);

        void logError(String tag, String log);

        void logError(String tag, String log, Throwable e);
    }

    public static void logInfo(String tag, String log) {
        // A message passes when the configured level comes at or before its own in enum order:
        // DEBUG and INFO pass info messages, while ERROR and OFF drop them.
        if (InstanceHolder.instance.level.compareTo(LogLevel.INFO) <= 0)
            InstanceHolder.instance.sink.logInfo(tag, log);
    }

    public static void logError(String tag, String log) {
        if (InstanceHolder.instance.level.compareTo(LogLevel.ERROR) <= 0)
            InstanceHolder.instance.sink.logError(tag, log);
    }

    public static void logError(String tag, String log, Throwable e) {
        if (InstanceHolder.instance.level.compareTo(LogLevel.ERROR) <= 0)
            InstanceHolder.instance.sink.logError(tag, log, e);
    }
}
