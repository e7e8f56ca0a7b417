/*
 * Closes the search box's keyboard when the user starts dragging the list. The box is held weakly,
 * so once it is gone the listener does nothing.
 */
package com.torrotia.book.airport

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.utils.setKeyboardVisible
import java.lang.ref.WeakReference

class ScrollHideKeyboardListener(editText: EditText) : RecyclerView.OnScrollListener() {
    private val editTextRef = WeakReference<EditText>(editText)

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
            editTextRef.get()?.setKeyboardVisible(false)
    }
}
