/*
 * Shows a booking's payment page in a WebView and turns where that page redirects into a success
 * or failure status screen. The caller starts it through Launcher with a PnrResponse extra.
 * onCreate reads that extra, and setupWebView then resets the WebView's state, installs both
 * clients and loads paymentURL. Redirects to other schemes go to other apps. A main-frame load
 * error is saved through the view model and shown in a dialog that backs out. Back steps through
 * the web history before it closes the screen.
 */
package com.torrotia.book.common.payment

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog

import com.torrotia.book.R
import com.torrotia.book.R.id as Ids
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.utils.Logger

class PaymentActivity : BaseActivity() {
	
	companion object Launcher {
		/**
		 * onCreate reads the extra back under the same "PNR_DATA" key and casts it to PnrResponse,
		 * so the two keys must stay the same.
		 */
		fun launch(pnrResponse: PnrResponse, callerActivity: Context) {
			val intent = Intent(callerActivity, PaymentActivity::class.java)
			intent.putExtra("PNR_DATA", pnrResponse)
			callerActivity.startActivity(intent)
		}
	}
	
	private lateinit var pnrResponse: PnrResponse
	private lateinit var viewModel: PaymentCacheViewModel
	
	override fun onCreate(savedInstanceState: Bundle?) {
		// This is set before super.onCreate, so pnrResponse already has a value if the base setup
		// reaches it, for example through analyticsScreen. A missing extra makes the cast throw.
		pnrResponse = intent.getSerializableExtra("PNR_DATA") as PnrResponse
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_payment)
		viewModel = obtainViewModel(PaymentCacheViewModel::class.java)
		setupWebView()
	}
	
	private fun setupWebView() {
		supportActionBar?.setTitle(getLocalizedString(R.string.payment_title))
		enableHomeButton()
		findViewById<WebView>(Ids.paymentWebView).settings.javaScriptEnabled = true
		findViewById<WebView>(Ids.paymentWebView).settings.setBuiltInZoomControls(false)
		findViewById<WebView>(Ids.paymentWebView).settings.setDisplayZoomControls(false)
		// Cache, form data, SSL choices and all cookies are cleared, so each payment starts
		// without state left from earlier pages.
		findViewById<WebView>(Ids.paymentWebView).clearCache(true)
		findViewById<WebView>(Ids.paymentWebView).clearFormData()
		findViewById<WebView>(Ids.paymentWebView).clearSslPreferences()
		val cookieManager = CookieManager.getInstance()
		cookieManager.removeSessionCookie()
		cookieManager.removeAllCookie()
		findViewById<WebView>(Ids.paymentWebView).settings.cacheMode = WebSettings.LOAD_NO_CACHE
		findViewById<WebView>(Ids.paymentWebView).webViewClient = object : WebViewClient() {
			// Returning true stops the WebView from loading the URL itself. Ordinary URLs are
			// loaded here by loadUrl, and the two booking-result URLs are matched without regard
			// to case.
			override fun shouldOverrideUrlLoading(webview: WebView, url: String): Boolean {
				Logger.info(msg = "Payment Redirection URL :" + url)
				// A tel: link, for example, goes to whatever app handles ACTION_VIEW for it and
				// never reaches the WebView.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
					try {
						startActivity(intent)
					} catch (e: ActivityNotFoundException) {
						// No installed app handles the scheme: the payment page stays as it is.
						e.printStackTrace()
					}
					return true
				}
				
				if (url.toLowerCase().contains("BookWebCartFail.do?creditPG=fail".toLowerCase())) {
					navigateToStatus(false)
					// The page is blanked so the gateway's failure page does not stay behind the
					// status screen.
					webview.loadUrl("about:blank")
				} else if (url.toLowerCase().contains("BookedInformation.do".toLowerCase())) {
					// This URL is not loaded. Only processBooking=true counts as success; "TRUE",
					// any other value or a missing parameter gives false.
					val isSuccessPayment = isProcessBookingUrl(url)
					navigateToStatus(isSuccessPayment)
				} else {
					webview.loadUrl(url)
				}
				return true
			}
			
			override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
				// The spinner is shown on each page start and hidden when that page finishes.
				findViewById<ProgressBar>(Ids.paymentLoadingView).visibility = View.VISIBLE
			}
			
			override fun onPageFinished(view: WebView, url: String) {
				findViewById<ProgressBar>(Ids.paymentLoadingView).visibility = View.GONE
			}
			
			override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
				try {
					// This keeps the default handling of SSL errors, which cancels the load, and
					// only catches what that call throws.
					super.onReceivedSslError(view, handler, error)
				} catch (error: Throwable) {
					error.printStackTrace()
				}
			}
			
			// The older error callback is also the shared path that the newer overload forwards
			// to.
			override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
				try {
					if (failingUrl.endsWith(".ico") || failingUrl.endsWith(".svg") || failingUrl.endsWith(".png") || failingUrl.endsWith(".jpg")) {
						return // Failed image loads are ignored
					}
					
					// The error is saved together with pnrResponse before the dialog opens.
					// Closing the dialog runs onBackPressed, which goes back one page or closes
					// the screen.
					viewModel.savePaymentResult(PaymentPageError(errorCode, description, failingUrl), pnrResponse)
					
					val message = getString(R.string.payment_error_message)
					showErrorMessage(errorMessage = message, listener = DialogInterface.OnDismissListener { onBackPressed() })
				} catch (error: Throwable) {
					error.printStackTrace()
				}
			}
			
			// The newer callback fires for every resource, so it passes on only main-frame
			// failures, converted to the older arguments.
			@TargetApi(Build.VERSION_CODES.M)
			override fun onReceivedError(webview: WebView, req: WebResourceRequest, rerr: WebResourceError) {
				try {
					// Only the page itself failing is a payment page error, not one of its scripts,
					// style sheets or images.
					if (req.isForMainFrame) onReceivedError(webview, rerr.errorCode, rerr.description.toString(), req.url.toString())
				} catch (error: Throwable) {
					error.printStackTrace()
				}
			}
		}
		
		findViewById<WebView>(Ids.paymentWebView).webChromeClient = object : WebChromeClient() {
			// The dialog cannot be cancelled, so the page's confirm() always gets either confirm
			// or cancel. Returning true tells the WebView that the dialog is handled here.
			override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
				AlertDialog.Builder(this@PaymentActivity, R.style.AlsDialogTheme)
						.setMessage(message)
						.setPositiveButton(getLocalizedString(R.string.payment_js_confirm_yes_button)) { _, _ -> result.confirm() }
						.setNegativeButton(getLocalizedString(R.string.payment_js_confirm_no_button)) { _, _ -> result.cancel() }
						.setCancelable(false)
						.show()
				return true
			}
			
			// This is the same as onJsConfirm but has one button, which always confirms.
			override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
				AlertDialog.Builder(this@PaymentActivity, R.style.AlsDialogTheme)
						.setMessage(message)
						.setPositiveButton(getLocalizedString(R.string.payment_js_confirm_ok_button)) { _, _ -> result.confirm() }
						.setCancelable(false)
						.show()
				return true
			}
		}
		// The URL is loaded last, so both clients are in place before the first page starts.
		loadPaymentUrl()
	}
	
	private fun loadPaymentUrl() {
		findViewById<WebView>(Ids.paymentWebView).loadUrl(pnrResponse.paymentURL)
	}
	
	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		return when (item?.itemId) {
			android.R.id.home -> {
				onBackPressed()
				// This return leaves onOptionsItemSelected directly with true.
				return true
			}
			
			else -> {
				super.onOptionsItemSelected(item)
			}
		}
	}
	
	override fun onBackPressed() {
		// Back moves through the payment pages first and leaves the screen only when there is no
		// history left.
		if (findViewById<WebView>(Ids.paymentWebView).canGoBack())
			findViewById<WebView>(Ids.paymentWebView).goBack()
		else
			super.onBackPressed()
	}
	
	private fun isProcessBookingUrl(url: String): Boolean {
		val isSuccess = Uri.parse(url).getQueryParameter("processBooking")
		return isSuccess != null && isSuccess == "true"
	}
	
	private fun navigateToStatus(isSuccess: Boolean) {
		PaymentStatusActivity.launch(pnrResponse, isSuccess, this)
	}
	
	/**
	 * The when covers every ProductType with no else branch, so adding a new type requires a
	 * screen name here.
	 */
	override val analyticsScreen
		get() = when (pnrResponse.source) {
			ProductType.FLIGHTS -> ScreenName.FLIGHT_PAYMENT_SCREEN
			ProductType.HOTELS -> ScreenName.HOTEL_PAYMENT_SCREEN
			ProductType.CARS -> ScreenName.CAR_PAYMENT_SCREEN
		}
	
}
