package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

internal class ThirdFaceIdYesListener(private val outer:CompareThirdListener):View.OnClickListener
{
    override fun onClick(view: View?)
    {
        // The dialog is built on outer.activity, which must be a Context able to show a dialog.
        val alertbox = AlertDialog.Builder(outer.activity)
        alertbox.setIcon(R.drawable.faceid_logo)
        alertbox.setTitle("Faceid  Available")
        // The shared no-op handler is enough because the dialog closes itself.
        alertbox.setPositiveButton("Ok", ThirdFaceIdOkListener)
        alertbox.show()
    }
}
