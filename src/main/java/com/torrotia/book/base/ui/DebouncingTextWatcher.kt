package com.torrotia.book.base.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

class DebouncingTextWatcher : TextWatcher {

    var onDebouncedText: ((text: String) -> Unit)? = null

    /**
     * Posting to the main looper makes the callback run on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var pendingSearch: Runnable? = null

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(text: Editable?) {
        // Every edit cancels the previous pending callback, so only the last one within 500ms
        // fires, and a text cut below 3 characters fires none.
        handler.removeCallbacks(pendingSearch)
        // For at least 3 characters, notify only after 500ms without further input
        if ((text?.length ?: 0) >= 3) {
            // toString runs when the callback fires, so it reads the text as it is at that moment.
            pendingSearch = Runnable { onDebouncedText?.invoke(text.toString()) }
            handler.postDelayed(pendingSearch, 500)
        }
    }
}
