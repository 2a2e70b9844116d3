/*
 * On a tap, shows an "IR Not Available" dialog with its icon on the compare activity. The
 * secondary constructors take that activity from the slot listener passed in.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

class IrNoListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareFirstListener) : this(outer.activity)
    constructor(outer: CompareThirdListener) : this(outer.activity)


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer)
        alertbox.setIcon(R.drawable.ir_no_logo)

        // set the title to display
        alertbox.setTitle("IR Not Available")

        alertbox.setPositiveButton("Ok", IrUnavailableOkListener)
        alertbox.show()


    }


}
