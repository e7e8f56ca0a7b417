/*
 * Helper for activity state; a null Bundle changes nothing.
 */
package com.torrotia.book.utils

import android.app.Activity
import android.os.Bundle

/**
 * Prepares an activity's saved state for reading: its values are read back with the app's class
 * loader, so the app's own Serializable and Parcelable types restore after the process was gone.
 */
object SavedState {
    fun restore(state: Bundle?, activity: Activity) {
        // Has to run before the first value is read, because the Bundle unpacks its contents on
        // that first read.
        state?.classLoader = activity.classLoader
    }
}
