package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

/**
 * The dialog is built on outer, the compare activity, and a new one appears on every tap.
 */
class FaceIdNoListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareOnCreateListener1) : this(outer.activity)
    constructor(outer: CompareOnCreateListener3) : this(outer.activity)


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

// The slot-3 listener calls the face-ID-not-available dialog FaceidNoListener.
typealias FaceidNoListener = FaceIdNoListener
