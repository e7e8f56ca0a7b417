/*
 * Shows one passenger's booking form, fills it from a Passenger passed in the fragment arguments,
 * and hands the edited passenger to a host that implements PassengerListener once
 * PassengerViewModel returns no validation errors. Flags in PassengerPreferences decide which
 * inputs are shown, filled and saved, and the three methods that test them must stay in step.
 * Picker-only inputs keep their chosen object in the view's tag, and saveFields copies text and
 * tags into currentPax just before validation. A contact picked from the phone book is read into a
 * fresh Passenger and only written into the views, so it reaches currentPax on the next save. The
 * screen source picks the analytics labels, the title and the button text.
 */
package com.torrotia.book.passengers.form

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.torrotia.book.R
import com.torrotia.book.auth2.Gender
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.base.ui.CountrySearchDialog
import com.torrotia.book.base.ui.DatePickerDialogBuilder
import com.torrotia.book.base.ui.ListBottomSheetFragment
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.factory.Country
import com.torrotia.book.flights.model.BaggageOption
import com.torrotia.book.flights.pax.PassengerFormError
import com.torrotia.book.passengers.data.IdType
import com.torrotia.book.passengers.data.MobileNumber
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerPreferences
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.clearErrorOnTyping
import com.torrotia.book.utils.getBundleSerializable
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.setStartDrawable
import com.torrotia.book.utils.setTextColorRes
import com.torrotia.book.utils.setVisibleIf
import com.torrotia.book.utils.shake
import com.torrotia.book.utils.toSpanned
import com.torrotia.book.utils.toTrimmedString
import com.google.android.material.textfield.TextInputLayout
import java.util.Calendar

class PassengerFormFragment : BaseFragment() {

    /**
     * Set only when the host context implements PassengerListener; otherwise it stays null and
     * every listener?. call does nothing.
     */
    private var listener: PassengerListener? = null
    internal lateinit var viewModel: PassengerViewModel
    /**
     * Built from the fragment arguments in onCreate, so every member that reads it has to run
     * after onCreate.
     */
    private lateinit var argument: InternalArgument
    /**
     * Assigned from argument.passenger in onCreateView. It is the same object, so edits made
     * through currentPax also show through argument and viewModel.args.
     */
    private lateinit var currentPax: Passenger

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PassengerListener) listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilds the argument through the Bundle constructor, which also covers re-creation,
        // where the arguments Bundle is restored by the framework.
        argument = InternalArgument(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model gets the arguments before the view exists, so loadPassengers and
        // validatePassenger, both called later, already see them.
        viewModel = getViewModel(PassengerViewModel::class.java)
        viewModel.args = argument
        currentPax = argument.passenger
        return inflater.inflate(R.layout.passenger_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Visibility is applied before anything is filled. fillFields and saveFields test the same
        // PassengerPreferences flags, so a hidden input is neither filled nor saved.
        applyFieldVisibility()
        setupInputs()
        setupMobileCodeClick()
        setupBirthDate()
        setupNationality()
        setupExpiryDate()
        setupIssuingCountry()
        setupIdType()
        setupBaggage()
        updateFareSummary()
        updatePassengerTitle()

        requireView().findViewById<LinearLayout>(R.id.book_button)
            .setOnClickListener(DebouncedClickListener {
                // saveFields must run first so that validatePassenger checks what is on screen
                // rather than the passenger as it was passed in. On success the same mutable
                // currentPax object is handed to the host; otherwise every reported error is
                // marked.
                saveFields()
                val errors = viewModel.validatePassenger(currentPax)
                if (errors.isEmpty()) listener?.onPassengerPicked(currentPax)
                else highlightErrors(errors)
            })

        requireView().findViewById<ImageView>(R.id.imgLoadPassengers)
            .setOnClickListener(DebouncedClickListener() {
                // The analytics event is logged before the permission check, so it is counted even
                // when the permission is then denied.
                logAddTravelerClicked()
                onGetContactsPermission()
            })
        // fillFields runs after every setup step, so the tags it writes are the ones the pickers
        // and saveFields later read.
        viewModel.loadPassengers()
        fillFields(currentPax)

        // A tap on this text calls onCancel on the host.
        requireView().findViewById<TextView>(R.id.tvTermsAndConditions).setOnClickListener {
            listener?.onCancel()
        }

        // The same text view is hidden when the form is opened from SETTINGS.
        requireView().findViewById<TextView>(R.id.tvTermsAndConditions).setVisibleIf(
            argument.screenSource != ProductType.SETTINGS
        )
    }

    companion object {
        /**
         * Stores the argument in the fragment's Bundle; onCreate rebuilds it with the Bundle
         * constructor, so both must use the same keys.
         */
        fun newInstance(argument: InternalArgument) = PassengerFormFragment().apply {
            arguments = argument.toBundle()
        }
    }


    /**
     * Holds everything the form needs between newInstance and onCreate. toBundle and the Bundle
     * constructor form a round trip and must list the same keys with the same types.
     */
    data class InternalArgument(
        val passenger: Passenger,
        val extraInfo: PassengerPreferences,
        val enableValidation: Boolean = true,
        val showImportPassengers: Boolean = false,
        val showAddNewHeader: Boolean = false,
        val showEnglishHint: Boolean = false,
        val screenSource: ProductType = ProductType.FLIGHT,
        val price: Double,
    ) {
        /**
         * With a null bundle every value falls back to its ?: default: a new passenger, default
         * preferences, all four booleans true, FLIGHT and 0.0. With a non-null bundle missing a
         * key, getBoolean gives false and getDouble gives 0.0, and the ?: default is not used.
         */
        constructor(bundle: Bundle?) : this(
            passenger = bundle.getBundleSerializable("CURRENT_PASSENGER")
                ?: Passenger.createPassenger(),
            extraInfo = bundle.getBundleSerializable("EXTRA_INFO") ?: PassengerPreferences(),
            enableValidation = bundle?.getBoolean("ENABLE_VALIDATION") ?: true,
            showImportPassengers = bundle?.getBoolean("showImportPassengers") ?: true,
            showAddNewHeader = bundle?.getBoolean("showAddNewHeader") ?: true,
            showEnglishHint = bundle?.getBoolean("showEnglishHint") ?: true,
            screenSource = bundle?.getBundleSerializable("SCREEN_SOURCE") ?: ProductType.FLIGHT,
            price = bundle?.getDouble("PRICE") ?: 0.0
        )

        /**
         * The passenger, preferences and screen source are stored as Serializable. A price of 0.0
         * later makes updateFareSummary hide the fare.
         */
        fun toBundle() = Bundle().apply {
            putSerializable("CURRENT_PASSENGER", passenger)
            putSerializable("EXTRA_INFO", extraInfo)
            putBoolean("ENABLE_VALIDATION", enableValidation)
            putBoolean("showImportPassengers", showImportPassengers)
            putBoolean("showAddNewHeader", showAddNewHeader)
            putBoolean("showEnglishHint", showEnglishHint)
            putSerializable("SCREEN_SOURCE", screenSource)
            putDouble("PRICE", price)
        }
    }


    // ----------------------------------------------------------
    //  Visibility
    // ----------------------------------------------------------

    private fun applyFieldVisibility() {
        // Each input follows one PassengerPreferences flag as named here. fillFields and
        // saveFields gate the same inputs on the same flags, so a change to one mapping has to be
        // repeated in both. The mobile input and its country-code holder share childrenAllowed.
        val extra = argument.extraInfo
        requireView().findViewById<TextInputLayout>(R.id.edEmail).setVisibleIf(extra.adultsAllowed)
        requireView().findViewById<TextInputLayout>(R.id.edMobile).setVisibleIf(extra.childrenAllowed)
        requireView().findViewById<LinearLayout>(R.id.mobileCountryCodeHolder).setVisibleIf(extra.childrenAllowed)
        requireView().findViewById<TextInputLayout>(R.id.edNationality).setVisibleIf(extra.oneWay)
        requireView().findViewById<TextInputLayout>(R.id.lyIdType).setVisibleIf(extra.infantsAllowed)
        requireView().findViewById<TextInputLayout>(R.id.edBirthDate).setVisibleIf(extra.roundTrip)
        requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).setVisibleIf(extra.multiCity)
        requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).setVisibleIf(extra.expanded)
        requireView().findViewById<TextInputLayout>(R.id.edPassportNumber).setVisibleIf(extra.sameReturnDate)
        requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).setVisibleIf(extra.hasGoingBaggageOptions())
        requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).setVisibleIf(extra.hasReturnBaggageOptions())
        // These three header rows follow flags from the argument, not from the preferences.
        requireView().findViewById<FrameLayout>(R.id.lyPaxFormHeader).setVisibleIf(argument.showImportPassengers)
        requireView().findViewById<TextView>(R.id.tvNewTravellerLabel).setVisibleIf(argument.showAddNewHeader)
        requireView().findViewById<TextView>(R.id.tvDataEnglishHint).setVisibleIf(argument.showEnglishHint)
    }

    // ----------------------------------------------------------
    //  Setup
    // ----------------------------------------------------------

    private fun setupInputs() {
        // Only the free-text inputs get clearErrorOnTyping; each picker input instead clears its
        // own error in its selection callback.
        requireView().findViewById<TextInputLayout>(R.id.edFirstName).clearErrorOnTyping()
        requireView().findViewById<TextInputLayout>(R.id.edLastName).clearErrorOnTyping()
        requireView().findViewById<TextInputLayout>(R.id.edEmail).clearErrorOnTyping()
        requireView().findViewById<TextInputLayout>(R.id.edMobile).clearErrorOnTyping()
        requireView().findViewById<TextInputLayout>(R.id.edPassportNumber).clearErrorOnTyping()


        // Any gender choice resets the label colour that highlightErrors switches to the
        // required-hint colour for EMPTY_GENDER.
        requireView().findViewById<RadioGroup>(R.id.gendersRadioGroup).setOnCheckedChangeListener { _, _ ->
            requireView().findViewById<TextView>(R.id.tvGendersRadioGroup).setTextColorRes(
                R.color.text_color_black
            )
        }
    }

    private fun setupMobileCodeClick() {
        requireView().findViewById<LinearLayout>(R.id.mobileCountryCodeHolder).isClickable = true
        // The debounced listener keeps a fast double tap from opening two pickers.
        requireView().findViewById<LinearLayout>(R.id.mobileCountryCodeHolder).setOnClickListener(DebouncedClickListener {
            openMobileCodePicker()
        })
    }

    private fun openMobileCodePicker() {
        val dialog = CountrySearchDialog()
        dialog.searchText = translate(R.string.pax_form_select_mobile_code)
        dialog.showName = true
        // The choice is written in three places: currentPax, the view model (fillFields falls back
        // to it when a passenger has no mobile country), and the code label whose tag saveFields
        // reads.
        dialog.onCountrySelected = { country ->
            currentPax.mobNumber.mobileCountry = country
            viewModel.setCountry(country)
            setCountryCode(country)
        }
        // The dialog appears only while the fragment has an activity; when activity is null
        // nothing is shown.
        activity?.let { dialog.show(it.supportFragmentManager, dialog.tag) }
    }

    private fun setCountryCode(country: Country) {
        // The tag holds the Country itself. saveFields casts it back with as Country, so this must
        // have run before any save while the mobile input is shown; fillFields makes sure of that.
        requireView().findViewById<TextView>(R.id.tvCountryCode).tag = country
        requireView().findViewById<TextView>(R.id.tvCountryCode)?.text = country.phoneCode
        // The start drawable is removed; the flag is shown in the separate image view loaded
        // below.
        requireView().findViewById<TextView>(R.id.tvCountryCode)?.setStartDrawable(null)
        imagesManager.load(requireView().findViewById<ImageView>(R.id.ivCountryFlag), SessionState.buildCountryFlagUrl(country.countryCode))
    }

    private fun setupBirthDate() {
        // With no key listener the field cannot be typed into. Gaining focus opens the date picker
        // instead.
        requireView().findViewById<TextInputLayout>(R.id.edBirthDate).editText?.keyListener = null
        requireView().findViewById<TextInputLayout>(R.id.edBirthDate).editText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) openBirthDatePicker()
        }
    }

    private fun openBirthDatePicker() {

        // The picker's upper bound comes from extraInfo.minDate, and the call below takes its
        // lower bound from extraInfo.maxDate.
        val maxDate = argument.extraInfo.minDate
        // Preselected date when nothing is chosen yet: 364 days before the limit
        val minDate = Calendar.getInstance().apply { if (maxDate != null) {
            // 364 * 24 * 60 * 60 is 31,449,600 and fits in an Int; the final * 1000L turns it into
            // the Long 31,449,600,000 ms. When maxDate is null the calendar keeps the current
            // time.
            timeInMillis = maxDate.timeInMillis - 364 * 24 * 60 * 60 * 1000L }}


        // The starting date is the Calendar in the tag, from an earlier pick or from fillFields;
        // only when there is none does the computed default apply.
        DatePickerDialogBuilder(appContext, langManager).setMaxDate(maxDate).setMinDate(argument.extraInfo.maxDate).setDate(requireView().findViewById<TextInputLayout>(R.id.edBirthDate).tag as? Calendar ?: minDate)
            .setOnDateSelectedListener { date ->
                currentPax.dateOfBirth = date
                // Storing the date in the tag lets a reopened picker start at it and lets
                // saveFields copy it into dateOfBirth.
                requireView().findViewById<TextInputLayout>(R.id.edBirthDate).tag = date
                requireView().findViewById<TextInputLayout>(R.id.edBirthDate).error = null
                requireView().findViewById<TextInputLayout>(R.id.edBirthDate).editText?.setText(FormatUtils.formatDate("dd MMMM yyyy", date.time))
            }.setTitle(translate(R.string.pax_form_select_date_of_birth)).show()
        // Focus is cleared right after the dialog is shown. A field that kept focus would fire no
        // new focus change, so the next tap could not reopen the picker.
        requireView().findViewById<TextInputLayout>(R.id.edBirthDate).editText?.clearFocus()
    }

    private fun setupNationality() {
        requireView().findViewById<TextInputLayout>(R.id.edNationality).editText?.keyListener = null
        requireView().findViewById<TextInputLayout>(R.id.edNationality).editText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) openNationalityPicker()
        }
    }

    private fun openNationalityPicker() {
        val dialog = CountrySearchDialog()
        dialog.searchText = translate(R.string.pax_form_select_nationality)
        // The shown name is the Arabic one when TranslationManager.isArabic() is true, else the
        // English one. The tag keeps the Country for saveFields.
        dialog.onCountrySelected = { country ->
            currentPax.nationality = country
            requireView().findViewById<TextInputLayout>(R.id.edNationality).tag = country
            requireView().findViewById<TextInputLayout>(R.id.edNationality).error = null
            requireView().findViewById<TextInputLayout>(R.id.edNationality)
                .editText?.setText(if (TranslationManager.isArabic()) country.countryNameAr else country.countryName)
        }
        activity?.let { dialog.show(it.supportFragmentManager, dialog.tag) }
        requireView().findViewById<TextInputLayout>(R.id.edNationality).editText?.clearFocus()
    }

    private fun setupIdType() {

        requireView().findViewById<TextInputLayout>(R.id.lyIdType).editText?.keyListener = null
        requireView().findViewById<TextInputLayout>(R.id.lyIdType).editText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) openIdTypePicker()
        }
    }

    private fun openIdTypePicker() {
        // No picker opens when the preferences carry no ID types.
        val types = argument.extraInfo.idTypes ?: return
        // indexOfFirst gives -1 when the passenger has no ID type or its code is not in the list,
        // and that value is passed on unchanged.
        val cursor = types.indexOfFirst { it.code == currentPax.passengerID.idType?.code }
        val dialog = ListBottomSheetFragment.newInstance(types, cursor)
        dialog.onSelected = { item ->
            currentPax.passengerID.idType = item
            requireView().findViewById<TextInputLayout>(R.id.lyIdType).tag = item
            requireView().findViewById<TextInputLayout>(R.id.lyIdType).error = null
            requireView().findViewById<TextInputLayout>(R.id.lyIdType).editText?.setText(item.name)
        }
        activity?.let { dialog.show(it.supportFragmentManager, dialog.tag) }
        requireView().findViewById<TextInputLayout>(R.id.lyIdType).editText?.clearFocus()
    }

    private fun setupExpiryDate() {
        requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).editText?.keyListener = null
        requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).editText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) openExpiryDatePicker()
        }
    }

    private fun openExpiryDatePicker() {
        // The departure date is the picker's lower bound; no upper bound is set for the expiry
        // date.
        val maxDate = argument.extraInfo.departureDate
        // Preselected date when nothing is chosen yet: 1456 days after departure
        val minDate = Calendar.getInstance().apply { if (maxDate != null) {
            // 1456 * 24 * 60 * 60 is 125,798,400 and still fits in an Int before * 1000L makes it
            // the Long 125,798,400,000 ms. When departureDate is null the calendar keeps the
            // current time.
            timeInMillis = maxDate.timeInMillis + 1456 * 24 * 60 * 60 * 1000L }}


        // setDate is called twice: first with the passenger's stored expiry date, then with the
        // tag's Calendar or the computed default.
        DatePickerDialogBuilder(appContext, langManager).setDate(currentPax.passengerID.expirationDate).setMinDate(argument.extraInfo.departureDate).setDate(requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).tag as? Calendar ?: minDate)
            .setOnDateSelectedListener { date ->
                currentPax.passengerID.expirationDate = date
                // The tag lets saveFields copy the chosen date back into
                // passengerID.expirationDate.
                requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).tag           = date
                requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).error         = null
                requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).editText?.setText(FormatUtils.formatDate("dd MMMM yyyy", date.time))
            }.setTitle(translate(R.string.pax_form_select_expiry_date)).show()
        requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).editText?.clearFocus()
    }

    private fun setupIssuingCountry() {
        requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).editText?.keyListener = null
        requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).editText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) openIssuingCountryPicker()
        }
    }

    private fun openIssuingCountryPicker() {
        val dialog = CountrySearchDialog()
        dialog.searchText = translate(R.string.pax_form_select_issuing_country)
        // Same pattern as the nationality picker, except that the Country goes into
        // passengerID.issuingCountry.
        dialog.onCountrySelected = { country ->
            currentPax.passengerID.issuingCountry = country
            requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).tag = country
            requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).error = null
            requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry)
                .editText?.setText(if (TranslationManager.isArabic()) country.countryNameAr else country.countryName)
        }
        activity?.let { dialog.show(it.supportFragmentManager, dialog.tag) }
        requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).editText?.clearFocus()
    }

    private fun setupBaggage() {

        // Both baggage inputs work like the other pickers: they cannot be typed into, and gaining
        // focus opens the matching option list.
        requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).editText?.keyListener = null
        requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).editText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) openGoingBaggagePicker()
        }

        requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).editText?.keyListener = null
        requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).editText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) openReturnBaggagePicker()
        }
    }

    private fun openGoingBaggagePicker() {
        // No picker opens when there are no going options; applyFieldVisibility also hides the
        // field in that case.
        val options = argument.extraInfo.goingBaggageOptions ?: return
        // Options are matched by code, not identity, so a stored option that is a different
        // instance with the same code is still preselected. -1 means no match.
        val cursor = options.indexOfFirst { it.code == currentPax.goingBaggageOption?.code }
        val dialog = ListBottomSheetFragment.newInstance(options, cursor)
        dialog.onSelected = { item ->
            currentPax.goingBaggageOption = item
            requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).tag = item
            requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).error = null
            requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).editText?.setText(item.desc)
        }
        activity?.let { dialog.show(it.supportFragmentManager, dialog.tag) }
        requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).editText?.clearFocus()
    }

    private fun openReturnBaggagePicker() {
        // Returns without a picker when there are no return options.
        val options = argument.extraInfo.returnBaggageOptions ?: return
        val cursor = options.indexOfFirst { it.code == currentPax.returnBaggageOption?.code }
        val dialog = ListBottomSheetFragment.newInstance(options, cursor)
        dialog.onSelected = { item ->
            currentPax.returnBaggageOption = item
            requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).tag = item
            requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).error = null
            requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).editText?.setText(item.desc)
        }
        activity?.let { dialog.show(it.supportFragmentManager, dialog.tag) }
        requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).editText?.clearFocus()
    }

    // ----------------------------------------------------------
    //  Fill / Save / Validate
    // ----------------------------------------------------------

    internal fun fillFields(passenger: Passenger) {
        // Writes the views only; currentPax changes on the next saveFields. It is called with
        // currentPax at start and with a passenger built from a contact. A gender that is neither
        // MALE nor FEMALE leaves both buttons unchecked.
        requireView().findViewById<AppCompatRadioButton>(R.id.rdMaleGender).isChecked   = passenger.gender == Gender.MALE
        requireView().findViewById<AppCompatRadioButton>(R.id.rdFemaleGender).isChecked = passenger.gender == Gender.FEMALE

        requireView().findViewById<TextInputLayout>(R.id.edFirstName).editText?.setText(passenger.firstname)
        requireView().findViewById<TextInputLayout>(R.id.edLastName).editText?.setText(passenger.lastname)

        // Each block tests the same flag that applyFieldVisibility uses for this input. The tags
        // written here are what saveFields reads back for picker inputs.
        if (argument.extraInfo.roundTrip) {
            // The pattern "dd MMMM yyyy" gives a two-digit day, the full month name and a
            // four-digit year, such as 05 March 1990 in an English locale.
            requireView().findViewById<TextInputLayout>(R.id.edBirthDate).editText?.setText(FormatUtils.formatDate("dd MMMM yyyy", passenger.dateOfBirth?.time))
            requireView().findViewById<TextInputLayout>(R.id.edBirthDate).tag = passenger.dateOfBirth
        }
        if (argument.extraInfo.adultsAllowed) {
            requireView().findViewById<TextInputLayout>(R.id.edEmail).editText?.setText(passenger.email)
        }
        if (argument.extraInfo.childrenAllowed) {
            requireView().findViewById<TextInputLayout>(R.id.edMobile).editText?.setText(passenger.mobNumber.mobileNumber)
            // A blank country code falls back to the view model's country, so the code label's tag
            // always holds a Country that saveFields can cast.
            val country = if (passenger.mobNumber.mobileCountry.countryCode.isBlank()) {
                viewModel.getCountry()
            } else passenger.mobNumber.mobileCountry
            setCountryCode(country)
        }
        if (argument.extraInfo.oneWay) {
            requireView().findViewById<TextInputLayout>(R.id.edNationality).editText?.setText(if (TranslationManager.isArabic()) passenger.nationality.countryNameAr else passenger.nationality.countryName)
            requireView().findViewById<TextInputLayout>(R.id.edNationality).tag = passenger.nationality
        }
        if (argument.extraInfo.infantsAllowed) {
            requireView().findViewById<TextInputLayout>(R.id.lyIdType).editText?.setText(passenger.passengerID.idType?.name)
            requireView().findViewById<TextInputLayout>(R.id.lyIdType).tag = passenger.passengerID.idType
        }
        // The passport or ID number input is tied to sameReturnDate in all three methods.
        if (argument.extraInfo.sameReturnDate) {
            requireView().findViewById<TextInputLayout>(R.id.edPassportNumber).editText?.setText(passenger.passengerID.idNumber)
        }
        if (argument.extraInfo.multiCity) {
            requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).editText?.setText(if (TranslationManager.isArabic()) passenger.passengerID.issuingCountry.countryNameAr else passenger.passengerID.issuingCountry.countryName)
            requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).tag = passenger.passengerID.issuingCountry
        }
        if (argument.extraInfo.expanded) {
            requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).editText?.setText(FormatUtils.formatDate("dd MMMM yyyy", passenger.passengerID.expirationDate?.time))
            requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).tag = passenger.passengerID.expirationDate
        }
        if (argument.extraInfo.hasGoingBaggageOptions()) {
            requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).editText?.setText(passenger.goingBaggageOption?.desc)
            requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).tag = passenger.goingBaggageOption
        }
        if (argument.extraInfo.hasReturnBaggageOptions()) {
            requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).editText?.setText(passenger.returnBaggageOption?.desc)
            requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).tag = passenger.returnBaggageOption
        }
    }

    private fun saveFields() {
        // When neither button is checked, gender keeps its previous value and validatePassenger
        // decides whether that is reported.
        if (requireView().findViewById<AppCompatRadioButton>(R.id.rdMaleGender).isChecked)   currentPax.gender = Gender.MALE
        if (requireView().findViewById<AppCompatRadioButton>(R.id.rdFemaleGender).isChecked) currentPax.gender = Gender.FEMALE
        currentPax.firstname = requireView().findViewById<TextInputLayout>(R.id.edFirstName).editText?.text.toTrimmedString()!!.trim()
        currentPax.lastname  = requireView().findViewById<TextInputLayout>(R.id.edLastName).editText?.text.toTrimmedString()!!.trim()

        if (argument.extraInfo.adultsAllowed) {
            currentPax.email = requireView().findViewById<TextInputLayout>(R.id.edEmail).editText?.text.toTrimmedString()!!.trim()
        }
        if (argument.extraInfo.childrenAllowed) {
            currentPax.mobNumber.mobileNumber  = requireView().findViewById<TextInputLayout>(R.id.edMobile).editText?.text.toTrimmedString()!!.trim()
            // The hard cast needs the Country that setCountryCode put in the tag, which fillFields
            // does whenever childrenAllowed is set.
            currentPax.mobNumber.mobileCountry = requireView().findViewById<TextView>(R.id.tvCountryCode).tag as Country
        }
        // The nationality and issuing-country tags use hard casts, so each needs the Country that
        // fillFields or the picker stored.
        if (argument.extraInfo.oneWay)       currentPax.nationality = requireView().findViewById<TextInputLayout>(R.id.edNationality).tag as Country
        // Picker inputs that may be empty are read with soft casts, so a missing pick becomes null
        // and is left to validatePassenger.
        if (argument.extraInfo.infantsAllowed)   currentPax.passengerID.idType = requireView().findViewById<TextInputLayout>(R.id.lyIdType).tag as? IdType
        if (argument.extraInfo.sameReturnDate)   currentPax.passengerID.idNumber = requireView().findViewById<TextInputLayout>(R.id.edPassportNumber).editText?.text.toTrimmedString()!!.trim()
        if (argument.extraInfo.multiCity)        currentPax.passengerID.issuingCountry = requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).tag as Country
        if (argument.extraInfo.expanded)         currentPax.passengerID.expirationDate = requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).tag as? Calendar
        if (argument.extraInfo.hasGoingBaggageOptions())   currentPax.goingBaggageOption = requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).tag as? BaggageOption
        if (argument.extraInfo.hasReturnBaggageOptions())  currentPax.returnBaggageOption = requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).tag as? BaggageOption
        if (argument.extraInfo.roundTrip)        currentPax.dateOfBirth = requireView().findViewById<TextInputLayout>(R.id.edBirthDate).tag as? Calendar
    }

    private fun highlightErrors(errors: List<PassengerFormError>) {
        // Every error in the list is marked, not only the first, so the user sees all missing
        // inputs at once.
        errors.forEach { error ->
            when (error) {
                PassengerFormError.EMPTY_FIRST_NAME      -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.edFirstName))
                PassengerFormError.EMPTY_LAST_NAME       -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.edLastName))
                // Gender has no TextInputLayout, so its label is recoloured and shaken instead;
                // the radio group listener restores the colour.
                PassengerFormError.EMPTY_GENDER          -> { requireView().findViewById<TextView>(R.id.tvGendersRadioGroup).setTextColorRes(R.color.required_hint_color); requireView().findViewById<TextView>(R.id.tvGendersRadioGroup).shake() }
                PassengerFormError.EMPTY_DATE_OF_BIRTH   -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.edBirthDate))
                PassengerFormError.EMPTY_EMAIL           -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.edEmail))
                PassengerFormError.EMPTY_MOBILE          -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.edMobile))
                PassengerFormError.EMPTY_NATIONALITY     -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.edNationality))
                PassengerFormError.EMPTY_ID_TYPE         -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.lyIdType))
                PassengerFormError.EMPTY_ID_NUMBER       -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.edPassportNumber))
                PassengerFormError.EMPTY_ISSUING_COUNTRY -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry))
                PassengerFormError.EMPTY_EXPIRY_DATE          -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.edExpiryDate))
                PassengerFormError.EMPTY_GOING_BAGGAGES       -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage))
                PassengerFormError.EMPTY_RETURN_BAGGAGES      -> markFieldError(requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage))
                // The message resource comes from the passenger itself, so it can depend on the
                // passenger's type.
                PassengerFormError.INVALID_DATE_OF_BIRTH -> { markFieldError(requireView().findViewById<TextInputLayout>(R.id.edBirthDate)); showErrorMessage(errorMessage = translate(currentPax.getInvalidBirthDateMessageRes())) }
                PassengerFormError.INVALID_EXPIRY_DATE        -> { markFieldError(requireView().findViewById<TextInputLayout>(R.id.edExpiryDate)); showErrorMessage(errorMessage = translate(R.string.pax_form_invalid_passport_expiry)) }

                else -> {}
            }
        }
        // After marking, the form scrolls back to its top.
        requireView().findViewById<ScrollView>(R.id.pax_form_scroll_view).smoothScrollTo(0, 0)
    }

    private fun markFieldError(layout: TextInputLayout?) {
        // A single space is a non-empty error, so the layout shows its error state without any
        // visible message text.
        layout?.error = " "
        layout?.shake()
    }

    // ----------------------------------------------------------
    //  Contacts
    // ----------------------------------------------------------

    internal fun onGetContactsPermission() {
        // Request code 1 must match the check in onRequestPermissionsResult. When the permission
        // is already granted, the contact picker opens at once.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS)
            != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 1)
        } else openContactPicker()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // Only the first result is checked, which matches the single permission requested; an
            // empty result array counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContactPicker()
            } else {
                showErrorMessage(errorMessage = translate(R.string.pax_form_contacts_permission_denied))
            }
        }
    }

    private fun openContactPicker() {
        // The picker is limited to phone-number items. Request code 111 must match the check in
        // onActivityResult.
        Intent(Intent.ACTION_GET_CONTENT).apply {
            type = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
            startActivityForResult(this, 111)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and missing data are ignored.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
            logPassengerSelected()
            // The imported values reach only the views, and only for inputs whose flags are set;
            // currentPax changes on the next book-button save.
            fillFields(readContact(data))
        }
    }

    private fun readContact(intent: Intent): Passenger {
        var cursor: Cursor? = null
        // A fresh passenger, so any value not found in the contact keeps createPassenger's
        // default.
        val passenger = Passenger.createPassenger()
        try {
            // The picked item's URI is required here; the whole row is read, with no projection or
            // selection.
            cursor = appContext.contentResolver?.query(
                intent.data!!,
                null, null, null, null
            )
            // Only the first row of the result is read.
            cursor?.moveToFirst()
            val phoneNo: String? = cursor?.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
            val name: String? = cursor?.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
            // The email lookup takes the contact ID from this cursor, so it has to run while the
            // cursor is still open and on its row, before finally closes it.
            val email: String? = readContactEmail(appContext, cursor)

            if (!phoneNo.isNullOrBlank()) {
                // Removes dashes, brackets and spaces, then replaces + with 00. For example "+1
                // (555) 010-2030" becomes "+15550102030" and then "0015550102030". Only the number
                // is set; the mobile country keeps MobileNumber's default.
                val cleaned = phoneNo.replace(Regex("[-() ]"), "").replace("+", "00")
                passenger.mobNumber = MobileNumber(mobileNumber = cleaned)
            }
            if (!name.isNullOrBlank()) {
                // "First Middle Last" gives firstname "First" and lastname "Middle", and the rest
                // is dropped. A single word goes to firstname only. Two spaces in a row produce an
                // empty part.
                val parts = name.split(" ")
                if (parts.size > 1) {
                    passenger.firstname = parts[0]
                    passenger.lastname  = parts[1]
                } else passenger.firstname = name
            }
            if (!email.isNullOrBlank()) passenger.email = email
        } finally {
            // The cursor is closed even when getColumnIndexOrThrow throws for a missing column.
            cursor?.close()
        }
        return passenger
    }

    /**
     * getColumnIndex can return -1, and lint's Range check flags passing that to getString; the
     * annotation turns off that check for this method.
     */
    @SuppressLint("Range")
    private fun readContactEmail(context: Context?, cursor: Cursor?): String? {
        var cursorEmail: Cursor? = null
        // The phone row's contact ID links it to the same contact's rows in the Email table.
        val contactId = cursor?.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))
        // The selection uses a ? placeholder, and the contact ID is passed as its argument rather
        // than joined into the query text.
        context?.contentResolver?.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "${ContactsContract.CommonDataKinds.Email.CONTACT_ID} = ?", arrayOf(contactId), null).also { cursorEmail = it }
        var email: String? = null
        // Only the first email row is used; when there are no rows, or the query returns no
        // cursor, the result is null.
        if (cursorEmail != null && cursorEmail!!.count > 0) {
            cursorEmail!!.moveToFirst()
            email = cursorEmail!!.getString(cursorEmail!!.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
        }
        cursorEmail?.close()
        return email
    }

    override fun setupViews() {
        // Every label and hint comes from translate, so the language follows the translation
        // manager rather than static layout text.
        requireView().findViewById<TextView>(R.id.tvGendersRadioGroup).text = translate(R.string.pax_form_gender)
        requireView().findViewById<AppCompatRadioButton>(R.id.rdMaleGender).text = translate(R.string.pax_gender_male)
        requireView().findViewById<AppCompatRadioButton>(R.id.rdFemaleGender).text = translate(R.string.pax_gender_female)
        requireView().findViewById<TextInputLayout>(R.id.edFirstName).hint = translate(R.string.pax_form_first_name)
        requireView().findViewById<TextInputLayout>(R.id.edLastName).hint = translate(R.string.pax_form_last_name)
        requireView().findViewById<TextInputLayout>(R.id.edEmail).hint = translate(R.string.pax_form_email)
        requireView().findViewById<TextInputLayout>(R.id.edMobile).hint = translate(R.string.pax_form_mobile)
        requireView().findViewById<TextInputLayout>(R.id.edBirthDate).hint = translate(R.string.pax_form_date_of_birth)
        requireView().findViewById<TextInputLayout>(R.id.edNationality).hint = translate(R.string.pax_form_nationality)
        requireView().findViewById<TextInputLayout>(R.id.lyIdType).hint = translate(R.string.pax_form_id_type)
        // The hint says ID number when infantsAllowed, the same flag that shows the ID type
        // picker, and passport number otherwise.
        val idHint = if (argument.extraInfo.infantsAllowed) R.string.pax_form_id_number else R.string.pax_form_passport_number
        requireView().findViewById<TextInputLayout>(R.id.edPassportNumber).hint = translate(idHint)
        requireView().findViewById<TextInputLayout>(R.id.edIssuingCountry).hint = translate(R.string.pax_form_issuing_country)
        requireView().findViewById<TextInputLayout>(R.id.edExpiryDate).hint = translate(R.string.pax_form_expiry_date)
        requireView().findViewById<TextInputLayout>(R.id.lyGoingBaggage).hint = translate(R.string.pax_form_going_baggage)
        requireView().findViewById<TextInputLayout>(R.id.yReturnBaggage).hint = translate(R.string.pax_form_return_baggage)
        // toSpanned renders the translated terms text with its styling instead of as plain text.
        requireView().findViewById<TextView>(R.id.tvTermsAndConditions).text = translate(R.string.pax_screen_terms_conditions).toSpanned()
    }


    // ==========================================================
    //  Analytics
    // ==========================================================

    internal fun logAddTravelerClicked() {
        // Shares the event action with logPassengerSelected; only the label tells the two events
        // apart.
        val bundle = Bundle().apply {
            putString("event_category", getAnalyticsCategory())
            putString("event_action", "add_traveler_clicked")
            putString("event_label", "add_traveler_clicked")
            putString("screen_name", getAnalyticsScreenName())
        }
        analyticsManager.logEvent("custom_event", bundle)
    }

    internal fun logPassengerSelected() {
        val bundle = Bundle().apply {
            putString("event_category", getAnalyticsCategory())
            putString("event_action", "add_traveler_clicked")
            putString("event_label", "passenger_selected")
            putString("screen_name", getAnalyticsScreenName())
        }
        analyticsManager.logEvent("custom_event", bundle)
    }

    /**
     * The when has no else branch, so adding a ProductType value requires a branch here and in
     * getAnalyticsScreenName.
     */
    private fun getAnalyticsCategory(): String = when (argument.screenSource) {
        ProductType.FLIGHT   -> "flight_booking"
        ProductType.HOTELS   -> "hotels_booking"
        ProductType.CARS     -> "cars_booking"
        ProductType.SETTINGS -> ""
    }

    private fun getAnalyticsScreenName(): String = when (argument.screenSource) {
        ProductType.FLIGHT   -> ScreenName.FLIGHT_PASSENGERS_SCREEN.analyticsName
        ProductType.HOTELS   -> ScreenName.HOTEL_PASSENGERS_SCREEN.analyticsName
        ProductType.CARS     -> ScreenName.CAR_PASSENGERS_SCREEN.analyticsName
        ProductType.SETTINGS -> ScreenName.SETTINGS_SCREEN.analyticsName
    }

    // ==========================================================
    //  Fare Summary
    // ==========================================================

    private fun updateFareSummary() {
        // A price of 0.0, which is also what a Bundle without PRICE gives, hides the fare and
        // changes the button text.
        if (argument.price != 0.0) {
            // The price is shown through Double.toString, so 1250.5 shows as "1250.5" and 900.0 as
            // "900.0", with the session currency code beside it.
            requireView().findViewById<TextView>(R.id.tvDetailsTotalFareAmount).text = argument.price.toString()
            requireView().findViewById<TextView>(R.id.tvDetailsTotalFareCurrency).text = SessionState.currencyCode
            requireView().findViewById<TextView>(R.id.tvContinueBooking).text = translate(R.string.pax_form_book_now)
        } else {
            requireView().findViewById<TextView>(R.id.tvDetailsTotalFareAmount).hide()
            requireView().findViewById<TextView>(R.id.tvDetailsTotalFareCurrency).hide()
            requireView().findViewById<View>(R.id.viewDetailsDivider).hide()
            // Without a fare, SETTINGS gets the save text and every other source gets the next
            // text.
            val buttonRes = when (argument.screenSource) {
                ProductType.SETTINGS -> R.string.passenger_save_button
                else                 -> R.string.pax_form_button_next
            }
            requireView().findViewById<TextView>(R.id.tvContinueBooking).text = translate(buttonRes)
        }
    }

    // ==========================================================
    //  Passenger Title
    // ==========================================================

    private fun updatePassengerTitle() {
        val title = when (argument.screenSource) {
            // For flights the header combines the translated passenger type with a one-based
            // number: indexInType 0 shows 1, and indexInType 2 shows 3.
            ProductType.FLIGHT -> translateFormat(
                R.string.pax_form_person_header,
                translate(currentPax.type.stringResID),
                currentPax.indexInType + 1
            )
            ProductType.CARS   -> translate(R.string.car_driver_driver_details)
            ProductType.HOTELS -> translate(R.string.hotel_guest_details_title)
            else               -> ""
        }
        // SETTINGS has no branch of its own and falls to else.
        requireView().findViewById<TextView>(R.id.passenger_number).text = title
    }
}
