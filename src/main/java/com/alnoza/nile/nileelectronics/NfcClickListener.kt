package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

/**
 * Shows an information dialog. The owner must be non-null, or the click throws
 * NullPointerException.
 */
internal class NfcClickListener(private val owner: CompareOnCreateListener1?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val alertbox = AlertDialog.Builder(owner!!.activity)
        alertbox.setIcon(R.drawable.nfc_logo)
        alertbox.setTitle("NFC Available")
        alertbox.setPositiveButton("Ok",NfcOkListener)
        alertbox.show()
    }
}
