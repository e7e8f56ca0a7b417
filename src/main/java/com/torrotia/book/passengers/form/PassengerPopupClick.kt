/*
 * Click handler, usable as a (View) -> Unit lambda, that logs the tap. It then opens a popup of
 * the view model's saved passengers, anchored to the load-passengers image. Picking a passenger
 * fills the form, dismisses the popup and logs the pick. The contacts option asks the fragment for
 * contacts permission.
 */
package com.torrotia.book.passengers.form

import android.view.View
import android.widget.ImageView
import com.torrotia.book.R
import com.torrotia.book.base.ui.PassengerPopupWindow

class PassengerPopupClick( private val fragment: PassengerFormFragment):
        (View) -> Unit {
    override fun invoke(view: View)  = onClick(view)

    /**
     * onClick, using listener to access
     * passeger popup and show here
     *
     */
    fun onClick(view: View)  {
        fragment.logAddTravelerClicked()
        val viewModel = fragment.viewModel
        // Before passengers have loaded, the popup gets an empty list.
        val preReservationPassList = viewModel.passengers.value?.data?:emptyList()

        PassengerPopupWindow(fragment.appContext, preReservationPassList, fragment.langManager).let {
            it.setAnchorView(fragment.view?.findViewById<ImageView>(R.id.imgLoadPassengers))

            it.onPassengerSelected = { passenger ->
                fragment.fillFields(passenger)
                it.dismiss()
                fragment.logPassengerSelected()
            }

            it.onAddFromContacts = {
                fragment.onGetContactsPermission()
            }

            it.show()
        }
    }
}
