/*
 * Shows an "Iris Scanner Available" dialog with its icon on every tap. The secondary constructors
 * keep only the activity of the given compare slot listener.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.view.View

class IrisYesListener(private val outer: compare) : View.OnClickListener {
    constructor(outer: CompareFirstListener) : this(outer.activity)
    constructor(outer: CompareThirdListener) : this(outer.activity)


    override fun onClick(view: View) {

        //Create an alertbox

        val alertbox = AlertDialog.Builder(outer)
        alertbox.setIcon(R.drawable.iris_logo)

        // set the title to display
        alertbox.setTitle("Iris Scanner  Available")

        alertbox.setPositiveButton("Ok", IrisAvailableOkListener)
        alertbox.show()


    }


}
