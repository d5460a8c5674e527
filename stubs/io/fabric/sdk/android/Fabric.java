/*
 * Stand-in for the crash-reporting service's starter. Nothing is sent anywhere: it only logs which
 * kits were started.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /** Starts the given kits for the app. */
    public static void with(Context context, Kit... kits) {
        // This only logs, while the real with() starts each kit and returns a Fabric instance.
        for (Kit kit : kits) {
            Log.i("CrashReporting", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
    }
}
