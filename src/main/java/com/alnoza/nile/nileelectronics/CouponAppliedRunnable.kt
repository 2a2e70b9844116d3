/*
 * Finishes an accepted coupon after CouponClickListener's two-second loading dialog by marking the
 * offer, re-clicking buyingopt_sta1, closing the dialog and showing a Snackbar.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Button

class CouponAppliedRunnable(val outer: CouponClickListener, val alertDialog2: AlertDialog) : Runnable {
    override fun run() {
        val view = outer.tab1Myview.findViewById<View>(R.id.btn_buyopt)
        // The flag is set before the click below, so it is already 1 when that click runs.
        outer.outer.offeravail=1
        outer.tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).performClick()
        alertDialog2.dismiss()
        Snackbar.make(view, "Coupon Code Applied Please Check New Prices", Snackbar.LENGTH_LONG).show()

    }
}
