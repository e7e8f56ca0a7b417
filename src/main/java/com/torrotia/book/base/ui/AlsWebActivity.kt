/*
 * Shows one URL in a WebView screen, set up from intent extras that openUrl writes and onCreate
 * reads back. openUrl stores the address, title and the zoom, print and interactive flags under
 * string keys. onCreate sets the action bar title, configures the WebView and its progress bar,
 * and loads the URL after resolvePlaceholders. printAllowed is fixed in onCreate and read when the
 * options menu is built, so the print item appears only if the caller asked for it and the device
 * runs KitKat or later. Back presses step through the WebView history before leaving the screen.
 */
package com.torrotia.book.base.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.torrotia.book.R
import com.torrotia.book.R.id as ViewIds
import com.torrotia.book.utils.resolvePlaceholders

class AlsWebActivity : BaseActivity() {
    companion object {
        /**
         * The keys must match those read in onCreate; note that isInteractive defaults to true
         * here but to false when the extra is missing on the reading side.
         */
        fun openUrl(
            callerActivity: AppCompatActivity,
            url: String,
            title: String,
            isInteractive: Boolean = true,
            allowZoom: Boolean = false,
            allowPrint: Boolean = false
        ) {
            val intent = Intent(callerActivity, AlsWebActivity::class.java)
            intent.putExtra("URL_TO_OPEN", url)
            intent.putExtra("SCREEN_TITLE", title)
            intent.putExtra("ALLOW_PRINT", allowPrint)
            intent.putExtra("ALLOW_ZOOM", allowZoom)
            intent.putExtra("IS_INTERACTIVE", isInteractive)
            callerActivity.startActivity(intent)
        }
    }

    private var printMenuItem: MenuItem? = null
    private var printAllowed = false
    /**
     * Captured before super.attachBaseContext and used only by printPage to look up the print
     * service; attachBaseContext runs before onCreate, so it is set by the time any menu item can
     * be chosen.
     */
    private lateinit var originalContext: Context

    override fun attachBaseContext(newBase: Context) {
        originalContext = newBase
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        val urlToOpen = intent.getStringExtra("URL_TO_OPEN")
        val screenTitle = intent.getStringExtra("SCREEN_TITLE")
        val allowZoom = intent.getBooleanExtra("ALLOW_ZOOM", false)
        val isInteractive = intent.getBooleanExtra("IS_INTERACTIVE", false)
        // Both conditions are needed: a caller asking for printing on an API 18 device still gets
        // printAllowed false, which hides the menu item.
        printAllowed = intent.getBooleanExtra("ALLOW_PRINT", false) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT


        supportActionBar?.title = screenTitle
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        findViewById<WebView>(ViewIds.als_web_view).apply {
            settings.javaScriptEnabled = true
            settings.displayZoomControls = false
            // With zoom off, built-in zoom and the wide viewport both stay off and the initial
            // scale is left at the WebView default.
            settings.builtInZoomControls = allowZoom
            settings.useWideViewPort = allowZoom
            if (allowZoom) {
                setInitialScale(1)
            }
            // isInteractive decides whether tapped links load in this same WebView or are
            // swallowed.
            webViewClient = UrlLoadingWebViewClient(isInteractive)
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The bar hides only at exactly 100; any other value, such as 40, shows it
                    // again.
                    this@AlsWebActivity.findViewById<ProgressBar>(ViewIds.als_web_view_loading).visibility =
                            if (newProgress == 100) View.GONE else View.VISIBLE
                }
            }
            loadUrl(urlToOpen.resolvePlaceholders())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.print_menu, menu)
        printMenuItem = menu?.findItem(R.id.menu_item_print)
        printMenuItem?.isVisible = printAllowed
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Matches by id against the item found in onCreateOptionsMenu; anything else, such as the
        // up arrow, goes to the base class.
        if (item?.itemId == printMenuItem?.itemId) {
            printPage()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onBackPressed() {
        // Steps back in the page history first, so the activity closes only once there is no
        // earlier page.
        if (findViewById<WebView>(ViewIds.als_web_view).canGoBack()) {
            findViewById<WebView>(ViewIds.als_web_view).goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun printPage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (originalContext.getSystemService(Context.PRINT_SERVICE) as? PrintManager)?.let { printManager ->
                val jobName = getString(R.string.app_name) + " Document"

                printManager.print(
                    jobName, findViewById<WebView>(ViewIds.als_web_view)
                        .run {
                            // From Lollipop the adapter takes the job name; the older no-argument
                            // variant is used below that, and the job gets default print
                            // attributes.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                createPrintDocumentAdapter(jobName)
                            } else {
                                createPrintDocumentAdapter()
                            }
                        }, PrintAttributes.Builder().build()
                )
            }
        }
    }
}
