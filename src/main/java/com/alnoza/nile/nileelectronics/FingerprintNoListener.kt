/*
 * When the view is tapped, shows a "Fingerprint Not Available" dialog with its icon. Either
 * secondary constructor keeps only the given compare listener's activity, and every tap builds a
 * new dialog there.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

class FingerprintNoListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareFirstListener) : this(outer.activity)
    constructor(outer: CompareThirdListener) : this(outer.activity)


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer)
        alertbox.setIcon(R.drawable.fingerprint_no_logo)

        // set the title to display
        alertbox.setTitle("Fingerprint Not  Available")

        alertbox.setPositiveButton("Ok", FingerprintUnavailableOkListener)
        alertbox.show()


    }


}
