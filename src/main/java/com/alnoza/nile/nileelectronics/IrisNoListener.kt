/*
 * When the view is tapped, shows an "Iris Scanner Not Available" dialog with its icon. The compare
 * activity it draws on comes either directly or from the slot listener passed in.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

class IrisNoListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareFirstListener) : this(outer.activity)
    constructor(outer: CompareThirdListener) : this(outer.activity)


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer)
        alertbox.setIcon(R.drawable.iris_no_logo)

        // set the title to display
        alertbox.setTitle("Iris Scanner Not  Available")

        alertbox.setPositiveButton("Ok", IrisUnavailableOkListener)
        alertbox.show()


    }


}
