/*
 * Stand-in for the crash-reporting SDK's Crashlytics API (a service this project does not
 * rebuild; no registry serves this API). It keeps only the calls the app makes and writes them to
 * the log instead of sending them.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user " + identifier);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
