/*
 * Shows a Face ID availability alert on click, using the Context held as outer by the given
 * CompareSecondListener; Ok only closes the dialog.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

class FaceIdAlertListener : View.OnClickListener {
    constructor(compareSecondListener: CompareSecondListener){
        this.outer=compareSecondListener
    }
    lateinit var outer:CompareSecondListener
    override fun onClick(it: View?) {
        val alertbox = AlertDialog.Builder(outer.outer)

        alertbox.setIcon(R.drawable.faceid_logo)
        alertbox.setTitle("Faceid "+" Available")
        alertbox.setPositiveButton("Ok", FaceIdAlertOkListener)

        alertbox.show()
    }
}
