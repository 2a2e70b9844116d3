/*
 * A shared, stateless dialog button listener whose click handler does nothing.
 */
package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {

    }

}
