package com.alnoza.nile.nileelectronics

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button

/**
 * Shown after checkout places an order. checkout calls finishAffinity() first, so this is the only
 * screen left: it offers the way back to main or to My Orders.
 */
class successfully_placed : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_successfully_placed)
        findViewById<Button>(R.id.placed_continue_bt).setOnClickListener {
            val intent = Intent(this@successfully_placed, main::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.placed_myorders_bt).setOnClickListener {
            val intent = Intent(this@successfully_placed, myorders::class.java)
            startActivity(intent)
        }
    }
}
