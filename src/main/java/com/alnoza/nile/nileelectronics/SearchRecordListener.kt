package com.alnoza.nile.nileelectronics

import android.view.View
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Watches one recently viewed phone record, together with the results list shared by the whole
 * batch.
 */
internal class SearchRecordListener(val outer: SearchDialogListener, val id: String, val results: ArrayList<String>, val myview: View) : ValueEventListener {

    override fun onCancelled(p0: DatabaseError) {

        println("Cancelled")
    }

    override fun onDataChange(p0: DataSnapshot) {

        // Clears results when the record exists and its id is not listed. Nothing is ever added to
        // results here.
        if (p0.exists() && !results.contains(id)) {

            results.clear()


        }
    }
}
