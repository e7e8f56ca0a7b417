/*
 * Takes over every link navigation in a WebView. Both overloads return true, so the WebView never
 * follows the link on its own. Only when loadInWebView is set do they load the requested URL back
 * into the same view; otherwise a tapped link does nothing.
 */
package com.torrotia.book.base.ui

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

class UrlLoadingWebViewClient constructor(private val loadInWebView: Boolean) : WebViewClient() {

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (loadInWebView) {
            view?.loadUrl(url)
        }
        return true
    }

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (loadInWebView) {
            view?.loadUrl(request?.url.toString())
        }
        return true
    }
}
