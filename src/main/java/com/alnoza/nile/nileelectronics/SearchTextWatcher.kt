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

import java.util.HashMap

class SearchTextWatcher : TextWatcher {

    private var outer: OnCreate5? = null
    private var myview: View? = null
    constructor(outer: OnCreate5,myview: View){
        this.outer = outer
        this.myview = myview
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Empty text does nothing. Any non-empty change reads SQLite and attaches a new Firebase
     * listener for the typed text.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val length = s!!.length

        if (length > 0) {
            val value = s.toString()
            val newvalue = value.toLowerCase()
            // Load every saved search query into the suggestion list
            val algostatussearch = SQLiteQueryBuilder()
            algostatussearch.tables = "searchtable"
            // With "%" as the only LIKE argument, every non-null searchquery row matches.
            val readhistorysearch = algostatussearch.query(outer!!.createsql, arrayOf("searchquery"), "searchquery like ?", arrayOf("%"), null, null, null)
            if (readhistorysearch.moveToFirst()) {
                do {
                    val calories = readhistorysearch.getString(readhistorysearch.getColumnIndex("searchquery"))
                    // quicksearch holds lowercase entries without duplicates, and this contains
                    // check before add keeps it that way.
                    if (!outer!!.activity.quicksearch.contains(calories.toString().toLowerCase())) {
                        outer!!.activity.quicksearch.add(calories.toString().toLowerCase())
                    }
                } while (readhistorysearch.moveToNext())
            }

            // Lowercased, so "Galaxy" and "galaxy" read the same Models child. Text with '.', '#',
            // '$', '[' or ']' makes child() throw, because Firebase paths forbid those characters.
            val databaseReference = outer!!.activity.myref.child("Models").child(newvalue.toString().toLowerCase())
            // addValueEventListener stays registered. Each keystroke adds another listener, which
            // fires again on every later change under its path.
            databaseReference.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot?) {
                    if (dataSnapshot!!.exists()) {
                        val td = dataSnapshot.getValue() as HashMap<String, Any>
                        if (td != null) {
                            val keys = td.keys
                            for (key in keys) {
                                val algostatusqbhis2 = SQLiteQueryBuilder()
                                algostatusqbhis2.tables = "searchtable"
                                // A key is inserted only when no row already holds it, so a
                                // lowercase key is stored at most once in searchtable.
                                val readhistoryhis2 = algostatusqbhis2.query(outer!!.createsql, arrayOf("searchquery"), "searchquery = ?", arrayOf(key.toString().toLowerCase()), null, null, null)
                                if (!readhistoryhis2.moveToFirst()) {
                                    val cv = ContentValues()
                                    cv.put("searchquery", key.toString().toLowerCase())
                                    outer!!.createsql!!.insert("searchtable", null, cv)
                                    if (!outer!!.activity.quicksearch.contains(key.toString().toLowerCase())) {
                                        outer!!.activity.quicksearch.add(key.toString().toLowerCase())
                                    }
                                }
                            }
                        }
                        // The adapter is rebuilt from the whole quicksearch list each time.
                        // Threshold 1 shows suggestions from the first typed character.
                        val channeladapter = ArrayAdapter(outer!!.activity, android.R.layout.simple_list_item_1, outer!!.activity.quicksearch)
                        myview!!.findViewById<AutoCompleteTextView>(R.id.add_search).setAdapter(channeladapter)
                        myview!!.findViewById<AutoCompleteTextView>(R.id.add_search).setDropDownBackgroundResource(R.drawable.background)
                        myview!!.findViewById<AutoCompleteTextView>(R.id.add_search).setThreshold(1)
                    }

                }

                override fun onCancelled(databaseError: DatabaseError?) {
                    println("Cancelled")
                }
            })
        }
    }




}
