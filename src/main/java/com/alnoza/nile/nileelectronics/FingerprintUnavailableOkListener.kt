/*
 * A single shared click listener whose onClick ignores its dialog and button index.
 */
package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

object FingerprintUnavailableOkListener : DialogInterface.OnClickListener {


    override fun onClick(dialogInterface: DialogInterface, i: Int) {

    }
}
