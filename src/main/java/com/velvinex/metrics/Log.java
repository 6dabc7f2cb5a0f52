/*
 * Forwards debug messages to android.util.Log; the format overloads build the text with
 * String.format first, so a malformed format throws before anything is logged.
 */
package com.velvinex.metrics;

/**
 * The library's debug log, written to android.util.Log.
 */
public final class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        android.util.Log.d(tag, String.format(format, args));
    }

    public static void d(String tag, Throwable tr, String format, Object... args) {
        android.util.Log.d(tag, String.format(format, args), tr);
    }
}
