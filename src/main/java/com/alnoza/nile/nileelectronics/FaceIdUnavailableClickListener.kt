package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

/**
 * The dialog is built on outer's activity, and a new one appears on every tap.
 */
class FaceIdUnavailableClickListener(private val outer: CompareDataListener) : View.OnClickListener {


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer.getActivity())
        alertbox.setIcon(R.drawable.faceid_no_logo)

        // set the title to display
        alertbox.setTitle("Faceid  Not Available")

        alertbox.setPositiveButton("Ok", FaceIdOkListener)
        alertbox.show()


    }


}
