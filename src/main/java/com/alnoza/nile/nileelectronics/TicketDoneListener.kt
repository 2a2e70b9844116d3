package com.alnoza.nile.nileelectronics

import android.support.v7.app.AlertDialog
import android.view.View

/**
 * The Done button of the special ad dialog: closes the dialog it was given.
 */
class TicketDoneListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(it: View) {
        dialog.dismiss()
    }
}
