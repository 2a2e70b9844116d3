/*
 * Builds autocomplete suggestions for the search box as the user types, and only onTextChanged
 * does any work. Each nonempty change first copies every saved query from the local searchtable
 * into the activity's quicksearch list, lowercased and without duplicates. It then looks up the
 * Models node for the lowercased text. When that node exists, its child keys that are not saved
 * yet are inserted into searchtable and quicksearch, and a new adapter over quicksearch is
 * attached to the box.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.database.sqlite.SQLiteQueryBuilder
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class SearchQueryWatcher(val outer: SearchDialogListener, val myview: View) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {


    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        // An empty box, for example after deleting all text, skips both the history read and the
        // remote lookup.
        if (p0!!.length > 0) {

            val query = p0.toString().toLowerCase()

            // Load saved suggestions from the local search history
            val algostatussearch = SQLiteQueryBuilder()
            algostatussearch.tables = "searchtable"

            // The % pattern matches every non-null saved query, so the whole history is read on
            // each keystroke, not only the entries that match the typed text.
            val readhistorysearch = algostatussearch.query(outer.createsql, arrayOf("searchquery"), "searchquery like ?", arrayOf("%"),
                    null, null, null)

            if (readhistorysearch.moveToFirst()) {
                do {
                    val searchquery = readhistorysearch.getString(readhistorysearch.getColumnIndex("searchquery"))
                    // Lowercasing before the check makes "Galaxy" and "galaxy" count as one
                    // suggestion.
                    if (!outer.outer.quicksearch.contains(searchquery.toString().toLowerCase())) {
                        outer.outer.quicksearch.add(searchquery.toString().toLowerCase())
                    }
                } while (readhistorysearch.moveToNext())
            }
            readhistorysearch.close()



            // Each keystroke starts its own one-time lookup, and replies can arrive after later
            // keystrokes; the suggestions change only when a reply finds a node.
            outer.outer.myref.child("Models").child(firebasekey(query.toString().toLowerCase())).addListenerForSingleValueEvent(

                    object : ValueEventListener {
                        override fun onCancelled(p0: DatabaseError?) {
                            println("Cancelled")
                        }

                        override fun onDataChange(p0: DataSnapshot?) {


                            if (p0!!.exists()) {

                                val td = p0.value as HashMap<String, Any>

                                // Store model names not yet in the history and add them to the suggestions
                                for (key in td.keys) {



                                    val algostatusqbhis2 = SQLiteQueryBuilder()
                                    algostatusqbhis2.tables = "searchtable"

                                    // The exact-match check uses the lowercased key, the same form
                                    // that is inserted below, so a key that is already saved is
                                    // not inserted again.
                                    val readhistoryhis2 = algostatusqbhis2.query(outer.createsql, arrayOf("searchquery"), "searchquery = ?", arrayOf(key.toString().toLowerCase()),
                                            null, null, null)

                                    if (!readhistoryhis2.moveToFirst()) {

                                        val cv = ContentValues()
                                        cv.put("searchquery", key.toString().toLowerCase())
                                        outer.createsql.insert("searchtable", null, cv)

                                        // A key that is missing from searchtable but already in
                                        // quicksearch is stored without being listed twice.
                                        if (!outer.outer.quicksearch.contains(key.toString().toLowerCase())) {
                                            outer.outer.quicksearch.add(key.toString().toLowerCase())
                                        }
                                    }
                                    readhistoryhis2.close()
                                }


                                // The adapter is rebuilt over the same quicksearch list on every
                                // reply that finds a node; a threshold of 1 lets the drop-down
                                // appear after one typed character.
                                val channeladapter = ArrayAdapter<String>(outer.outer, android.R.layout.simple_list_item_1, outer.outer.quicksearch)
                                myview.findViewById<AutoCompleteTextView>(R.id.add_search).setAdapter(channeladapter)
                                myview.findViewById<AutoCompleteTextView>(R.id.add_search).setDropDownBackgroundResource(R.drawable.background)
                                myview.findViewById<AutoCompleteTextView>(R.id.add_search).threshold = 1
                            }
                        }


                    }
            )
        }
    }
}
