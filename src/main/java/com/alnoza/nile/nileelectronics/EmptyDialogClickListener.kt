/*
 * A stateless singleton dialog click listener that ignores every click, the dialog and the button
 * index.
 */
package com.alnoza.nile.nileelectronics

import android.content.DialogInterface

internal object EmptyDialogClickListener : DialogInterface.OnClickListener
{
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {}
}
