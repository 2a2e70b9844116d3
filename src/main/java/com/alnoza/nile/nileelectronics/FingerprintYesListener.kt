/*
 * Shows a "Fingerprint Available" dialog with its icon each time the view is tapped. The dialog is
 * built on the compare activity, which the secondary constructors take from the slot listener.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

class FingerprintYesListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareFirstListener) : this(outer.activity)
    constructor(outer: CompareThirdListener) : this(outer.activity)


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer)
        alertbox.setIcon(R.drawable.fingerprint_logo)

        // set the title to display
        alertbox.setTitle("Fingerprint  Available")

        alertbox.setPositiveButton("Ok", FingerprintAvailableOkListener)
        alertbox.show()


    }


}
