/*
 * Opens the compare screen's add-phone dialog, which lists up to ten recently viewed phones and
 * lets the user search for a model by name. Recent ids come from the SQLite recentviewed table,
 * and CompareRecentListener resolves each one through mobile_data. Typed text goes to
 * SearchTextWatcher. The search button first tries Models2, whose node holds a single phone id,
 * and falls back to Models, whose node maps its keys to phone ids. Each id found is then read once
 * from mobile_data, and its "Phone Name" becomes a row in activity.likeboardarray, which backs the
 * dialog's list.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ListView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * activity supplies the Firebase root (myref), the compared ids in phonearray and the
 * likeboardarray list that the dialog's search results are written into.
 */
class CompareAddClickListener(var activity: compare, var createsql: SQLiteDatabase?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is created before its view exists; the inflated layout is attached with
        // setView just before show() at the end.
        val alertbox = AlertDialog.Builder(activity)
        val myview2 = alertbox.create()
        val inflator = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val myview = inflator.inflate(R.layout.add_search_ticket, null)
        val algostatusdata1 = SQLiteQueryBuilder()
        algostatusdata1.tables = "recentviewed"
        // "id like ?" with "%" matches every row whose id is not null. Rows come newest first by
        // time and at most 10 are read, so the dialog lists at most ten recent phones.
        val readhistorydata1 = algostatusdata1.query(createsql, arrayOf("id", "time"), "id like ?", arrayOf("%"), null, null, "time DESC", "10")
        // Each opening of the dialog makes a fresh list, and every CompareRecentListener started
        // below for this opening shares it.
        var temparray = ArrayList<recentcomp>()
        // Back to the compared ids only: the recent ids listed by an earlier opening of this dialog
        // must be listed again in this one's new temparray.
        activity.oncearray = ArrayList(activity.phonearray)
        if (readhistorydata1.moveToFirst()) {
            do {
                val id = readhistorydata1.getString(readhistorydata1.getColumnIndex("id"))
                var doilistenerinlist = activity.myref.child("mobile_data").child(id)
                // Each recent id gets its own one-time read of its phone record; these callbacks
                // run later, after the dialog is already shown.
                doilistenerinlist.addListenerForSingleValueEvent(CompareRecentListener(activity,id,temparray,myview))
            } while (readhistorydata1.moveToNext());
        }
        // Closing the cursor here leaves the listeners working, because each id string was copied
        // out before its listener was added.
        readhistorydata1.close()
        myview.findViewById<AutoCompleteTextView>(R.id.add_search).addTextChangedListener(SearchTextWatcher(this,myview))
        myview.findViewById<ImageView>(R.id.add_search_exe).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var search2 = myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString()
                // Whitespace is stripped from both ends, so input made only of spaces becomes
                // empty and the click does nothing.
                search2 = search2.trimStart().toString()
                search2 = search2.trimEnd().toString()

                if (search2 != "") {
                    // The key is the trimmed field text read again at click time. Each click
                    // reads this node once.
                    var doi = activity.myref.child("Models2").child(firebasekey(myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString().trimStart().trimEnd()))
                    doi.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onCancelled(p0: DatabaseError?) {
                            println("Cancelled")
                        }

                        override fun onDataChange(p0: DataSnapshot?) {
                            if (p0!!.exists()) {
                                // The value of a Models2 node is taken as one phone id, whose
                                // mobile_data record is then read.
                                val id = p0.value.toString() //id
                                val myref = activity.myref.child("mobile_data").child(id)
                                myref.addListenerForSingleValueEvent(ModelDataListener(id, myview))
                            } else {

                                // Reached only when Models2 has no node for the name; Models is
                                // then read with the same key.
                                var doi = activity.myref.child("Models").child(firebasekey(myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString().trimStart().trimEnd()))
                                doi.addListenerForSingleValueEvent(object : ValueEventListener {
                                    override fun onCancelled(p0: DatabaseError?) {
                                        println("Cancelled")
                                    }

                                    override fun onDataChange(p0: DataSnapshot?) {
                                        if (p0!!.exists()) {
                                            // The list is cleared after the adapter is made, so
                                            // rows from an earlier search are gone before the new
                                            // answers arrive.
                                            val searchadapter = compare.searchadapter(activity, activity.likeboardarray)
                                            activity.likeboardarray.clear()
                                            myview.findViewById<ListView>(R.id.add_search_list).adapter = searchadapter
                                            // Each value under the Models node is a phone id. For
                                            // example, a node with two children starts two
                                            // mobile_data reads, and each answer that has a "Phone
                                            // Name" adds one row.
                                            val td = p0.value as HashMap<String, Any>
                                            for (key in td.keys) {
                                                // tempid is captured per key, so each nested
                                                // callback adds the id of the record it actually
                                                // read.
                                                val tempid = td[key].toString()
                                                val myref = activity.myref.child("mobile_data").child(td[key].toString())

                                                myref.addListenerForSingleValueEvent(object : ValueEventListener {
                                                    override fun onCancelled(p1: DatabaseError?) {
                                                        println("Cancelled")
                                                    }

                                                    override fun onDataChange(phonedata: DataSnapshot?) {
                                                        if (phonedata!!.exists()) {
                                                            val td1 = phonedata.value as HashMap<String, Any>
                                                            for (key1 in td1.keys) {
                                                                if (key1 == "Phone Name") {
                                                                    val tempphonename = td1[key1].toString()
                                                                    // Only the id and the phone name are filled; every
                                                                    // other searchclass field is an empty string.
                                                                    activity.likeboardarray.add(search.searchclass(tempid, "", tempphonename, "", "", "", "", "", "", "", "", "", "", "", "", "", ""))
                                                                }
                                                            }

                                                            // The list is set to wrap its content and the
                                                            // adapter notified after each record, so the list
                                                            // grows as each answer comes in.
                                                            val loginbt = myview.findViewById<ListView>(R.id.add_search_list).layoutParams
                                                            loginbt.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                                            myview.findViewById<ListView>(R.id.add_search_list).layoutParams = loginbt
                                                            searchadapter.notifyDataSetChanged()
                                                        }
                                                    }
                                                })
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    })
                }
            }
        })
        myview2.setView(myview)
        myview2.show()
    }
    /**
     * Shows the one phone a Models2 name points to: the list is replaced by a single entry built
     * from the phone record.
     */
    inner class ModelDataListener(private var id: String, private var myview: View): ValueEventListener
    {
        override fun onCancelled(p0: DatabaseError) {
            println("Cancelled")
        }
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.exists()) {
                // Clearing first makes this one phone the whole result, dropping any rows an
                // earlier Models search left.
                activity.likeboardarray.clear()
                var td = dataSnapshot.value as HashMap<String, Any>
                for (key in td.keys) {
                    // Only "Phone Name" is read; the other searchclass fields stay empty.
                    if (key == "Phone Name") {
                        activity.likeboardarray.add(search.searchclass(id, "", td[key].toString(), "", "", "", "", "", "", "", "", "", "", "", "", "", ""))
                    }
                }
                val loginbt = myview.findViewById<ListView>(R.id.add_search_list).layoutParams
                loginbt.height = ViewGroup.LayoutParams.WRAP_CONTENT
                myview.findViewById<ListView>(R.id.add_search_list).layoutParams = loginbt
                // A new adapter is set instead of notifying the old one, so the list shows exactly
                // this single entry.
                myview.findViewById<ListView>(R.id.add_search_list).adapter = compare.searchadapter(activity, activity.likeboardarray)
            }
        }
    }}
