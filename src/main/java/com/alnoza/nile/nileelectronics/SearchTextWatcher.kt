/*
 * Builds autocomplete suggestions for a search box as the user types, from two sources: the local
 * SQLite table searchtable and the child keys of a Models node in Firebase. On each non-empty
 * change, every stored query is first merged into a quicksearch list, lowercased and without
 * duplicates. Then the Models child named by the typed text is read once. Each key found there
 * that searchtable lacks is inserted and listed, and the box gets a new ArrayAdapter over the
 * list. The constructor used selects the screen: the CompareAddClickListener dialog, the
 * SearchDialogClickListener dialog or the main home screen.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.util.HashMap

class SearchTextWatcher : TextWatcher {

    /**
     * When built for SearchDialogClickListener this stays null. The getters below are never
     * reached in that case, because onTextChanged hands off before using them.
     */
    private var outer: CompareAddClickListener? = null
    private var myview: View? = null
    constructor(outer: CompareAddClickListener,myview: View){
        this.outer = outer
        this.myview = myview
    }

    // The compare dialog of SearchDialogClickListener; its body is onTextChanged(outer, myview, p0) below.
    private var outer2: SearchDialogClickListener? = null
    constructor(outer: SearchDialogClickListener,myview: View){
        this.outer2 = outer
        this.myview = myview
    }

    // The home screen: main's quicksearch and searchbar, with the database main opened.
    private var home: main? = null
    /**
     * Set only by the home constructor; the compare-add dialog takes its database from outer
     * instead.
     */
    private var homesql: SQLiteDatabase? = null
    constructor(outer: main,createsql: SQLiteDatabase){
        this.home = outer
        this.homesql = createsql
    }

    // The CompareAddClickListener dialog and the home screen share the body of onTextChanged; these pick the
    // list, the database and the box of the form in use.
    private val activity: Context get() = home ?: outer!!.activity
    private val quicksearch: ArrayList<String> get() = home?.quicksearch ?: outer!!.activity.quicksearch
    private val createsql: SQLiteDatabase? get() = homesql ?: outer!!.createsql
    /**
     * Looked up on each access: the home screen's searchbar when home is set, otherwise the
     * add_search box inside myview.
     */
    private val searchbox: AutoCompleteTextView get() = home?.findViewById<AutoCompleteTextView>(R.id.searchbar) ?: myview!!.findViewById<AutoCompleteTextView>(R.id.add_search)

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Empty text does nothing. Any non-empty change reads SQLite and reads Firebase once for the
     * typed text.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Setting outer2 is what selects the second form; that form skips everything below.
        if (outer2 != null) {
            onTextChanged(outer2!!, myview!!, s)
            return
        }
        // An empty string gives length 0, and then no database or Firebase read happens.
        val length = s!!.length

        if (length > 0) {
            val value = s.toString()
            val newvalue = value.toLowerCase()
            // Load every saved search query into the suggestion list
            val algostatussearch = SQLiteQueryBuilder()
            algostatussearch.tables = "searchtable"
            // The pattern "%" is not the typed text, so the filter passes every row with a
            // non-null query, whatever was typed.
            val readhistorysearch = algostatussearch.query(createsql, arrayOf("searchquery"), "searchquery like ?", arrayOf("%"), null, null, null)
            if (readhistorysearch.moveToFirst()) {
                do {
                    val searchquery = readhistorysearch.getString(readhistorysearch.getColumnIndex("searchquery"))
                    // Stored and listed values are both lowercased, so the contains check treats
                    // case variants as one entry.
                    if (!quicksearch.contains(searchquery.toString().toLowerCase())) {
                        quicksearch.add(searchquery.toString().toLowerCase())
                    }
                } while (readhistorysearch.moveToNext())
            }
            readhistorysearch.close()

            // Lowercased, so "Galaxy" and "galaxy" read the same Models child. '.', '#', '$', '['
            // and ']' are dropped, because Firebase paths forbid those characters.
            val databaseReference = FirebaseDatabase.getInstance().reference.child("Models").child(firebasekey(newvalue.toString().toLowerCase()))
            // Read once, so a keystroke leaves no listener behind to fire on later changes.
            databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot?) {
                    // When no Models child matches, no adapter is set on this pass, although the
                    // stored rows were already merged into the list.
                    if (dataSnapshot!!.exists()) {
                        val td = dataSnapshot.getValue() as HashMap<String, Any>
                        if (td != null) {
                            val keys = td.keys
                            for (key in keys) {
                                val algostatusqbhis2 = SQLiteQueryBuilder()
                                algostatusqbhis2.tables = "searchtable"
                                // One exact-match lookup per model key decides whether it is new;
                                // a key "S8", for example, is looked up and stored as "s8".
                                val readhistoryhis2 = algostatusqbhis2.query(createsql, arrayOf("searchquery"), "searchquery = ?", arrayOf(key.toString().toLowerCase()), null, null, null)
                                if (!readhistoryhis2.moveToFirst()) {
                                    val cv = ContentValues()
                                    cv.put("searchquery", key.toString().toLowerCase())
                                    createsql!!.insert("searchtable", null, cv)
                                    // Keys already in the table are not listed here, because the
                                    // read pass above has already put them in the list.
                                    if (!quicksearch.contains(key.toString().toLowerCase())) {
                                        quicksearch.add(key.toString().toLowerCase())
                                    }
                                }
                                readhistoryhis2.close()
                            }
                        }
                        // A new adapter over the shared list is built for each result. Threshold 1
                        // lets the drop-down open after a single character.
                        val channeladapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, quicksearch)
                        searchbox.setAdapter(channeladapter)
                        searchbox.setDropDownBackgroundResource(R.drawable.background)
                        searchbox.setThreshold(1)
                    }

                }

                // A cancelled read only prints a message; the suggestions stay as they were.
                override fun onCancelled(databaseError: DatabaseError?) {
                    println("Cancelled")
                }
            })
        }
    }

    // The body of the SearchDialogClickListener form.
    private fun onTextChanged(outer: SearchDialogClickListener, myview: View, p0: CharSequence?) {
        if (p0!!.length > 0) {




            // The steps match the method above, but the list is outer.outer.quicksearch, the
            // database is outer.createsql and the Firebase root is outer.outer.myref.
            val query = p0.toString().toLowerCase()
            // Suggestions already stored in the local search table
            val algostatussearch = SQLiteQueryBuilder()
            algostatussearch.tables = "searchtable"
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
            readhistorysearch.close()
            // Read once on every text change, without . # $ [ ], which Firebase paths forbid.
            // Results for earlier text can still arrive and update the suggestions.
            outer.outer.myref.child("Models").child(firebasekey(query.toString().toLowerCase())).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    // With no matching Models child, the stored rows still reach the list, but the
                    // box keeps its old adapter.
                    if (p0!!.exists()) {
                        val td = p0.value as HashMap<String, Any>
                        // Store new model names locally and offer them as suggestions
                        for (key in td.keys) {
                            val algostatusqbhis2 = SQLiteQueryBuilder()
                            algostatusqbhis2.tables = "searchtable"
                            val readhistoryhis2 = algostatusqbhis2.query(outer.createsql,
                                    arrayOf("searchquery"),
                                    "searchquery = ?", arrayOf(key.toString().toLowerCase()),
                                    null, null, null)
                            // Only keys missing from searchtable are inserted and listed; those
                            // already stored came in through the read pass above.
                            if (!readhistoryhis2.moveToFirst()) {
                                val cv = ContentValues()
                                cv.put("searchquery", key.toString().toLowerCase())
                                outer.createsql.insert("searchtable", null, cv)
                                if (!outer.outer.quicksearch.contains(key.toString().toLowerCase())) {
                                    outer.outer.quicksearch.add(key.toString().toLowerCase())
                                }
                            }
                            readhistoryhis2.close()


                        }

                        // The adapter's context is outer.outer, the same object that owns
                        // quicksearch and myref.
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
