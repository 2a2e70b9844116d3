/*
 * On a tap, shows an Ok dialog with the Face ID icon on the owner's activity. owner!! throws if
 * the listener was built with null.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

internal class FaceIdYesListener(private val owner: CompareFirstListener?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val alertbox = AlertDialog.Builder(owner!!.activity)
        alertbox.setIcon(R.drawable.faceid_logo)
        alertbox.setTitle("Faceid  Available")
        alertbox.setPositiveButton("Ok",FaceIdOkListener)
        alertbox.show()
    }
}
