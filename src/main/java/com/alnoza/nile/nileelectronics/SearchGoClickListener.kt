/*
 * Starts a search when the Go image is tapped: text that is not blank after trimming is passed
 * through firebasekey and looked up under Models2, and ModelLookupListener handles the reply.
 */
package com.alnoza.nile.nileelectronics

import android.view.View
import android.widget.AutoCompleteTextView

internal class SearchGoClickListener(val outer: SearchDialogListener, val myview: View) : View.OnClickListener {
    override fun onClick(it: View) {
        if (myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString().trimStart().trimEnd().toString() != "") {
            outer.outer.myref.child("Models2").child(firebasekey(myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString().trimStart().trimEnd())).addListenerForSingleValueEvent(
                    ModelLookupListener(this)
            )
        }
    }
}
