package com.briribex.android.velderex

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher screen: hosts the main navigation graph (res/xml/nav_main.xml), whose start is
 * MainFragment. Every other screen is reached from there. A tapped push notification starts it
 * too (PushActionHandler), as the root of the task it builds.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
