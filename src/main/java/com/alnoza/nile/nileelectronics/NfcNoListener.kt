/*
 * On a tap, shows an "NFC Not Available" dialog with its icon on the compare activity. That
 * activity is taken directly or from the slot listener passed in.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

class NfcNoListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareFirstListener) : this(outer.activity)
    constructor(outer: CompareThirdListener) : this(outer.activity)


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer)
        alertbox.setIcon(R.drawable.nfc_no_logo)

        // set the title to display
        alertbox.setTitle("NFC Not Available")

        alertbox.setPositiveButton("Ok", NfcUnavailableOkListener)
        alertbox.show()


    }


}
