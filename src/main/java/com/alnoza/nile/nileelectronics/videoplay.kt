package com.alnoza.nile.nileelectronics

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

/**
 * Plays the YouTube video named by the "videoid" extra in a WebView on its embed page; "phoneid"
 * names the phone it belongs to. Without a video id it shows a short message instead.
 */
class videoplay : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videoplay)
        val videoid = intent.getStringExtra("videoid")
        val player = findViewById<WebView>(R.id.videoplay_web)
        if (videoid.isNullOrBlank()) {
            player.visibility = View.GONE
            findViewById<TextView>(R.id.videoplay_message).visibility = View.VISIBLE
        } else {
            player.settings.javaScriptEnabled = true
            player.webViewClient = WebViewClient()
            player.loadUrl("https://www.youtube.com/embed/$videoid")
        }
    }
}
