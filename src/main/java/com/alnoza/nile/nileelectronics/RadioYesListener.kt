/*
 * Each tap shows a new "Radio Available" dialog with its icon. The dialog is built on the compare
 * activity, which the secondary constructors take from the slot listener.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

class RadioYesListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareFirstListener) : this(outer.activity)
    constructor(outer: CompareThirdListener) : this(outer.activity)


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer)
        alertbox.setIcon(R.drawable.radio_logo)

        // set the title to display
        alertbox.setTitle("Radio Available")

        alertbox.setPositiveButton("Ok", RadioAvailableOkListener)
        alertbox.show()


    }


}
