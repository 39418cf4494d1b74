/*
 * Translates between WebView console message levels and android.util.Log priorities, and writes
 * text to logcat under one of two fixed tags. logAtPriority sends a priority to the matching Log
 * call under TAG, while warnDefault always warns under LOG_TAG. The two mappings are not exact
 * inverses: TIP becomes DEBUG, and DEBUG maps back to MessageLevel.DEBUG, so TIP does not survive
 * a round trip.
 */
package com.uzmap.pkg.debug;

import android.util.Log;
import android.webkit.ConsoleMessage.MessageLevel;

/**
 * log信息打印
 */
public class ConsoleLogger {
    private final static String TAG = "app3c";
    private final static String LOG_TAG = "acw";

    /**
     * Any level without its own case keeps the INFO starting value, and LOG also maps to INFO.
     */
    public static int toPriority(MessageLevel level) {
        int priority = Log.INFO;
        switch (level) {
            case DEBUG:
                priority = Log.DEBUG;
                break;
            case LOG:
                priority = Log.INFO;
                break;
            case TIP:
                priority = Log.DEBUG;
                break;
            case WARNING:
                priority = Log.WARN;
                break;
            case ERROR:
                priority = Log.ERROR;
                break;
        }
        return priority;
    }

    /**
     * Priorities other than the four handled here, such as Log.VERBOSE or Log.ASSERT, fall back to
     * MessageLevel.LOG.
     */
    public static MessageLevel toMessageLevel(int priority) {
        MessageLevel level = MessageLevel.LOG;
        switch (priority) {
            case Log.DEBUG:
                level = MessageLevel.DEBUG;
                break;
            case Log.INFO:
                level = MessageLevel.LOG;
                break;
            case Log.WARN:
                level = MessageLevel.WARNING;
                break;
            case Log.ERROR:
                level = MessageLevel.ERROR;
                break;
        }
        return level;
    }

    /**
     * The default label shares the INFO branch, so VERBOSE, ASSERT or any unknown int is logged at
     * info level under TAG.
     */
    public static void logAtPriority(int priority, String msg) {
        switch (priority) {
            case Log.DEBUG:
                debug(TAG, msg);
                break;
            case Log.INFO:
            default:
                info(TAG, msg);
                break;
            case Log.WARN:
                warn(TAG, msg);
                break;
            case Log.ERROR:
                error(TAG, msg);
                break;
        }
    }

    public static void warnDefault(String msg) {
        warn(LOG_TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

}
