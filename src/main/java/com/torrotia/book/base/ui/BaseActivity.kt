/*
 * Shared base for the app's screens: it injects common services, wraps the context in the chosen
 * language, tints the status bar and logs an analytics screen on creation. It also offers helpers
 * for the action bar home button, view models and localized strings. Failed API calls go through
 * handleError, which picks a message by error code and shows it in a dialog that cannot be
 * cancelled. After that dialog closes it may log the user out or return to a results screen, and
 * then it calls the caller's listener. Subclasses override statusBarColor, analyticsScreen and
 * analyticsBundle to turn those steps on.
 */
package com.torrotia.book.base.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.torrotia.book.AlsApplication
import com.torrotia.book.R
import com.torrotia.book.auth2.UserRepository
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.common.LocaleContextWrapper
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.cars.results.CarResultActivity
import com.torrotia.book.common.analytics.AnalyticsManager
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.flights.results.FlightResultsActivity
import com.torrotia.book.hotel.result.HotelResultActivity
import com.torrotia.core.error.ApiError
import com.torrotia.book.utils.SavedState
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity() {
    @Inject
    lateinit var langManager: TranslationManager
    @Inject
    lateinit var imagesManager: ImageLoader
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var analyticsManager: AnalyticsManager
    @Inject
    lateinit var userRepo: UserRepository
    /**
     * -1 is the value applyStatusBarColor skips, so the status bar is left alone unless a subclass
     * overrides statusBarColor with a color resource.
     */
    private val statusBarColorRes: Int = -1
    /**
     * Lazy, so the resource is read on first use, after the base context is attached, and then
     * cached.
     */
    private val isTabletLazy by lazy {
        resources.getBoolean(R.bool.is_tablet)
    }

    /**
     * Set to this in onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var context: Context

    protected open val statusBarColor: Int
        get() = statusBarColorRes

    protected val isTablet: Boolean
        get() = isTabletLazy

    /**
     * When a subclass returns a screen, onCreate logs it once together with analyticsBundle; null
     * skips logging.
     */
    open val analyticsScreen: ScreenName? = null

    open val analyticsBundle: Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        (application as AlsApplication).appComponent.inject(this)
        super.onCreate(savedInstanceState)
        SavedState.restore(savedInstanceState, this)
        context = this
        applyStatusBarColor()

        analyticsScreen?.let {
            analyticsManager.logScreen(it, analyticsBundle)
        }

    }

    /**
     * Runs before onCreate, so the injected langManager is not set yet and the language comes from
     * the static TranslationManager.getLanguage. Every resource lookup on this activity then uses
     * that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleContextWrapper.wrap(
                newBase, TranslationManager.getLanguage().code
            )
        )
    }

    private fun applyStatusBarColor() {
        // A status bar color can only be set from Lollipop on. The translucent flag is cleared and
        // system bar drawing is enabled first, or the color would not show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarColor != -1) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this@BaseActivity, statusBarColor)
        }
    }

    protected fun enableHomeButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    fun setHomeIndicator(@DrawableRes resId: Int) {
        supportActionBar?.setHomeAsUpIndicator(resId)
    }

    /**
     * The view model is scoped to this activity, so repeated calls with the same class return the
     * same instance, which is kept across configuration changes.
     */
    protected fun <T : ViewModel> obtainViewModel(modelClass: Class<T>): T{
        return ViewModelProviders.of(this, viewModelFactory).get(modelClass)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar up arrow behaves like the back button.
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun getLocalizedString(@StringRes resId: Int): String {
        return langManager.getString(resId)
    }

    fun handleError(
        error : ApiError?,
        listener: DialogInterface.OnDismissListener? = null
    ) {
        val errorCode = error?.errorCode
        // A null error or a null code shows the generic message, which still calls the listener
        // when closed.
        if (errorCode == null) {
            showGeneralErrorMessage(listener)
        } else {
            // This wrapper replaces the caller's listener, so the per-code action runs first and
            // the caller's listener runs after it.
            showErrorByCode(errorCode, object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    // Some error codes need follow-up navigation or a logout once the dialog closes
                    when(errorCode){
                        "1110", "1111" -> {
                            // The callback is empty, so nothing else happens here once logout
                            // finishes.
                            userRepo.logout {  }
                        }
                        "1013", "1014" -> {
                            startActivityOf(FlightResultsActivity::class.java)
                        }
                        "3001", "3002" -> {
                            startActivityOf(HotelResultActivity::class.java)
                        }
                        "4002" -> {
                            startActivityOf(CarResultActivity::class.java)
                        }
                        else -> {}
                    }
                    listener?.onDismiss(dialog)
                }
            })
        }
    }

    private fun showErrorByCode(errorCode: String, listener: DialogInterface.OnDismissListener?) {
        // Each branch puts the code itself into the {code} placeholder of its message. For
        // example, NETWORK_ERROR_CODE gets the network title and message, while any code not
        // listed takes both title and message from the translation lookup by that code.
        when (errorCode) {
            "PARSING_ERROR_CODE" -> {
                val errorMessageFormat = getLocalizedString(R.string.err_msg_general)
                showErrorMessage(errorMessage = errorMessageFormat.replace("{code}", errorCode), listener = listener)
            }
            "NETWORK_ERROR_CODE" -> {
                val errorMessageFormat = getLocalizedString(R.string.err_msg_network)
                val title = getLocalizedString(R.string.err_msg_network_title)

                showErrorMessage(title = title, errorMessage = errorMessageFormat.replace("{code}", errorCode), listener = listener)
            }
            "99999" -> {
                val errorMessageFormat = getLocalizedString(R.string.err_msg_general_without_code)
                showErrorMessage(errorMessage = errorMessageFormat.replace("{code}", errorCode), listener = listener)
            }
            else -> {
                val errorMessage = langManager.getErrorMessage(errorCode)
                val title = langManager.getErrorTitle(errorCode)
                showErrorMessage(title = title, errorMessage = errorMessage.replace("{code}", errorCode), listener = listener)
            }
        }
    }

    private fun showGeneralErrorMessage(listener: DialogInterface.OnDismissListener? = null) {
        showErrorMessage(errorMessage = getLocalizedString(R.string.err_msg_general_without_code), listener = listener)
    }

    fun showLocationError() {
        showErrorMessage(errorMessage = getLocalizedString(R.string.err_msg_location_error))
    }

    fun showErrorMessage(title: String? = null, errorMessage: String,
                         buttonText: String? = null, listener: DialogInterface.OnDismissListener? = null) {
        // A null buttonText falls back to the localized close label.
        val btn = buttonText ?: getLocalizedString(R.string.err_close_button)
        // The positive button has no click handler, so pressing it just dismisses the dialog. With
        // setCancelable(false), back presses and outside taps do not close it, so the button is
        // the user's only way to close it and trigger the dismiss listener.
        val alertDialog = AlertDialog.Builder(this@BaseActivity, R.style.AlsDialogTheme)
            .setMessage(errorMessage)
            .setIcon(R.drawable.error_dialog_icon)
            .setPositiveButton(btn, null)
            .setCancelable(false)
            .setOnDismissListener(listener)

        if (title != null) alertDialog.setTitle(title)

        alertDialog.show()
    }

    private fun startActivityOf(cls: Class<*>) {
        val intent = Intent(this, cls)
        // CLEAR_TOP closes every activity above an existing instance of the target in the task,
        // this one included, so screens do not pile up on return.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
