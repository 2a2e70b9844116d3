/*
 * Displays the activity_register_images layout; it adds no state, listeners or logic.
 */
package com.alnoza.nile.nileelectronics

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class register_images : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_images)
    }
}
