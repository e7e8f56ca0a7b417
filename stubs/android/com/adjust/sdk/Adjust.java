/*
 * A stand-in for the Adjust 4 attribution SDK's API, a service this project does not rebuild;
 * it keeps the calls and sends nothing.
 */
package com.adjust.sdk;

public final class Adjust {

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
