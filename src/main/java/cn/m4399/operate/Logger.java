/*
 * Writes the SDK's log lines at five Android priorities; each public level method passes its
 * pattern and arguments to one private writer.
 */
package cn.m4399.operate;

import android.util.Log;

/** The SDK's log, under SdkContext.TAG. A message with arguments is a String.format pattern. */
public class Logger {

    public static void verbose(String format, Object... args) {
        log(Log.VERBOSE, format, args);
    }

    public static void debug(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public static void info(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public static void warn(String format, Object... args) {
        log(Log.WARN, format, args);
    }

    public static void error(String format, Object... args) {
        log(Log.ERROR, format, args);
    }

    private static void log(int priority, String format, Object... args) {
        // With no arguments the message prints as is, so a literal % in it can't break
        // String.format, and a null message prints as "null".
        Log.println(priority, SdkContext.TAG, args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }
}
