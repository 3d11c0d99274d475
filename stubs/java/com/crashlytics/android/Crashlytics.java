// Stand-in for Fabric's Crashlytics: the crash-report service can't be reached here, so a reported
// exception is written to the log instead.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
