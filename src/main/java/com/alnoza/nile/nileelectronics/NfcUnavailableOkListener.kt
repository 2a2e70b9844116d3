package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

object NfcUnavailableOkListener : DialogInterface.OnClickListener {


    /**
     * Empty because pressing Ok already closes the dialog, and no other action follows.
     */
    override fun onClick(dialogInterface: DialogInterface, i: Int) {

    }
}
