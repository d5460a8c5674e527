/*
 * Stand-in for the crash-reporting kit. Nothing is sent anywhere: a reported exception is logged.
 */
package com.a.a;

import android.util.Log;

public class a_2 {

    /** Reports a caught exception. */
    public static void a(Throwable throwable) {
        Log.w("CrashReporting", "caught exception", throwable);
    }
}
