/*
 * Stand-in for the crash-reporting service's starter. Nothing is sent anywhere: it only logs which
 * kits were started.
 */
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c_2 {

    /** Starts the given kits for the app. */
    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashReporting", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
    }
}
