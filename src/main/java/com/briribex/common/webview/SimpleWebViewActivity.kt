/*
 * Shows one web page in an in-app WebView, taking its address from the "my_url_to_webview" extra
 * of the launching intent or of any later intent. onCreate wires the views and clients and then
 * calls loadUrlFromIntent, as onNewIntent also does; the url field that call sets is what the
 * open-in-browser button sends out. MarketWebViewClient hands "market" links to another app,
 * ProgressChromeClient feeds the progress bar and the header title, and the lifecycle calls pass
 * through to the WebView.
 */
package com.briribex.common.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briribex.android.velderex.R
import download.WebViewDownloadListener

class SimpleWebViewActivity : AppCompatActivity() {
    private var webView: WebView? = null
    private var url: String? = null
    private var progressBar: ProgressBar? = null
    private var titleView: TextView? = null
    private var urlView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        window.requestFeature(Window.FEATURE_PROGRESS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simplewebview_layout)
        titleView = findViewById<View>(R.id.textView_simple_web_view_title) as TextView
        urlView = findViewById<View>(R.id.textView_simple_web_view_url) as TextView
        findViewById<View>(R.id.button_simple_web_view_close).setOnClickListener { finish() }
        findViewById<View>(R.id.button_simple_web_view_open_in_browser).setOnClickListener {
            // The button opens the address last taken from an intent, not the page the user has
            // since navigated to; with no stored address the click does nothing.
            val uri = Uri.parse(url ?: return@setOnClickListener)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Starting only when some activity resolves the intent keeps startActivity from
            // throwing when no app can view the URI.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
        webView = (findViewById<View>(R.id.simple_webview) as WebView).apply {
            settings?.javaScriptEnabled = true
            requestFocus()
            webViewClient = MarketWebViewClient()
            webChromeClient = ProgressChromeClient()
            setDownloadListener(WebViewDownloadListener(this@SimpleWebViewActivity))
        }
        progressBar = findViewById<View>(R.id.webview_progressbar) as ProgressBar
        progressBar!!.progress = 0
        progressBar!!.visibility = View.VISIBLE
        intent?.let { loadUrlFromIntent(it) }
    }

    private fun loadUrlFromIntent(intent: Intent) {
        val url = intent.getStringExtra("my_url_to_webview")
        // The field is set even when the extra is null, so a later intent without it clears the
        // button's target while the old page stays on screen.
        this.url = url
        if (url != null) {
            webView?.loadUrl(url)
            urlView?.text = url
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        webView = null
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onBackPressed() {
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        loadUrlFromIntent(intent)
    }

    private inner class MarketWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            // Returning true stops the WebView from loading the URL itself; returning false lets
            // it load as usual.
            return try {
                if (uri.scheme == "market") {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    (view.context as Activity).startActivity(intent)
                    true
                } else {
                    false
                }
            } catch (ex: ActivityNotFoundException) {
                val uriSegments = Uri.parse(url)
                view.loadUrl("http://play.google.com/store/apps/" + uriSegments.host + "?" + uriSegments.query)
                true
            }
        }
    }

    private inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progress: Int) {
            // The bar goes back to 0 when loading reaches 100 instead of being hidden; for
            // example, 45 shows 45 and 100 shows 0.
            if (progress >= 100) {
                progressBar?.progress = 0
            } else {
                progressBar?.progress = progress
            }
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            titleView?.text = title
        }
    }
}
