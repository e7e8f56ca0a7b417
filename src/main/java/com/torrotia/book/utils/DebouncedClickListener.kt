/*
 * A View.OnClickListener that filters taps before they reach the given lambda.
 */
package com.torrotia.book.utils

import android.os.SystemClock
import android.view.View

/**
 * Passes on a click unless the last one it passed on was less than half a second ago.
 */
class DebouncedClickListener(private val onClick: (View) -> Unit) : View.OnClickListener {

    private var lastClick = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        // 0 means no click yet. Dropped clicks leave lastClick alone: clicks at 1000, 1300 and
        // 1550 ms pass, drop and pass.
        if (lastClick != 0L && now - lastClick < 500) return
        lastClick = now
        onClick.invoke(view)
    }
}
