/*
 * Shows a URL in a full-screen WebView. start packs the URL and title into the intent. onCreate
 * sets the title, enables Up and loads the page. Setting a plain WebViewClient makes link
 * navigation load inside this WebView instead of being handed to another app.
 */
package com.solnotro.salarycalc.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** Shows a web page, such as the privacy policy, under the given title. */
class WebViewActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        /**
         * Callers must pass an Activity, since this starts the screen with that activity's
         * startActivity.
         */
        fun start(activity: Activity, url: String, title: String) {
            activity.startActivity(
                Intent(activity, WebViewActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val web = WebView(this)
        web.webViewClient = WebViewClient()
        setContentView(web)
        web.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    /**
     * Up finishes this screen rather than navigating back inside the page history.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
