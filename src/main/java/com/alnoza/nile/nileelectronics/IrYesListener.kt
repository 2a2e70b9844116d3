/*
 * Each tap builds and shows a new "IR Available" dialog with its icon, on the compare activity
 * taken directly or from the slot listener passed in.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

class IrYesListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareFirstListener) : this(outer.activity)
    constructor(outer: CompareThirdListener) : this(outer.activity)


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer)
        alertbox.setIcon(R.drawable.ir_logo)

        // set the title to display
        alertbox.setTitle("IR Available")

        alertbox.setPositiveButton("Ok", IrAvailableOkListener)
        alertbox.show()


    }


}
