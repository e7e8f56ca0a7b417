/*
 * Hosts the My Bookings screen. onCreate sets the title, the empty view and the list, and each
 * onResume requests bookings from BookingViewModel and switches between the empty view and the
 * filled list by Resource status. Both setup methods must run before onResume, because the
 * observer uses the adapter and the configured empty view. Tapping a confirmed booking opens its
 * url in AlsWebActivity.
 */
package com.torrotia.book.myBooking

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.AlsWebActivity
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.booking.BookingStatus
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.customUi.emptyView.EmptyView
import com.torrotia.book.myBooking.items.BookingItem

class MyBookingActivity: BaseActivity() {
    private lateinit var adapter: BookingAdapter
    private lateinit var viewModel: BookingViewModel

    /**
     * The Intent carries no extras; the screen loads everything itself in onResume.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyBookingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_booking)
        title = getLocalizedString(R.string.my_bookings_title)
        enableHomeButton()

        viewModel = obtainViewModel(BookingViewModel::class.java)

        setupEmptyView()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        adapter = BookingAdapter()
        val list = findViewById<RecyclerView>(Ids.rvMyBookings)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        list.addItemDecoration(DividerItemDecoration(list.context, DividerItemDecoration.VERTICAL))

        // A click opens a page only for a BookingItem whose status is CONFIRMED and whose url is
        // non-null; header rows and other statuses do nothing.
        adapter.itemClickListener = { _, item ->
            if (item is BookingItem && item.ticketStatus == BookingStatus.CONFIRMED) {
                item.url?.run {
                    AlsWebActivity.openUrl(this@MyBookingActivity, this,
                            title = getLocalizedString(R.string.my_booking_ticket_title)
                    )
                }
            }
        }
    }

    private fun setupEmptyView() {
        val emptyView = findViewById<EmptyView>(Ids.emptyView)
        with(emptyView.attributes) {
            setBodyText(getLocalizedString(R.string.my_booking_loading))
            setSecondaryBodyText(getLocalizedString(R.string.my_booking_no_data))
            setIcon(R.drawable.no_booking_found_icon)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fresh fetch whose LiveData is observed against this activity's
        // lifecycle, so returning to the screen reloads the list.
        viewModel.loadBookings().observe(this, Observer {
            run {
                when (it?.status) {
                    ResultStatus.SUCCESS -> {
                        val data = it.data
                        if (data != null && data.isNotEmpty()) {
                            // The adapter gets a mutable copy of the data; on an empty or null
                            // result its previous items are left as they are.
                            adapter.items = data.toMutableList()
                            findViewById<EmptyView>(Ids.emptyView).showSlide()
                        } else {
                            findViewById<EmptyView>(Ids.emptyView).showFade()
                        }
                    }
                    ResultStatus.LOADING -> findViewById<EmptyView>(Ids.emptyView).showExplode()
                    // Errors go to handleError with a dismiss listener that finishes the activity,
                    // so the screen closes once that is dismissed.
                    ResultStatus.ERROR -> handleError(it.error, DialogInterface.OnDismissListener { finish() })
                    // A null Resource ends up here and changes nothing.
                    null -> {}
                }
            }
        })
    }

    override val analyticsScreen: ScreenName? = ScreenName.MY_BOOKINGS_SCREEN

}
