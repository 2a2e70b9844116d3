package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

/**
 * The dialog is built on outer, the compare activity, and a new one appears on every tap.
 */
class FaceIdNoListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareFirstListener) : this(outer.activity)
    constructor(outer: CompareThirdListener) : this(outer.activity)


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer)
        alertbox.setIcon(R.drawable.faceid_no_logo)

        // set the title to display
        alertbox.setTitle("Faceid  Not Available")

        alertbox.setPositiveButton("Ok", FaceIdOkListener)
        alertbox.show()


    }


}
