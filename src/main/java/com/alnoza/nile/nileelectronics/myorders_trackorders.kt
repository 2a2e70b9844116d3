/*
 * Shows the order-tracking layout and prints the "orderid" intent extra, which must be present, to
 * standard output.
 */
package com.alnoza.nile.nileelectronics

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class myorders_trackorders : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myorders_trackorders)
        var b=intent.extras
        var or=b.getString("orderid")
        println(or)
    }
}
