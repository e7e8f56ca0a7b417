/*
 * Lists the saved passengers and reports taps to the host activity. It gets PassengersViewModel
 * through getActivityViewModel and starts a load on every onResume. It then renders each Resource
 * it receives: loading shows the empty view's loading state, and an error shows a dialog that
 * closes the activity when dismissed. Success either shows the no-data state or fills the adapter.
 * Row taps and the add button go to the PassengerSelectionListener captured in onAttach.
 */
package com.torrotia.book.passengers.result

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import com.torrotia.book.R
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.customUi.emptyView.EmptyView
import com.torrotia.book.utils.DebouncedClickListener

class PassengersListFragment : BaseFragment() {

    private lateinit var viewModel: PassengersViewModel
    private lateinit var adapter: PassengersAdapter
    private var listener: PassengerSelectionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host doesn't implement the interface, listener stays null and taps do nothing.
        if (context is PassengerSelectionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a tap after detach cannot reach the old activity.
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is obtained before super.onCreate runs.
        viewModel = getActivityViewModel(PassengersViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_travelers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEmptyView()
        setupRecyclerView()
        observeTravelers()
        requireView().findViewById<FloatingActionButton>(R.id.btnAddNewTraveler).setOnClickListener(DebouncedClickListener {
            listener?.onAddClicked()
        })
    }

    private fun setupEmptyView() {
        requireView().findViewById<EmptyView>(R.id.emptyViewTravel).attributes.also {
            // Both texts are set once here; the observer only switches the view's state.
            it.setBodyText(translate(R.string.passengers_loading))
            it.setSecondaryBodyText(translate(R.string.passengers_no_data_found))
            it.setIcon(R.drawable.no_travellers_icon)
        }
    }

    private fun setupRecyclerView() {
        adapter = PassengersAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvTravelers).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
            it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
        }
        // A row tap forwards the passenger to the host, and the first argument is ignored.
        adapter.itemClickListener = { _, item ->
            listener?.onPassengerSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after a save pops the form off the back
        // stack.
        viewModel.loadPassengers()
    }

    private fun observeTravelers() {
        // Scoped to viewLifecycleOwner, so the observer ends with the view when the form replaces
        // this fragment, and the next onViewCreated adds a new one.
        viewModel.passengersLiveData.observe(viewLifecycleOwner, Observer {
            // status is read through a safe call, so a null Resource falls to else and changes
            // nothing.
            when (it?.status) {
                ResultStatus.LOADING -> {
                    requireView().findViewById<EmptyView>(R.id.emptyViewTravel).showExplode()
                }
                ResultStatus.ERROR -> {
                    // Dismissing the error closes the whole screen.
                    showError(it?.error, DialogInterface.OnDismissListener {
                        baseActivity.finish()
                    })
                }
                ResultStatus.SUCCESS -> {
                    // Null data counts as an empty list.
                    val passengers = it?.data ?: emptyList()
                    if (passengers.isEmpty()) {
                        requireView().findViewById<EmptyView>(R.id.emptyViewTravel).showFade()
                    } else {
                        // Copied into a mutable list before being handed to the adapter.
                        adapter.items = passengers.toMutableList()
                        requireView().findViewById<EmptyView>(R.id.emptyViewTravel).showSlide()
                    }
                }
                else -> {}
            }
        })
    }

    override fun setupViews() {

    }
}
