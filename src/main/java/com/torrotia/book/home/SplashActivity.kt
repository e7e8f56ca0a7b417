/*
 * Shows the splash screen, starts loading configuration for production at once and moves to
 * HomeActivity when the load succeeds. The status LiveData drives the UI. Loading shows the
 * spinner and disables the environment buttons. An error hides the spinner, re-enables the buttons
 * and passes the error to handleError, and success navigates away.
 */
package com.torrotia.book.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.api.Environment
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.setEnabledWithAlpha

class SplashActivity : BaseActivity() {

    private val splashViewModel by lazy { obtainViewModel(ConfigStatusViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()

        findViewById<TextView>(Ids.slogan_text_view).text = getLocalizedString(R.string.splash_slogan)

        // A null result or status matches no branch and leaves the screen unchanged.
        splashViewModel.status.observe(this, Observer {
            val status = it?.status
            if (status == ResultStatus.LOADING) {
                findViewById<ProgressBar>(Ids.splash_loading_view).visibility = View.VISIBLE
                findViewById<TextView>(Ids.production_button).setEnabledWithAlpha(false)
                findViewById<TextView>(Ids.staging_button).setEnabledWithAlpha(false)
            } else if (status == ResultStatus.ERROR) {
                // INVISIBLE rather than GONE keeps the spinner's space in the layout.
                findViewById<ProgressBar>(Ids.splash_loading_view).visibility = View.INVISIBLE
                findViewById<TextView>(Ids.production_button).setEnabledWithAlpha(true)
                findViewById<TextView>(Ids.staging_button).setEnabledWithAlpha(true)
                handleError(it.error)
            } else if (status == ResultStatus.SUCCESS) {
                openHome(this)
            }
        })

        findViewById<TextView>(Ids.production_button).setOnClickListener(DebouncedClickListener {
            splashViewModel.loadConfig(Environment.PRODUCTION)
        })

        findViewById<TextView>(Ids.staging_button).setOnClickListener(DebouncedClickListener {
            splashViewModel.loadConfig(Environment.STAGING)
        })

        // Both environment buttons are hidden, so the load starts on production without any input,
        // and their listeners act only if the buttons are made visible.
        findViewById<TextView>(Ids.production_button).visibility = View.GONE
        findViewById<TextView>(Ids.staging_button).visibility = View.GONE

        splashViewModel.loadConfig(Environment.PRODUCTION)
    }

    /**
     * Observers are removed before navigating so that a further SUCCESS emission cannot start
     * HomeActivity again. finish removes the splash from the back stack.
     */
    private fun openHome(context: Context) {
        // Remove observers from view model.
        splashViewModel.status.removeObservers(this)
        val loginIntent = Intent(context, HomeActivity::class.java)
        startActivity(loginIntent)
        finish()
    }

    override val analyticsScreen: ScreenName? = ScreenName.SPLASH_SCREEN

}
