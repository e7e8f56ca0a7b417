/*
 * Lets the user edit hotel search occupancy: a list of rooms, each with adult and child counts and
 * the age of every child, plus one last row for adding a room. When the view is created, the rooms
 * in the SearchViewModel's searchState are added to a RoomsAdapter. Listeners on the adapter then
 * change those GuestOccupancy objects in place and rebind the affected rows. Adding a child opens
 * a number picker for that child's age. Pressing Done replaces searchState's rooms with the
 * adapter's room rows, navigates back, and assigns the LiveData value again.
 */
package com.torrotia.book.hotel.guests

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.ConfigHolder
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.hotel.data.AddRoomRow
import com.torrotia.book.hotel.data.GuestOccupancy
import com.torrotia.book.hotel.search.SearchViewModel

class GuestsDialogFragment : BaseFragment() {

    /**
     * Set in onCreate, so it is ready before onViewCreated reads searchState from it.
     */
    private lateinit var viewModel: SearchViewModel

    /**
     * Rows are the rooms followed by one trailing AddRoomRow row.
     */
    private lateinit var adapter: RoomsAdapter
    override fun getAnalyticsScreen() = ScreenName.HOTEL_SEARCH_ROOMS_SCREEN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getActivityViewModel(SearchViewModel::class.java)
    }

    companion object {
        fun newInstance(): GuestsDialogFragment {
            return GuestsDialogFragment()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.hotel_guest_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupToolbar()
        requireView().findViewById<TextView>(R.id.btnRoomsDone).apply {
            setOnClickListener {
                val searchState = viewModel.searchState.value
                searchState?.let { list ->
                    list.rooms.apply {
                        this.clear()
                        (0..(adapter.itemCount - 2)).forEach {
                            this.add(adapter.getRoomCriteria(it))
                        }
                    }
                    // Navigation happens only after the rooms have been rewritten. When
                    // searchState is null, this block is skipped.
                    baseActivity.onBackPressed()
                }
                // Re-emit the state so observers see the updated rooms
                viewModel.searchState.value = searchState
            }
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.hotelGuestToolbar).title = translate(R.string.hotel_search_guest_title)
        requireView().findViewById<Toolbar>(R.id.hotelGuestToolbar).apply {
            setToolbar(this)
            enableHomeButton()
        }
    }

    /**
     * Listeners are attached before any items are added. The rooms go in first and the AddRoomRow
     * last, which is the order that Done and onAddRoom rely on.
     */
    private fun setupRecyclerView() {
        adapter = RoomsAdapter(langManager)
        requireView().findViewById<RecyclerView>(R.id.rvHotelRooms).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = this@GuestsDialogFragment.adapter
        }
        adapter.apply {
            setActionListener(object : RoomActionListener {

                override fun onRemoveRoom(position: Int) {
                    // Room removed
                    adapter.removeItem(position)
                    // Removing a row shifts every row after it, so the whole list is rebound.
                    adapter.notifyDataSetChanged()
                }

                override fun onAdultsPlus(position: Int) {
                    // increase adults
                    adapter.getRoomCriteria(position).apply {
                        adultsCount++
                    }
                    // Only this room's row is rebound to show the new count.
                    adapter.notifyItemChanged(position)
                }

                override fun onAdultsMinus(position: Int) {
                    // Decrease adults
                    adapter.getRoomCriteria(position).apply {
                        adultsCount--
                    }
                    adapter.notifyItemChanged(position)
                }

                override fun onChildrenPlus(position: Int) {
                    // Increase children and add his age for defult 5 years
                    adapter.getRoomCriteria(position).apply {
                        // The new child's age is appended so that childrenAges stays the same size
                        // as childrenCount. The picker opens at 5 for the last index; for example,
                        // a third child gets index 2.
                        childrenCount++
                        childrenAges.add(5)
                        // Showing age dialog
                        val index = childrenAges.size - 1
                        showAgePicker(5, position, index)
                    }
                    adapter.notifyItemChanged(position)
                }

                override fun onChildrenMinus(position: Int) {
                    // Decrease children and remove his age from list
                    adapter.getRoomCriteria(position).apply {
                        // Removes the age of the most recently added child, which keeps the list
                        // size equal to the count.
                        childrenCount--
                        childrenAges.removeAt(childrenAges.size - 1)
                    }
                    adapter.notifyItemChanged(position)
                }
            })

            setChildAgesListener(object : ChildAgeListener {
                override fun onChildAgeChanged(roomPosition: Int, childPosition: Int) {
                    // Show age dialog to change age comes from adapter list
                    adapter.getRoomCriteria(roomPosition).childrenAges[childPosition].apply {
                        showAgePicker(this, roomPosition, childPosition)
                    }
                }
            })
            setAddRoomListener(object : AddRoomListener {
                override fun onAddRoom(position: Int) {
                    // Add new Room
                    this@apply.insertItem(GuestOccupancy(), this@apply.itemCount - 1)
                    // After the insert, itemCount - 1 points at the AddRoomRow again.
                    this@apply.notifyItemChanged(this@apply.itemCount - 1)
                }
            })
            // When searchState is null, no rooms are added and the list shows only the AddRoomRow.
            viewModel.searchState.value?.apply {
                adapter.items.addAll(this.rooms)
            }
            adapter.addItem(AddRoomRow())
        }
    }

    /**
     * Only the Done label is set here; its click handler is attached in onViewCreated.
     */
    override fun setupViews() {
        requireView().findViewById<TextView>(R.id.btnRoomsDone).apply {
            text = translate(R.string.hotel_search_done)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showAgePicker(age: Int, roomPosition: Int, childPosition: Int) {
        //inflate layout of number picker
        val view = LayoutInflater.from(appContext).inflate(R.layout.any_number_picker, null)
        // set it to inflated view
        var numberPicker = view.findViewById<NumberPicker>(R.id.dialog_number_picker)
        // set configuration
        numberPicker.setWrapSelectorWheel(false)
        // The picker spans 0 to ConfigHolder.maxChildAge, does not wrap, and starts at the age
        // passed in.
        numberPicker.maxValue = ConfigHolder.maxChildAge
        numberPicker.minValue = 0
        numberPicker.value = age
        // Showing Dialog
        AlertDialog.Builder(baseActivity, R.style.AlsDialogTheme).setView(view)
                .setTitle(translate(R.string.hotel_search_select_child_age))
                .setPositiveButton(translate(R.string.hotel_search_choose)) { _, _ ->
                    // Setting new age to the adapter
                    adapter.getRoomCriteria(roomPosition).childrenAges[childPosition] = numberPicker.value
                    adapter.notifyItemChanged(roomPosition)
                }
                .setNegativeButton(R.string.hotel_search_cancel, null)
                .show()
    }
}
