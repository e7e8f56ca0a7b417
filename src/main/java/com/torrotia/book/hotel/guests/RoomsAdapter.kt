/*
 * Shows the rooms of a hotel guest search as room rows, plus a footer row for adding a room. Each
 * room row shows adult and child counters and a nested horizontal list of child ages. Taps are not
 * applied here: each holder reports the row's adapter position to a listener held by the adapter,
 * and any change to the counts must come back as new items. Which buttons are enabled follows from
 * the bound GuestOccupancy and the limits in ConfigHolder. Set the listeners before any holders
 * are created.
 */
package com.torrotia.book.hotel.guests

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.common.ConfigHolder
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.hotel.data.GuestOccupancy
import com.torrotia.book.hotel.data.ListRow
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.VectorTextView
import com.torrotia.book.utils.setEnabledWithAlpha
import com.torrotia.book.utils.setVisibleIf

class RoomsAdapter(
    private val languageManager: TranslationManager
) : BaseListAdapter<RecyclerView.ViewHolder, ListRow>() {

    /**
     * These listeners are passed into holders only in createViewHolder, so setting one later does
     * not reach holders that already exist.
     */
    private var actionListener: RoomActionListener? = null
    private var childAgesListener: ChildAgeListener? = null
    private var addRoomListener: AddRoomListener? = null

    fun setActionListener(listener: RoomActionListener) {
        this.actionListener = listener
    }

    fun setChildAgesListener(listener: ChildAgeListener) {
        this.childAgesListener = listener
    }

    fun setAddRoomListener(listener: AddRoomListener) {
        this.addRoomListener = listener
    }

    /**
     * The row itself decides its type, so the order of room and footer rows comes entirely from
     * the items list.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * Only rows whose type equals ROOM_VIEW_TYPE get a room holder; any other type gets the footer
     * holder.
     */
    override fun createViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ROOM_VIEW_TYPE) {
            RoomViewHolder(itemView, languageManager, actionListener, childAgesListener)
        } else {
            AddRoomViewHolder(itemView, languageManager, addRoomListener)
        }
    }

    /**
     * The cast throws if the position holds the footer row, so call this only for room rows.
     */
    fun getRoomCriteria(position: Int): GuestOccupancy = getItem(position) as GuestOccupancy

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RoomViewHolder) {
            holder.bind(items[position] as GuestOccupancy)
        } else if (holder is AddRoomViewHolder) {
            // The footer gets the total item count, which includes the footer row itself.
            holder.bind(itemCount)
        }
    }

    /**
     * This uses the same test as createViewHolder, so each holder type always gets its matching
     * layout.
     */
    override fun getLayoutRes(viewType: Int) =
        if (viewType == ROOM_VIEW_TYPE) R.layout.hotels_search_room_row else R.layout.hotels_search_room_footer

    class RoomViewHolder(
        itemView: View,
        private val langManager: TranslationManager,
        private val listener: RoomActionListener?,
        private val ageListener: ChildAgeListener?
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: GuestOccupancy) {
            // Rooms are numbered from their row position, so the first row is titled room 1.
            val roomNumber = adapterPosition + 1
            val roomTitle = itemView.findViewById<TextView>(Ids.tvRoomTitle)
            roomTitle.text =
                langManager.getFormattedString(R.string.hotel_search_room_header, roomNumber)

            val removeRoomLink = itemView.findViewById<TextView>(Ids.tvRemoveRoomLink)
            removeRoomLink.setVisibleIf(item.showRemoveButton)
            removeRoomLink.text =
                langManager.getString(R.string.hotel_search_remove_room_link)
            // The position is read when the tap happens rather than at bind time, so it stays
            // right after rows above are removed. NO_POSITION means the row is no longer in a
            // valid laid-out place, so the tap is dropped.
            removeRoomLink.setOnClickListener(DebouncedClickListener {
                val position = adapterPosition
                if (RecyclerView.NO_POSITION != position) {
                    listener?.onRemoveRoom(position)
                }
            })

            val adultsLabel = itemView.findViewById<TextView>(Ids.tvRoomAdultsLabel)
            adultsLabel.text = langManager.getString(R.string.hotel_search_adults)

            val childrenLabel = itemView.findViewById<TextView>(Ids.tvRoomChildrenLabel)
            childrenLabel.text = langManager.getString(R.string.hotel_search_children)

            val adultsMinus = itemView.findViewById<ImageView>(Ids.imgAdultsMinus)
            // This keeps at least one adult per room: at 1 adult the minus button is disabled, and
            // at 2 it is enabled.
            adultsMinus.isEnabled = item.adultsCount > 1
            adultsMinus.setOnClickListener(DebouncedClickListener {
                val position = adapterPosition
                if (RecyclerView.NO_POSITION != position) {
                    listener?.onAdultsMinus(position)
                }
            })

            val adultsPlus = itemView.findViewById<ImageView>(Ids.imgAdultsPlus)
            // The upper limit is read from ConfigHolder on every bind, so the plus button turns
            // off once the count reaches that limit.
            adultsPlus.isEnabled = item.adultsCount < ConfigHolder.Limits.maxRoomAdults()
            adultsPlus.setOnClickListener(DebouncedClickListener {
                val position = adapterPosition
                if (RecyclerView.NO_POSITION != position) {
                    listener?.onAdultsPlus(position)
                }
            })

            val childrenMinus = itemView.findViewById<ImageView>(Ids.imgChildrenMinus)
            // Children may drop to zero: the minus button is enabled at 1 child and disabled at 0.
            childrenMinus.isEnabled = item.childrenCount >= 1
            childrenMinus.setOnClickListener(DebouncedClickListener {
                val position = adapterPosition
                if (RecyclerView.NO_POSITION != position) {
                    listener?.onChildrenMinus(position)
                }
            })

            val childrenPlus = itemView.findViewById<ImageView>(Ids.imgChildrenPlus)
            childrenPlus.isEnabled = item.childrenCount < ConfigHolder.Limits.maxRoomChildren()
            childrenPlus.setOnClickListener(DebouncedClickListener {
                val position = adapterPosition
                if (RecyclerView.NO_POSITION != position) {
                    listener?.onChildrenPlus(position)
                }
            })

            val adultsCount = itemView.findViewById<TextView>(Ids.tvAdultsCount)
            adultsCount.text = item.adultsCount.toString()

            val childrenCount = itemView.findViewById<TextView>(Ids.tvChildrenCount)
            childrenCount.text = item.childrenCount.toString()

            // A new child age adapter and layout manager are built on every bind, so no age list
            // state carries over when a holder is reused.
            val childAgeAdapter = ChildAgeAdapter(langManager)
            val rvChildrenAges = itemView.findViewById<RecyclerView>(Ids.rvChildrenAges)
            rvChildrenAges.layoutManager =
                LinearLayoutManager(rvChildrenAges.context, LinearLayoutManager.HORIZONTAL, false)
            rvChildrenAges.adapter = childAgeAdapter

            // Unlike the button taps, this position is taken once at bind time and sent along with
            // the tapped child's index.
            val position = adapterPosition
            childAgeAdapter.itemClickListener = { childPosition, newAge ->
                ageListener?.onChildAgeChanged(position, childPosition)
            }

            // The items are set after the click callback is in place, so every age row built from
            // them has the callback.
            childAgeAdapter.items = item.childrenAges
        }
    }

    class AddRoomViewHolder(
        itemView: View,
        private val langManager: TranslationManager,
        private val addRoomListener: AddRoomListener?
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The enabled state is set on every bind. For example, with 3 rooms the count is 4, so the
         * link stays enabled only while 3 is below the room limit.
         */
        fun bind(roomCount: Int) {
            val addRoomText = itemView.findViewById<VectorTextView>(Ids.tvAddRoomText)
            addRoomText.text = langManager.getString(R.string.hotel_search_add_room_link)

            addRoomText.setOnClickListener {
                val position = adapterPosition
                if (RecyclerView.NO_POSITION != position) {
                    addRoomListener?.onAddRoom(position)
                }
            }

            // The footer row is counted in roomCount, so the number of rooms is roomCount - 1
            addRoomText.setEnabledWithAlpha(roomCount - 1 < ConfigHolder.Limits.maxRooms())
        }
    }

    companion object {
        /**
         * This is compared against each row's own viewType to choose the holder and layout.
         */
        private const val ROOM_VIEW_TYPE = 2
    }
}
