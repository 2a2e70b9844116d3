/*
 * Reads one product record from a Firebase snapshot and copies its variant flags, RAM and storage
 * sizes, name, brand and image onto fields of the `buyingoptions` fragment. Then it gives each of
 * the five variant buttons a click handler. The handler highlights that button, writes a
 * RAM/storage title, builds a new price list adapter and records the chosen variant in
 * `checkoutversion`. The handlers read the fragment's fields only when clicked, so the fields and
 * the view are state shared between the copy step and the UI step. The order matters: fields
 * first, then handlers, then a programmatic click on the first button, then resizing of buttons
 * 2–5.
 */
package com.alnoza.nile.nileelectronics

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Copies one product's variant fields from a snapshot onto the fragment and wires the five variant
 * buttons.
 */
class BuyingOptionsDataListener(
    private val fragment: buyingoptions,
    private val tab1Myview: View
) : ValueEventListener {
    /**
     * Builds this listener from a `PhonePricesListener` by passing that object's `outer` and
     * `tab1Myview` as the fragment and the root view.
     */
    constructor(outer: PhonePricesListener) : this(outer.outer, outer.tab1Myview)

    /**
     * Only logs. The UI and the fragment fields keep whatever they held before.
     */
    override fun onCancelled(p0: DatabaseError?) {
        println("Cancelled")
    }

    /**
     * A null snapshot throws at `p0!!`. A snapshot whose node does not exist does nothing at all:
     * no fields are copied, no handlers are set and no button is clicked.
     */
    override fun onDataChange(p0: DataSnapshot?) {
        if (p0!!.exists()) {

            // This unchecked cast assumes the node has named children. A leaf or list value at
            // this location fails with a ClassCastException before any field is touched.
            val td3 = p0.value as HashMap<String, Any>


            // Keys are matched exactly and case-sensitively, so "ram" or "Variant 2" fall through
            // and are ignored, as is any other unknown key. Every matched value is stored through
            // `toString()`, so a numeric 8 is stored as the text "8".
            for (key in td3.keys) {

                val value = td3[key].toString()
                // Only the presence of the key counts: `{"Varient 2": false}` still sets
                // `varient2` to "true". Flags are only ever set to "true" here, so a "true" left
                // by an earlier snapshot stays in place if a later snapshot lacks the key.
                if (key.equals("Varient 2")) {
                    fragment.varient2 = "true"
                } else if (key.equals("Varient 3")) {
                    fragment.varient3 = "true"
                } else if (key.equals("Varient 4")) {
                    fragment.varient4 = "true"
                } else if (key.equals("Varient 5")) {
                    fragment.varient5 = "true"
                } else if (key.equals("Ram")) {
                    // The unsuffixed "Ram" key feeds variant 1, and "Ram 2" to "Ram 5" feed the
                    // others. "Internal Storage" follows the same pattern below.
                    fragment.ram1 = value
                } else if (key.equals("Ram 2")) {
                    fragment.ram2 = value
                } else if (key.equals("Ram 3")) {
                    fragment.ram3 = value
                } else if (key.equals("Ram 4")) {
                    fragment.ram4 = value
                } else if (key.equals("Ram 5")) {
                    fragment.ram5 = value
                } else if (key.equals("Internal Storage")) {
                    fragment.internalmem1 = value
                } else if (key.equals("Internal Storage 2")) {
                    fragment.internalmem2 = value
                } else if (key.equals("Internal Storage 3")) {
                    fragment.internalmem3 = value
                } else if (key.equals("Internal Storage 4")) {
                    fragment.internalmem4 = value
                } else if (key.equals("Internal Storage 5")) {
                    fragment.internalmem5 = value
                } else if (key.equals("Phone Name")) {
                    fragment.phonename = value
                } else if (key.equals("Brand Name")) {
                    fragment.brandname = value
                } else if (key.equals("Image0")) {
                    fragment.phoneimage = value
                }

            }
            // The handler reads `offeravail`, `ram1`, `internalmem1` and the price fields when the
            // button is clicked, not when it is registered. Changes made to those fields after
            // this point show up on the next click.
            tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setOnClickListener {

                // `offeravail` set to exactly 1 selects the `_b` price field. Any other value
                // selects `_a`. Apart from that choice, the two branches do the same work.
                if (fragment.offeravail == 1) {
                    // All five buttons are first reset to the plain background so that only one
                    // stays highlighted. This covers a previous selection on any of them.
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    // The colored background has to be applied after the five resets. Placed
                    // before them, it would be overwritten by the reset of `buyingopt_sta1`.
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background_colored);
                    // The title joins the two values with fixed text. For example, `ram1` "6" and
                    // `internalmem1` "128" give "6 Gb Ram - 128 Gb Internal " with a trailing
                    // space.
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram1.toString() + " Gb Ram - " + fragment.internalmem1.toString() + " Gb Internal ";
                    // A new adapter is built on every click from the fragment and the selected
                    // price field. Assigning it replaces whatever list the view showed before.
                    val mypriceadapter = buyingoptions.reviewsadapter(fragment, fragment.price1_b)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    // Stores the selected variant as the text "1". Buttons 2–5 store "2" to "5" in
                    // the same way.
                    fragment.checkoutversion = "1"
                } else {
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background_colored);
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram1.toString() + " Gb Ram - " + fragment.internalmem1.toString() + " Gb Internal ";
                    val mypriceadapter = buyingoptions.reviewsadapter(fragment, fragment.price1_a)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    fragment.checkoutversion = "1"
                }

            }
            // Same steps as the first handler, but for variant 2, using `ram2`, `internalmem2`,
            // `price2_b` or `price2_a`, and highlighting `buyingopt_sta2`.
            tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setOnClickListener {
                if (fragment.offeravail == 1) {

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    // Only `buyingopt_sta2` ends up colored, because this call follows the five
                    // resets.
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background_colored);
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram2.toString() + " Gb Ram - " + fragment.internalmem2.toString() + " Gb Internal ";
                    val mypriceadapter =
                        buyingoptions.reviewsadapter(fragment, fragment.price2_b)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    // With an offer active, checkout is tied to variant "2".
                    fragment.checkoutversion = "2"
                } else {
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background_colored);
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram2.toString() + " Gb Ram - " + fragment.internalmem2.toString() + " Gb Internal ";
                    val mypriceadapter =
                        buyingoptions.reviewsadapter(fragment, fragment.price2_a)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    // Without an offer the checkout value is the same "2". Only the price field
                    // differs between the branches.
                    fragment.checkoutversion = "2"
                }
            }
            // Variant 3 handler: `ram3`, `internalmem3`, `price3_b` or `price3_a`, with
            // `buyingopt_sta3` highlighted and `checkoutversion` "3".
            tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setOnClickListener {
                if (fragment.offeravail == 1) {

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background_colored);
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram3.toString() + " Gb Ram - " + fragment.internalmem3.toString() + " Gb Internal ";
                    val mypriceadapter =
                        buyingoptions.reviewsadapter(fragment, fragment.price3_b)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    fragment.checkoutversion = "3"
                } else {
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background_colored);
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram3.toString() + " Gb Ram - " + fragment.internalmem3.toString() + " Gb Internal ";
                    val mypriceadapter =
                        buyingoptions.reviewsadapter(fragment, fragment.price3_a)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    fragment.checkoutversion = "3"
                }
            }
            // Variant 4 handler: `ram4`, `internalmem4`, `price4_b` or `price4_a`, with
            // `buyingopt_sta4` highlighted and `checkoutversion` "4".
            tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setOnClickListener {
                if (fragment.offeravail == 1) {

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background_colored);
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram4.toString() + " Gb Ram - " + fragment.internalmem4.toString() + " Gb Internal ";
                    val mypriceadapter =
                        buyingoptions.reviewsadapter(fragment, fragment.price4_b)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    fragment.checkoutversion = "4"
                } else {
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background_colored);
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram4.toString() + " Gb Ram - " + fragment.internalmem4.toString() + " Gb Internal ";
                    val mypriceadapter =
                        buyingoptions.reviewsadapter(fragment, fragment.price4_a)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    fragment.checkoutversion = "4"
                }
            }
            // Variant 5 handler: `ram5`, `internalmem5`, `price5_b` or `price5_a`, with
            // `buyingopt_sta5` highlighted and `checkoutversion` "5".
            tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setOnClickListener {
                if (fragment.offeravail == 1) {
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background_colored);
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram5.toString() + " Gb Ram - " + fragment.internalmem5.toString() + " Gb Internal ";
                    val mypriceadapter =
                        buyingoptions.reviewsadapter(fragment, fragment.price5_b)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    fragment.checkoutversion = "5"
                } else {
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).setBackgroundResource(R.drawable.background);

                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background);
                    tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).setBackgroundResource(R.drawable.background_colored);
                    tab1Myview.findViewById<TextView>(R.id.buyingopt_title).text =
                        fragment.ram5.toString() + " Gb Ram - " + fragment.internalmem5.toString() + " Gb Internal ";
                    val mypriceadapter =
                        buyingoptions.reviewsadapter(fragment, fragment.price5_a)
                    tab1Myview.findViewById<ListView>(R.id.buyingopt_list).adapter = mypriceadapter
                    fragment.checkoutversion = "5"
                }
            }
            // The first button is always labelled, with no flag check. An `ram1` of "8" gives "8
            // Gb". Buttons 2–5 get labels only when their variant flag is "true".
            tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).text = fragment.ram1.toString() + " Gb"
            // `performClick` runs the handler set above right away. The screen therefore opens
            // with variant 1 highlighted, its title and price list shown, and `checkoutversion`
            // "1". The click must come after the handler is registered and after `ram1` and
            // `internalmem1` are copied, or nothing or stale values would appear.
            tab1Myview.findViewById<Button>(R.id.buyingopt_sta1).performClick()
            // Buttons 2–5 keep click handlers whether or not their flag is set. This block only
            // resizes and labels them, and it never shrinks or hides a button. An unflagged button
            // keeps the size its existing layout params give it.
            if (fragment.varient2.equals("true")) {
                // The layout params are changed in place and then assigned back. The assignment
                // through the `layoutParams` setter is what asks the view to lay out again at the
                // new wrap-content size.
                var loginbt4 = tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).layoutParams
                loginbt4.height = ViewGroup.LayoutParams.WRAP_CONTENT
                loginbt4.width = ViewGroup.LayoutParams.WRAP_CONTENT
                tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).layoutParams = loginbt4
                // The label uses `ram2` alone. A "12" value shows as "12 Gb", without storage.
                tab1Myview.findViewById<Button>(R.id.buyingopt_sta2).text =
                    fragment.ram2.toString() + " Gb"
            }
            // Same resize and label step for button 3, driven by `varient3` and `ram3`.
            if (fragment.varient3.equals("true")) {
                var loginbt4 = tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).layoutParams
                loginbt4.height = ViewGroup.LayoutParams.WRAP_CONTENT
                loginbt4.width = ViewGroup.LayoutParams.WRAP_CONTENT
                tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).layoutParams = loginbt4
                tab1Myview.findViewById<Button>(R.id.buyingopt_sta3).text =
                    fragment.ram3.toString() + " Gb"
            }
            // Same resize and label step for button 4, driven by `varient4` and `ram4`.
            if (fragment.varient4.equals("true")) {
                var loginbt4 = tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).layoutParams
                loginbt4.height = ViewGroup.LayoutParams.WRAP_CONTENT
                loginbt4.width = ViewGroup.LayoutParams.WRAP_CONTENT
                tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).layoutParams = loginbt4
                tab1Myview.findViewById<Button>(R.id.buyingopt_sta4).text =
                    fragment.ram4.toString() + " Gb"
            }
            // Same resize and label step for button 5, driven by `varient5` and `ram5`.
            if (fragment.varient5.equals("true")) {
                var loginbt4 = tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).layoutParams
                loginbt4.height = ViewGroup.LayoutParams.WRAP_CONTENT
                loginbt4.width = ViewGroup.LayoutParams.WRAP_CONTENT
                tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).layoutParams = loginbt4
                tab1Myview.findViewById<Button>(R.id.buyingopt_sta5).text =
                    fragment.ram5.toString() + " Gb"
            }
        }
    }
}
