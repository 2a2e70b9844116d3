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

class SearchTextWatcher(private val outer: SearchSetupListener,private val myview: View) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Empty text skips both lookups. p0 is forced non-null.
        if (p0!!.length > 0) {




            // Keys are looked up in lowercase, so typing "Abc" queries the child "abc".
            val query = p0.toString().toLowerCase()
            // Suggestions already stored in the local search table
            val algostatussearch = SQLiteQueryBuilder()
            algostatussearch.tables = "searchtable"
            // The "%" pattern matches every row, so the whole local table is read on every text
            // change. The contains check keeps quicksearch free of duplicates.
            val readhistorysearch = algostatussearch.query(outer.createsql,
                    arrayOf("searchquery"),
                    "searchquery like ?", arrayOf("%"),
                    null, null, null)
            if (readhistorysearch.moveToFirst()) {
                do {
                    val searchquery = readhistorysearch.getString(readhistorysearch.getColumnIndex("searchquery"))
                    if (!outer.outer.quicksearch.contains(searchquery.toString().toLowerCase())) {
                        outer.outer.quicksearch.add(searchquery.toString().toLowerCase())
                    }
                } while (readhistorysearch.moveToNext())
            }
            // A new value listener is added on every text change and stays attached until removed.
            // Results for earlier text can still arrive and update the suggestions.
            outer.outer.myref.child("Models").child(query.toString().toLowerCase()).addValueEventListener(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    if (p0!!.exists()) {
                        val td = p0.value as HashMap<String, Any>
                        // Store new model names locally and offer them as suggestions
                        for (key in td.keys) {
                            val algostatusqbhis2 = SQLiteQueryBuilder()
                            algostatusqbhis2.tables = "searchtable"
                            // This is an exact-match check. Only model names not yet in
                            // searchtable are inserted, so each name is stored once.
                            val readhistoryhis2 = algostatusqbhis2.query(outer.createsql,
                                    arrayOf("searchquery"),
                                    "searchquery = ?", arrayOf(key.toString().toLowerCase()),
                                    null, null, null)
                            if (!readhistoryhis2.moveToFirst()) {
                                val cv = ContentValues()
                                cv.put("searchquery", key.toString().toLowerCase())
                                outer.createsql.insert("searchtable", null, cv)
                                if (!outer.outer.quicksearch.contains(key.toString().toLowerCase())) {
                                    outer.outer.quicksearch.add(key.toString().toLowerCase())
                                }
                            }


                        }

                        // The adapter is rebuilt over the whole quicksearch list. Threshold 1
                        // shows suggestions after one typed character.
                        val channeladapter = ArrayAdapter(outer.outer, android.R.layout.simple_list_item_1, outer.outer.quicksearch)
                        myview.findViewById<AutoCompleteTextView>(R.id.add_search).setAdapter(channeladapter)
                        myview.findViewById<AutoCompleteTextView>(R.id.add_search).setDropDownBackgroundResource(R.drawable.background)
                        myview.findViewById<AutoCompleteTextView>(R.id.add_search).threshold = 1


                    }

                }
            })


        }

    }
}
