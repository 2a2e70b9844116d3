package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

// Does nothing; the dialog simply closes
object FaceIdAlertOkListener : DialogInterface.OnClickListener {
    /**
     * An AlertDialog button dismisses the dialog by itself, so the body can stay empty.
     */
    override fun onClick(p0: DialogInterface?, p1: Int) {
    }
}
