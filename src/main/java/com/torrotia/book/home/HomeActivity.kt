/*
 * Hosts the main screen: a toolbar with a navigation drawer, three buttons that open the flight,
 * car and hotel search screens, and two notice panels whose visibility the view model drives.
 * onCreate wires these in order. It asks the view model to refresh the user, builds the drawer
 * toggle and menu fragment, subscribes to the update-required signal and starts the version check,
 * attaches the search buttons, then fills the notice texts and subscribes to the hard-cutoff flag.
 * The drawer toggle created there is later used by onPostCreate and onConfigurationChanged. Drawer
 * openings are reported to analytics only while the activity is resumed.
 */
package com.torrotia.book.home

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.common.ConfigHolder
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.cars.search.CarSearchActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.flights.search.FlightSearchActivity
import com.torrotia.book.hotel.search.HotelSearchActivity
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.fadeOut
import com.torrotia.book.utils.finishAndExit
import com.torrotia.book.utils.hide
import com.torrotia.book.utils.openAppStore
import com.torrotia.book.utils.show
import com.torrotia.book.utils.toSpanned

class HomeActivity : BaseActivity(), DrawerLayout.DrawerListener {

    /**
     * Created on first access through obtainViewModel. Both observers and all click handlers use
     * this same instance, including its countryCode for the store links.
     */
    private val homeViewModel: HomeViewModel by lazy { obtainViewModel(HomeViewModel::class.java) }

    /**
     * Assigned in setupDrawer during onCreate. onPostCreate and onConfigurationChanged read it, so
     * they depend on onCreate having reached setupDrawer first.
     */
    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById(Ids.main_screen_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // Clears the activity title so no title text is set on the toolbar beside the drawer
        // indicator.
        title = null
        homeViewModel.refreshUser()
        setupDrawer()
        // Registers the update dialog observer and then starts the version check, so the dialog
        // can appear while this screen is being created.
        observeForceUpdate()

        // Each search button is wrapped in DebouncedClickListener. Flights opens with a plain
        // intent, while cars and hotels use their own start helpers.
        findViewById<ImageView>(Ids.main_screen_flights_button).setOnClickListener(
            DebouncedClickListener {
                startActivity(Intent(this, FlightSearchActivity::class.java))
            }
        )

        findViewById<ImageView>(Ids.main_screen_cars_button).setOnClickListener(
            DebouncedClickListener {
                CarSearchActivity.start(this)
            }
        )

        findViewById<ImageView>(Ids.main_screen_hotels_button).setOnClickListener(
            DebouncedClickListener {
                HotelSearchActivity.start(this)
            }
        )

        bindTexts()
    }

    /**
     * Fills the hard-cutoff and migration panels with strings from langManager and wires their
     * buttons. Both download buttons open the store with the view model's countryCode. The two
     * body texts go through toSpanned, so they can carry markup, while the other labels are set as
     * plain strings.
     */
    private fun bindTexts() {
        findViewById<TextView>(Ids.hardCutoffHeader).text = langManager.getString(R.string.hard_cutoff_header)
        findViewById<TextView>(Ids.hardCutoffContent).text = langManager.getString(R.string.hard_cutoff_content).toSpanned()
        findViewById<TextView>(Ids.hardCutoffFlights).text = langManager.getString(R.string.hard_cutoff_airlines)
        findViewById<TextView>(Ids.hardCutoffHotels).text = langManager.getString(R.string.hard_cutoff_hotels)
        findViewById<TextView>(Ids.hardCutoffHolidays).text = langManager.getString(R.string.hard_cutoff_holidays)
        findViewById<TextView>(Ids.hardCutoffOffers).text = langManager.getString(R.string.hard_cutoff_offers)
        findViewById<TextView>(Ids.hardCutoffDownloadButton).text = langManager.getString(R.string.hard_cutoff_download)
        findViewById<TextView>(Ids.hardCutoffDownloadHint).text = langManager.getString(R.string.hard_cutoff_hint)

        findViewById<TextView>(Ids.migrationHeader).text = langManager.getString(R.string.migration_header)
        findViewById<TextView>(Ids.migrationContent).text = langManager.getString(R.string.hard_cutoff_content).toSpanned()
        findViewById<TextView>(Ids.migrationDownloadButton).text = langManager.getString(R.string.hard_cutoff_download)
        findViewById<TextView>(Ids.migrationDownloadHint).text = langManager.getString(R.string.migration_download_hint)
        findViewById<TextView>(Ids.migrationNotNowButton).text = langManager.getString(R.string.migration_not_now_button)

        findViewById<TextView>(Ids.hardCutoffDownloadButton).setOnClickListener(DebouncedClickListener {
            openAppStore(homeViewModel.countryCode)
        })

        findViewById<TextView>(Ids.migrationDownloadButton).setOnClickListener(DebouncedClickListener {
            openAppStore(homeViewModel.countryCode)
        })

        // Only fades this panel out and stores nothing, so a later false value from hardCutoff
        // shows the migration holder again.
        findViewById<TextView>(Ids.migrationNotNowButton).setOnClickListener(DebouncedClickListener {
            val migrationHolder = findViewById<LinearLayout>(Ids.migrationHolder)
            migrationHolder.fadeOut()
        })

        // The two states exclude each other. True shows only the hard-cutoff panel and hides the
        // search buttons and the migration panel. False restores the buttons and the migration
        // panel and hides the cutoff panel. Null also takes the else branch because of the
        // explicit == true check.
        homeViewModel.hardCutoff.observe(this, Observer {
            if (it == true) {
                findViewById<View>(Ids.main_screen_buttons_holder).hide()
                findViewById<LinearLayout>(Ids.migrationHolder).hide()
                findViewById<LinearLayout>(Ids.hardCutoffHolder).show()
            } else {
                findViewById<View>(Ids.main_screen_buttons_holder).show()
                findViewById<LinearLayout>(Ids.migrationHolder).show()
                findViewById<LinearLayout>(Ids.hardCutoffHolder).hide()
            }
        })
    }

    /**
     * Builds a new localized update dialog each time updateRequired emits. When forceUpdate is
     * true the user can only go to the store or exit the app. When it is false, either button
     * closes the dialog.
     */
    private fun observeForceUpdate() {
        homeViewModel.updateRequired.observe(this, Observer { forceUpdate ->

            val versionConfig = ConfigHolder.getLatestVersion()
            // Reads the message key from the latest version entry held by ConfigHolder, which may
            // be absent.
            val messageKey = versionConfig?.updateMessageKey ?: ""
            val message = langManager.getTranslation(messageKey)
            val positiveBtn = getLocalizedString(R.string.force_update_positive_btn)
            val negativeBtn = getLocalizedString(
                if (forceUpdate) R.string.force_update_negative_btn_force else R.string.force_update_negative_btn_optional
            )

            val dialog = AlertDialog.Builder(this, R.style.AlsDialogTheme)
                .setTitle(getLocalizedString(R.string.force_update_dialog_title))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveBtn, null)
                .setNegativeButton(negativeBtn, null)
                .create()

            // The buttons are registered with null listeners above and replaced here, once the
            // dialog is shown and the button views exist. Replacing their click listeners also
            // bypasses the automatic dismiss, which is what keeps the forced dialog on screen.
            dialog.setOnShowListener {
                val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton.setOnClickListener {
                    openAppStore(homeViewModel.countryCode)
                    // In forced mode the dialog stays up while the store opens. Only the
                    // optional prompt closes.
                    if (!forceUpdate)
                        dialog.dismiss()
                }
                val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                negativeButton.setOnClickListener {
                    if (forceUpdate)
                        // Forced mode has no dismiss path, so declining ends the app through
                        // finishAndExit.
                        finishAndExit()
                    else
                        dialog.dismiss()
                }
            }
            dialog.show()

        })
        // Called after the observer is attached, so the result of the check reaches the dialog
        // code above.
        homeViewModel.checkAppVersion()
    }

    private fun setupDrawer() {
        // The two zero arguments fill the open and close description string resource slots.
        drawerToggle = ActionBarDrawerToggle(
            this,
            findViewById(Ids.home_drawer_layout),
            findViewById(Ids.main_screen_toolbar),
            0,
            0
        )
        val drawer = findViewById<DrawerLayout>(Ids.home_drawer_layout)
        // The toggle listens to the drawer so its indicator follows the drawer's movement. The
        // activity's own listener is added separately in onResume.
        drawer.addDrawerListener(drawerToggle)
        drawerToggle.isDrawerIndicatorEnabled = true

        // The menu fragment goes into the menu_drawer container under the tag main_menu_drawer.
        // commitAllowingStateLoss lets the commit go ahead even if state has already been saved.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.menu_drawer, HomeMenuFragment(), "main_menu_drawer")
            .commitAllowingStateLoss()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the indicator with the drawer's open or closed state after any restored state has
        // been applied.
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * Back first closes an open start drawer and leaves the screen only when that drawer is
     * closed.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(Ids.home_drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else
            super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the removal in onPause, so onDrawerOpened, and the analytics event it sends,
        // fire only while the activity is resumed.
        findViewById<DrawerLayout>(Ids.home_drawer_layout).addDrawerListener(this)
    }

    override fun onPause() {
        super.onPause()
        findViewById<DrawerLayout>(Ids.home_drawer_layout).removeDrawerListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // Do nothing
    }

    /**
     * Fires on any opening, whether by tapping the indicator or by swiping, so the hamburger event
     * counts both.
     */
    override fun onDrawerOpened(drawerView: View) {
        trackHamburgerClick()
    }

    override fun onDrawerClosed(drawerView: View) {
        // Do nothing
    }

    override fun onDrawerStateChanged(newState: Int) {
        // Do nothing
    }

    override val analyticsScreen: ScreenName = ScreenName.MAIN_SCREEN

    /**
     * Sends a custom_event with fixed category, action and label values plus this screen's
     * analytics name.
     */
    private fun trackHamburgerClick() {
        val data = Bundle()
        data.putString("event_category", "hamburger")
        data.putString("event_action", "hamburger_menu_clicked")
        data.putString("event_label", "hamburger_menu_clicked")
        data.putString("screen_name", analyticsScreen.analyticsName)
        analyticsManager.logEvent("custom_event", data)
    }

}
