/*
 * Shows the navigation menu: a list fed by the menu items of HomeMenuViewModel, a call-us button
 * and a version label. onCreateView gets the view model before inflating the layout. onViewCreated
 * then observes the view model's items into a MenuAdapter and installs one click handler that
 * dispatches on each item's NavMenuType. Several actions open another screen or an outside app and
 * then log an analytics event through a track method, while logout first waits for a confirmation
 * dialog. The call-us button opens CallUsDialog and dials whichever number is picked.
 */
package com.torrotia.book.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.auth.AuthActivity
import com.torrotia.book.base.ui.AlsWebActivity
import com.torrotia.book.base.ui.BaseFragment
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.common.config.HomeNavMenuItem
import com.torrotia.book.common.config.NavMenuType
import com.torrotia.book.myBooking.MyBookingActivity
import com.torrotia.book.settings.SettingsActivity
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.dialPhone
import com.torrotia.book.utils.launchActivity
import com.torrotia.book.utils.openAppStore
import com.torrotia.book.utils.sendSupportEmail
import com.torrotia.book.utils.toSnakeCase

class HomeMenuFragment : BaseFragment() {

    private lateinit var viewModel: HomeMenuViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // This is set here because onViewCreated reads viewModel straight away, and Android calls
        // onCreateView before onViewCreated, so the lateinit is filled by then.
        viewModel = getViewModel(HomeMenuViewModel::class.java)

        return inflater.inflate(R.layout.fragment_home_nav_menu, container, false)
    }

    override fun setupViews() {

        view!!.findViewById<TextView>(R.id.home_menu_contact_text).text = translate(R.string.home_menu_call_us)
        // The version text is the fixed string 5.1.0, inserted into the translated format.
        view!!.findViewById<TextView>(R.id.home_menu_version).text = translateFormat(R.string.home_menu_version, "5.1.0")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = MenuAdapter(imagesManager)
        val layoutManager = LinearLayoutManager(appContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        val menuList = view.findViewById<RecyclerView>(R.id.home_menu_list)
        // Tells RecyclerView that adapter changes don't alter the size of the list view itself, so
        // it can skip relaying the list out.
        menuList.setHasFixedSize(true)
        menuList.adapter = adapter
        menuList.layoutManager = layoutManager

        // The fragment is the lifecycle owner, so updates arrive only while it is started and stop
        // once it is destroyed.
        viewModel.uiMenuItems.observe(this, MenuListObserver(adapter))

        adapter.itemClickListener = { _, item ->

            when (item.type) {
                NavMenuType.LOGIN -> {
                    // When the user is already logged in, the LOGIN item does nothing.
                    if (!viewModel.isLoggedIn()) {
                        AuthActivity.start(baseActivity)
                    }
                }
                NavMenuType.MY_BOOKINGS -> {
                    MyBookingActivity.start(baseActivity)
                    trackBookingsView()
                }
                NavMenuType.SETTINGS -> baseActivity.launchActivity(SettingsActivity::class.java)
                NavMenuType.INTERNAL_LINK -> {
                    // A null meta_data opens an empty URL, and the page title is the translation
                    // of titleResKey.
                    AlsWebActivity.openUrl(baseActivity as AppCompatActivity, item.meta_data ?: "", langManager.getTranslation(item.titleResKey), false)

                    trackMenuItemView(item)
                }
                NavMenuType.RATE_US -> {

                    // Without meta_data, the store page for this app's own package is opened.
                    baseActivity.openAppStore(item.meta_data ?: baseActivity.packageName)
                    trackRateUsClick()
                }
                NavMenuType.EMAIL -> {
                    baseActivity.sendSupportEmail(item.meta_data ?: "", translate(R.string.home_menu_support_email_subject))
                    trackFeedbackClick()
                }
                NavMenuType.LOGOUT -> {

                    // viewModel.logout runs only from the positive button; the negative button has
                    // no listener and just closes the dialog.
                    AlertDialog.Builder(baseActivity, R.style.AlsDialogTheme)
                            .setMessage(translate(R.string.logout_dialog_message))
                            .setPositiveButton(translate(R.string.logout_dialog_ok)) { _, _ ->

                                viewModel.logout()
                            }
                            .setNegativeButton(translate(R.string.logout_dialog_cancel), null)
                            .show()
                }
                // Items with no type are ignored.
                null -> {}
            }
        }

        view.findViewById<FrameLayout>(R.id.home_menu_contact_button).setOnClickListener(DebouncedClickListener {

            showCallUsDialog()
            trackCallUsClick()

        })
    }

    private fun showCallUsDialog() {

        val dialog = CallUsDialog(appContext, langManager)
        // The callback runs when a number is tapped, and a null number dials an empty string.
        dialog.callback = {

            baseActivity.dialPhone(it.number ?: "")
        }
        dialog.show()
    }

    private fun trackBookingsView() {

        // Every track method sends a custom_event bundle with the same four keys, the category
        // hamburger and the main screen name; only the action and the label differ.
        val b = Bundle().apply {
            putString("event_category", "hamburger")
            putString("event_action", "bookings")
            putString("event_label", "booking_list_viewed")
            putString("screen_name", ScreenName.MAIN_SCREEN.analyticsName)
        }
        analyticsManager.logEvent("custom_event", b)
    }

    private fun trackMenuItemView(item: HomeNavMenuItem) {

        // The action comes from the translated title in snake case. For example, a title that
        // becomes help_center gives the action help_center and the label help_center_viewed.
        val menu = langManager.getTranslation(item.titleResKey, true).toSnakeCase()
        val b = Bundle().apply {
            putString("event_category", "hamburger")
            putString("event_action", menu)
            putString("event_label", "${menu}_viewed")
            putString("screen_name", ScreenName.MAIN_SCREEN.analyticsName)
        }
        analyticsManager.logEvent("custom_event", b)
    }

    private fun trackRateUsClick() {

        val b = Bundle().apply {
            putString("event_category", "hamburger")
            putString("event_action", "rate_us")
            putString("event_label", "rate_us_clicked")
            putString("screen_name", ScreenName.MAIN_SCREEN.analyticsName)
        }
        analyticsManager.logEvent("custom_event", b)
    }

    private fun trackFeedbackClick() {

        val b = Bundle().apply {
            putString("event_category", "hamburger")
            putString("event_action", "feedback")
            putString("event_label", "feedback_clicked")
            putString("screen_name", ScreenName.MAIN_SCREEN.analyticsName)
        }
        analyticsManager.logEvent("custom_event", b)
    }

    private fun trackCallUsClick() {

        val b = Bundle().apply {
            putString("event_category", "hamburger")
            putString("event_action", "call_us")
            putString("event_label", "call_country_clicked")
            putString("screen_name", ScreenName.MAIN_SCREEN.analyticsName)
        }
        analyticsManager.logEvent("custom_event", b)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class MenuListObserver (
        private val adapter : MenuAdapter
    ) : Observer<List<HomeNavMenuItem>?> {

        override fun onChanged(t: List<HomeNavMenuItem>?) {

            // A null list is ignored, so the adapter keeps its previous items; otherwise a mutable
            // copy of the list replaces them.
            t?.let { adapter.items = it.toMutableList() }
        }

    }

}
