package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

/**
 * "Cancel" of the Contact Us dialog. Left empty because the dialog closes by itself when the
 * button is pressed.
 */
class NavigationCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {

    }

}
