/*
 * Prefixes each message with its source and writes it under one shared tag, at debug level through
 * log and info level through print; init replaces the tag for all later calls.
 */
package glass.round.logging;

import android.util.Log;

/**
 * Writes the app's log lines to android.util.Log under the tag set by init.
 */
public class Logger {

    private static String appTag = "glass.round";

    public static void init(String tag) {
        appTag = tag;
    }

    public static void log(String source, String message) {
        Log.d(appTag, source + ": " + message);
    }

    public static void print(String source, String message) {
        Log.i(appTag, source + ": " + message);
    }

}
