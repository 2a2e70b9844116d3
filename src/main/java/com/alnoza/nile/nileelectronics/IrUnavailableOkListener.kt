/*
 * A single shared click listener; onClick ignores the dialog and button index.
 */
package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

object IrUnavailableOkListener : DialogInterface.OnClickListener {


    override fun onClick(dialogInterface: DialogInterface, i: Int) {

    }
}
