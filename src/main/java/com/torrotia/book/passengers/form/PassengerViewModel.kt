/*
 * Backs the passenger form. It exposes saved passengers as LiveData, reads and writes the selected
 * country through the lookups repository, and checks a passenger against the form's settings. args
 * must be set before validatePassenger runs, because validation reads its switches from args. The
 * country calls and loadPassengers don't use args. Validation collects every failing field rather
 * than stopping at the first, so the caller gets all errors at once.
 */
package com.torrotia.book.passengers.form

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.common.factory.Country
import com.torrotia.book.common.factory.LookupsRepository
import com.torrotia.book.flights.pax.PassengerFormError
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerRepository
import com.torrotia.book.utils.CalendarRangeChecker
import com.torrotia.book.utils.FieldValidator
import javax.inject.Inject

/**
 * Viewmodel
 * for Passenger form view
 *
 */

class PassengerViewModel
@Inject constructor(private val passengerRepo: PassengerRepository,
                    private val lookupsRepo: LookupsRepository)
    : ViewModel() {

    // Being lateinit, reading it before assignment throws UninitializedPropertyAccessException.
    lateinit var args: PassengerFormFragment.InternalArgument
    // saved passengers loaded from the repository
    val passengers = MutableLiveData<Resource<List<Passenger>>>()

    fun getCountry() : Country  = lookupsRepo.getSelectedCountry()

    fun setCountry(country: Country) = lookupsRepo.setSelectedCountry(country)

    // postValue lets the repository callback run off the main thread. Observers see each result
    // wrapped as a success Resource.
    fun loadPassengers() = passengerRepo.loadPassengers { result -> passengers.postValue(Resource.success(result))  }

    // validates the passenger against the fields the form requires
    fun validatePassenger( passenger: Passenger): List<PassengerFormError> {

        //unwrap data
        val preferences = args.extraInfo

        // finds passenger valid or not
        val validationErrors= mutableListOf<PassengerFormError>()
        // First and last name are always checked, even when validation is disabled.
        if (!FieldValidator.isValidFirstName(passenger.firstname)) {
            validationErrors.add(PassengerFormError.EMPTY_FIRST_NAME)
        }
        if (!FieldValidator.isValidLastName(passenger.lastname)) {
            validationErrors.add(PassengerFormError.EMPTY_LAST_NAME)
        }

        // With enableValidation false, only the two name errors can be returned, and every check
        // below is skipped.
        if (!args.enableValidation) {
            return validationErrors
        }

        if (!FieldValidator.hasValue(passenger.gender)) {
            validationErrors.add(PassengerFormError.EMPTY_GENDER)
        }

        // Date of birth is required when roundTrip is set. Its range against maxDate and minDate
        // is checked only when autoFill is also set.
        if (preferences.roundTrip) { // date of birth
            if (passenger.dateOfBirth == null) {
                validationErrors.add(PassengerFormError.EMPTY_DATE_OF_BIRTH)
            }
            else if(preferences.autoFill){
                if(!CalendarRangeChecker.isWithinRange(preferences.maxDate,preferences.minDate,passenger.dateOfBirth))
                    validationErrors.add(PassengerFormError.INVALID_DATE_OF_BIRTH)
            }
        }

        // From here on, each field is required only when its own switch in extraInfo is set:
        // adultsAllowed gates email, childrenAllowed gates mobile, and oneWay gates nationality.
        if (preferences.adultsAllowed ) { // email
            if ( !FieldValidator.isValidEmail( passenger.email)) {
                validationErrors.add(PassengerFormError.EMPTY_EMAIL)
            }
        }

        if ( preferences.childrenAllowed ) { // mobile number
            if (!FieldValidator.hasValue( passenger.mobNumber.mobileNumber)) {
                validationErrors.add(PassengerFormError.EMPTY_MOBILE)
            }
        }


        if (preferences.oneWay) { // nationality
            if (passenger.nationality.countryCode.isBlank()) {
                validationErrors.add(PassengerFormError.EMPTY_NATIONALITY)
            }
        }

        // passengerID type
        if (preferences.infantsAllowed) {
            // infantsAllowed gates ID type, sameReturnDate gates ID number, and multiCity gates
            // issuing country.
            if (passenger.passengerID.idType == null) {
                validationErrors.add(PassengerFormError.EMPTY_ID_TYPE)
            }
        }

        if (preferences.sameReturnDate) { // passengerID number
            if (passenger.passengerID.idNumber.isBlank()) {
                validationErrors.add(PassengerFormError.EMPTY_ID_NUMBER)
            }
        }

        if ( preferences.multiCity) { // passengerID issuing country
            if (passenger.passengerID.issuingCountry.countryCode.isBlank()) {
                validationErrors.add(PassengerFormError.EMPTY_ISSUING_COUNTRY)
            }
        }

        // A missing expiry date adds only EMPTY_EXPIRY_DATE. A present one must pass
        // isOnOrBefore(defaultDate, expirationDate).
        if (preferences.expanded) { // passengerID expiry date
            if (passenger.passengerID.expirationDate == null) {
                validationErrors.add(PassengerFormError.EMPTY_EXPIRY_DATE)
            } else if (!CalendarRangeChecker.isOnOrBefore(preferences.defaultDate,passenger.passengerID.expirationDate)) {
                validationErrors.add(PassengerFormError.INVALID_EXPIRY_DATE)
            }
        }


        // A baggage choice is required only for a direction that offers options.
        if (preferences.hasGoingBaggageOptions() && passenger.goingBaggageOption == null) { // going baggage
            validationErrors.add(PassengerFormError.EMPTY_GOING_BAGGAGES)
        }

        if (preferences.hasReturnBaggageOptions() && passenger.returnBaggageOption == null) { // return baggage
            validationErrors.add(PassengerFormError.EMPTY_RETURN_BAGGAGES)
        }



        // An empty list means the passenger passed; errors appear in the order they were checked.
        return validationErrors

    }
}
