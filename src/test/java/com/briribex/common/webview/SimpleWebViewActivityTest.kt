package com.briribex.common.webview

import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.webkit.WebView
import android.widget.TextView
import com.briribex.android.velderex.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.cloud.CloudStandInServer
import java.io.File

/**
 * The web screen opens the address its intent names, a page of the stand-in server, and hands a
 * file link of the page to the system's download manager.
 */
@RunWith(RobolectricTestRunner::class)
class SimpleWebViewActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: CloudStandInServer
    private var controller: ActivityController<SimpleWebViewActivity>? = null

    @Before
    fun startServer() {
        server = CloudStandInServer.startFor(app)
    }

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    @Test
    fun opensThePageOfItsIntentAndDownloadsItsFileLinks() {
        val base = "http://127.0.0.1:${server.port}/static-resource/stickers/"
        val page = base + "stickers-info.json"
        val intent = Intent(app, SimpleWebViewActivity::class.java).putExtra("my_url_to_webview", page)
        controller = Robolectric.buildActivity(SimpleWebViewActivity::class.java, intent).setup()
        val activity = controller!!.get()

        val webView = shadowOf(activity.findViewById<WebView>(R.id.simple_webview))
        assertEquals(page, webView.lastLoadedUrl)
        assertEquals(page, activity.findViewById<TextView>(R.id.textView_simple_web_view_url).text.toString())

        // A link to a file, as the web view hands it on.
        webView.downloadListener.onDownloadStart(base + "animals/animals.zip", "WebView", null, "application/zip", 0)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(base + "animals/animals.zip", request.uri.toString())
        assertEquals(File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "animals.zip").path, request.destination.path)

        // A link the download manager cannot fetch (a data: address in the page) is left alone.
        webView.downloadListener.onDownloadStart("data:text/plain,hello", "WebView", null, "text/plain", 5)
        assertEquals(1, downloads.requestCount)
    }
}
