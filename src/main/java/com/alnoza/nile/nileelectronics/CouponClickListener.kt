/*
 * Handles a tap on the coupon button. It hides the keyboard and reads the trimmed code. An
 * accepted code gets a loading dialog and is passed to CouponAppliedRunnable two seconds later. A
 * wrong or empty code resets offeravail to 0, re-clicks buyingopt_sta1 and shows the reason in a
 * Snackbar.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class CouponClickListener(val outer: buyingoptions, val tab1Myview: View, val layoutInflater: LayoutInflater): View.OnClickListener {
    override fun onClick(clickedView: View?) {
        val mainscreen=tab1Myview.findViewById<LinearLayout>(R.id.buying_opt_main)
        // The keyboard is hidden only when the main layout is found, and the rest runs either way.
        if(mainscreen!=null) {
            val inputMethodManager = outer.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(mainscreen.windowToken, 0)
        }



        // Blank or whitespace-only input counts as empty and takes the last branch.
        if (tab1Myview.findViewById<EditText>(R.id.offer_avail_text).text.trimEnd().trimStart() != "") {
            // The match ignores surrounding spaces and letter case, so a lower-case entry with
            // trailing spaces is accepted.
            if (tab1Myview.findViewById<EditText>(R.id.offer_avail_text).text.toString().trimEnd().trimStart().toUpperCase() == "GBMORYA") {

                val alertDialog = AlertDialog.Builder(outer.context)
                val alertDialog2 = alertDialog.create()
                val myview = layoutInflater.inflate(R.layout.loading, null)
                alertDialog2.setView(myview)
                alertDialog2.show()

                // Handler() binds to the looper of the click's thread, so the runnable runs on
                // that same thread.
                Handler().postDelayed(

                        //just for delaying for processbar
                        CouponAppliedRunnable(this, alertDialog2), 2000)
            } else {
                // Resetting to 0 drops any earlier accepted coupon before buyingopt_sta1 is
                // clicked again.
                outer.offeravail = 0
                tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).performClick()
                val view = tab1Myview.findViewById<View>(R.id.btn_buyopt)
                Snackbar.make(view, "Coupon Code Is Incorrect Or Might Be Expired", Snackbar.LENGTH_LONG).show()
            }
        } else {
            outer.offeravail = 0

            tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).performClick()
            val view = tab1Myview.findViewById<View>(R.id.btn_buyopt)
            Snackbar.make(view, "Coupon Code Cannot Be Empty", Snackbar.LENGTH_LONG).show()


        }
    }
}
