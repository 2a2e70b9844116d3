/*
 * Shows the EMI payment screen by inflating its layout; it holds no logic or state.
 */
package com.alnoza.nile.nileelectronics

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class emi_payment : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emi_payment)
    }
}
