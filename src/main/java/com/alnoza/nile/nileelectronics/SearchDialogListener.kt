/*
 * Opens the search dialog on click: it inflates the search layout into a new AlertDialog, starts a
 * mobile_data fetch for each recently viewed phone, and connects the text box to
 * SearchQueryWatcher and the Go image to SearchGoClickListener. Those listeners hold this object
 * as their outer link and use it to reach the activity, its database reference and the local
 * SQLite database.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView

internal class SearchDialogListener(val outer: compare, val createsql: SQLiteDatabase) : View.OnClickListener {

    override fun onClick(it: View) {
        val alertbox=AlertDialog.Builder(outer)
        val alertbox2=alertbox.create()

        val inflator = outer.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val myview = inflator.inflate(R.layout.add_search_ticket, null)

        // Ten most recently viewed phone ids
        val algostatusdata1 = SQLiteQueryBuilder()
        algostatusdata1.tables = "recentviewed"
        // The % pattern matches every non-null id; rows come newest first by time, and the limit
        // string caps them at ten.
        val readhistorydata1 = algostatusdata1.query(createsql, arrayOf("id", "time"), "id like ?", arrayOf("%"),
                null, null, "time DESC", "10")

        val results = ArrayList<String>()
        if (readhistorydata1.moveToFirst()) {
            do {
                var id = readhistorydata1.getString(readhistorydata1.getColumnIndex("id"))
                // This listener is called once, with that phone's current record.
                outer.myref.child("mobile_data").child(id).addListenerForSingleValueEvent(
                        SearchRecordListener(this, id, results, myview))
            } while (readhistorydata1.moveToNext())
        }
        // The cursor is closed right after the loop because the fetches keep only the id strings,
        // not the cursor.
        readhistorydata1.close()


        myview.findViewById<AutoCompleteTextView>(R.id.add_search).addTextChangedListener(

                SearchQueryWatcher(this,myview))

        myview.findViewById<ImageView>(R.id.add_search_exe).setOnClickListener(
                SearchGoClickListener(this,myview))

        alertbox2.setView(myview)

        alertbox2.show()
    }
}
