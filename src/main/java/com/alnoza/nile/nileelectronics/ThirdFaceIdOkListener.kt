/*
 * Serves as the Ok button of ThirdFaceIdYesListener's dialog and does nothing, so pressing Ok only
 * dismisses the dialog.
 */
package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

internal object ThirdFaceIdOkListener : DialogInterface.OnClickListener
{
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {}
}
