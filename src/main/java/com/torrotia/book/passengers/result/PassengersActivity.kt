/*
 * Hosts the saved-travellers screen. It shows the list fragment first, then swaps in a passenger
 * form when a row or the add button is tapped. The list calls back through
 * PassengerSelectionListener and the form calls back through PassengerListener. A picked passenger
 * goes to the view model's savePassenger together with editedKey, so a select or add must happen
 * before the form reports its pick. When saving ends, the observer pops the form and dismisses the
 * progress dialog.
 */
package com.torrotia.book.passengers.result

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer

import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerPreferences
import com.torrotia.book.passengers.form.PassengerFormFragment
import com.torrotia.book.passengers.form.PassengerListener
import com.torrotia.book.passengers.form.ProductType
import com.torrotia.book.utils.createProgressDialog

class PassengersActivity: BaseActivity(), PassengerListener, PassengerSelectionListener {

    private lateinit var viewModel: PassengersViewModel
    private var progressDialog: ProgressDialog? = null
    /** The name key the traveller being edited was saved under (null while adding one). */
    private var editedKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_travels)
        setTitle(getLocalizedString(R.string.passengers_screen_title))
        viewModel = obtainViewModel(PassengersViewModel::class.java)
        enableHomeButton()
        observeSaving()
        // The list is added only on a fresh start, because after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.travlesFrameLayout, PassengersListFragment()).commit()
        }
    }

    override fun onAddClicked() {
        // Cleared so the later save passes a null replacedKey.
        editedKey = null
        supportFragmentManager.beginTransaction().also {
            // The arguments are enter, exit, pop-enter and pop-exit, so 0 gives the list no
            // animation when it returns.
            it.setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out_fast, 0, R.anim.slide_out_bottom)
            // This matches onPassengerSelected except for the fresh passenger and the fifth
            // InternalArgument value, which is true here and false there.
            var newPassenger = Passenger.createPassenger()
            it.replace(
                R.id.travlesFrameLayout,
                PassengerFormFragment.newInstance(
                    PassengerFormFragment.InternalArgument(newPassenger, PassengerPreferences().apply {
                        adultsAllowed = true
                        childrenAllowed = true
                        roundTrip = true
                        sameReturnDate = true
                        multiCity = true
                        expanded = true
                    }, false, false, true, true, ProductType.SETTINGS, 0.0)))
            // The back stack entry lets back, or the popBackStack after saving, return to the
            // list.
            it.addToBackStack(null)
            it.commit()
        }
    }

    override fun onPassengerSelected(passenger: Passenger) {
        // Remembered so the save can name this entry as the one being replaced.
        editedKey = passenger.nameKey
        supportFragmentManager.beginTransaction().also {
            it.setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out_fast, 0, R.anim.slide_out_bottom)
            it.replace(
                R.id.travlesFrameLayout,
                PassengerFormFragment.newInstance(
                    PassengerFormFragment.InternalArgument(passenger, PassengerPreferences().apply {
                        adultsAllowed = true
                        childrenAllowed = true
                        roundTrip = true
                        sameReturnDate = true
                        multiCity = true
                        expanded = true
                    }, false, false, false, true, ProductType.SETTINGS, 0.0)))
            it.addToBackStack(null)
            it.commit()
        }
    }

    private fun observeSaving() {
        viewModel.savingLiveData.observe(this, Observer {
            // True means a save started. False means the repository's save callback fired.
            if (it) {
                progressDialog = createProgressDialog(this, getLocalizedString(R.string.paxs_saving_new_pax))
            } else {
                // Popping brings the list back, and its onResume reloads the passengers.
                supportFragmentManager.popBackStack()
                // LiveData may merge a quick true and false into a single false, in which case no
                // dialog was created, so the call must be null-safe.
                progressDialog?.dismiss()
            }
        })
    }

    override fun onCancel() {
    }

    override fun onPassengerPicked(passenger: Passenger) {
        // editedKey is null for a new passenger, or the selected passenger's nameKey for an edit.
        viewModel.savePassenger(passenger, editedKey)
    }

    override val analyticsScreen: ScreenName? = ScreenName.TRAVELERS_LIST_SCREEN
    companion object {
        /**
         * Launches this screen from any context, with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PassengersActivity::class.java))
        }
    }
}
