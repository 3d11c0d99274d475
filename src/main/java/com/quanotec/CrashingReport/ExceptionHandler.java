package com.quanotec.CrashingReport;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;

/**
 * Reports an uncaught exception of a screen, then leaves it to the handler that was in place.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final String screen;

    public ExceptionHandler(Activity context) {
        this(context, context.getClass().getSimpleName());
    }

    public ExceptionHandler(Activity context, String screen) {
        this.screen = screen;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Crashlytics.logException(new RuntimeException(screen, exception));
        if (previous != null) {
            previous.uncaughtException(thread, exception);
        }
    }
}
