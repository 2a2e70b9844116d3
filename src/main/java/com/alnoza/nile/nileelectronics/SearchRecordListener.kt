package com.alnoza.nile.nileelectronics

import android.view.View
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Reads one recently viewed phone record, together with the results list shared by the whole
 * batch.
 */
internal class SearchRecordListener(val outer: SearchDialogListener, val id: String, val results: ArrayList<String>, val myview: View) : ValueEventListener {

    override fun onCancelled(p0: DatabaseError) {

        println("Cancelled")
    }

    override fun onDataChange(p0: DataSnapshot) {

        // Adds the id to results when the record exists and its id is not listed yet.
        if (p0.exists() && !results.contains(id)) {

            results.add(id)


        }
    }
}
