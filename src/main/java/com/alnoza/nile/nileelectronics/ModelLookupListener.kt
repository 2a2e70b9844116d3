/*
 * Chooses between the two search paths after the Models2 lookup: a found node's value is taken as
 * a single phone id and handed to PhoneNameListener, while a missing node starts a lookup of the
 * Models group for the same text, handled by MobileDataListener.
 */
package com.alnoza.nile.nileelectronics

import android.widget.AutoCompleteTextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class ModelLookupListener(val outer: SearchGoClickListener) : ValueEventListener {
    override fun onCancelled(p0: DatabaseError?) {
        println("Cancelled")
    }

    override fun onDataChange(p0: DataSnapshot?) {

        // An exact model match gives a single phone id; otherwise look up the model group
        if (p0!!.exists()) {

            val tempid = p0.value.toString()

            outer.outer.outer.myref.child("mobile_data").child(p0.value.toString()).addListenerForSingleValueEvent(
                    PhoneNameListener(this, tempid))
        }
        else
        {

            // The text is read again when this reply arrives, so edits made after tapping Go
            // change the fallback key.
            outer.outer.outer.myref.child("Models").child(firebasekey(outer.myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString().trimStart().trimEnd())).addListenerForSingleValueEvent(
                    MobileDataListener(this)
            )
        }
    }
}
