/*
 * A single shared click listener whose onClick ignores the dialog and button index.
 */
package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

object FaceIdOkListener : DialogInterface.OnClickListener {


    override fun onClick(dialogInterface: DialogInterface, i: Int) {

    }
}
