package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

/**
 * Shows an information dialog. The owner must be non-null, or the click throws
 * NullPointerException.
 */
internal class RadioClickListener(private val owner: CompareOnCreateListener1?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val alertbox = AlertDialog.Builder(owner!!.activity)
        alertbox.setIcon(R.drawable.radio_no_logo)
        alertbox.setTitle("Radio Not Available")
        alertbox.setPositiveButton("Ok",RadioOkListener)
        alertbox.show()
    }
}
