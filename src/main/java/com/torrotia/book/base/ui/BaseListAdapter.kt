/*
 * Base RecyclerView adapter that holds a mutable item list and inflates the layout a subclass
 * picks per view type before handing it to createViewHolder. Click listeners are attached when a
 * row reaches the window and cleared when it leaves. A click stores the row as selectedPosition.
 * In SINGLE mode it then redraws the old and new rows; otherwise it passes the position and item
 * to itemClickListener. selectionMode is fixed at NONE here, so clicks go to the listener.
 */
package com.torrotia.book.base.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.torrotia.book.utils.inflate

/**
 * Base adapter for lists which can support single selection
 */
abstract class BaseListAdapter<VH : RecyclerView.ViewHolder, M : Any> : RecyclerView.Adapter<VH>() {

    /**
     * The given list is kept as is and the whole list is redrawn; selectedPosition is not reset,
     * so it may point past the new end.
     */
    var items: MutableList<M> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var itemClickListener: ((position: Int, item: M) -> Unit)? = null
    var selectedPosition: Int = NO_POSITION
    val selectionMode: SelectionMode = SelectionMode.NONE

    fun getItem(position: Int): M = items[position]

    /**
     * Returns null when nothing is selected or the index is stale, e.g. size 3 and
     * selectedPosition 3 gives null.
     */
    fun getSelectedItem(): M? = if (selectedPosition > NO_POSITION && items.size > selectedPosition) items[selectedPosition] else null

    fun addItem(m: M) {
        items.add(m)
        // The new item's index is size minus one, e.g. adding to 4 items notifies position 4.
        notifyItemInserted(items.size - 1)
    }

    fun insertItem(m: M, position: Int) {
        // position must lie in 0..size, or add throws IndexOutOfBoundsException.
        items.add(position, m)
        notifyItemInserted(position)
    }

    fun removeItem(position: Int) {
        // Out-of-range positions are ignored rather than throwing.
        if (isValidPosition(position)) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    private fun isValidPosition(position: Int): Boolean {
        val len = items.size
        return position != NO_POSITION && position in 0..(len - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            createViewHolder(parent.inflate(getLayoutRes(viewType)), viewType)

    abstract fun getLayoutRes(viewType: Int): Int

    override fun onViewAttachedToWindow(viewHolder: VH) {
        super.onViewAttachedToWindow(viewHolder)
        viewHolder.itemView.setOnClickListener {
            val previousSelection = selectedPosition
            // Selection uses the layout position, while the listener below gets the adapter
            // position.
            selectedPosition = viewHolder.layoutPosition
            if (selectionMode == SelectionMode.SINGLE) {
                // Refresh the previously selected row, if there was one
                if (previousSelection > NO_POSITION) {
                    notifyItemChanged(previousSelection)
                }
                notifyItemChanged(selectedPosition)
            } else {
                val item = getSelectedItem()
                if (itemClickListener != null && item != null) {
                    // adapterPosition is NO_POSITION while the row's removal is still pending, and
                    // then no callback fires.
                    val layoutPosition = viewHolder.adapterPosition
                    if (layoutPosition != RecyclerView.NO_POSITION) {
                        itemClickListener?.invoke(layoutPosition, item)
                    }
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: VH) {
        super.onViewDetachedFromWindow(viewHolder)
        // Clearing the listener keeps off-screen recycled rows from holding a click handler tied
        // to their old holder.
        viewHolder.itemView.setOnClickListener(null)
    }

    abstract fun createViewHolder(view: View, viewType: Int): VH

    override fun getItemCount() = items.size
}
