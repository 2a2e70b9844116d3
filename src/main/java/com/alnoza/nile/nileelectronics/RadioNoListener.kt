package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

/**
 * Shows an information dialog on the activity of the slot listener that built it.
 */
internal class RadioNoListener(private val owner: compare) : View.OnClickListener {
    constructor(owner: CompareFirstListener) : this(owner.activity)
    constructor(owner: CompareThirdListener) : this(owner.activity)
    override fun onClick(v: View?) {
        val alertbox = AlertDialog.Builder(owner)
        alertbox.setIcon(R.drawable.radio_no_logo)
        alertbox.setTitle("Radio Not Available")
        alertbox.setPositiveButton("Ok",RadioOkListener)
        alertbox.show()
    }
}
