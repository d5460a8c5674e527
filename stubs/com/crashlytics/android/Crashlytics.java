/*
 * Stand-in for the crash-reporting kit. Nothing is sent anywhere: a reported exception is logged.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    /** Reports a caught exception. */
    public static void logException(Throwable throwable) {
        // This only writes to logcat at warning level, while the real kit records the exception as
        // a non-fatal report for upload.
        Log.w("CrashReporting", "caught exception", throwable);
    }
}
