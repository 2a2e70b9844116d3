package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

/**
 * "No" of the Logout dialog. Left empty because the dialog closes by itself when the button is
 * pressed.
 */
class NavigationNoListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {

    }

}
