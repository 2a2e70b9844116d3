/*
 * Fills the add_search_list ListView with phone names read from Firebase. If the snapshot this
 * listener receives exists, its value is taken as one id and mobile_data/<id> is read once, which
 * gives a single row. If it does not exist, the trimmed text of the add_search box names a child
 * of Models. Each child value under it is taken as an id, and one mobile_data read per id appends
 * a row. Both paths clear and then fill the activity's shared likeboardarray, and every row
 * carries only the id and the record's "Phone Name".
 */
package com.alnoza.nile.nileelectronics

import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ListView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import java.util.HashMap

class SearchNameListener : ValueEventListener {
    /**
     * Two levels of access: outer.outer.activity holds the database root and the shared list, and
     * outer.myview holds the search box and the list view.
     */
    private var outer: SearchExeClickListener? = null
    constructor(outer: SearchExeClickListener){
        this.outer = outer
    }
    override fun onDataChange(dataSnapshot: DataSnapshot?) {
        if (dataSnapshot!!.exists()) {
            // Kept as text so the inner callback can tag its row with the id that led to the
            // record.
            val tempid = dataSnapshot.value.toString()
            outer!!.outer.activity.myref.child("mobile_data").child(dataSnapshot.value.toString()).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot?) {
                    if (dataSnapshot!!.exists()) {
                        // Cleared first, so the list holds this record's row alone.
                        outer!!.outer.activity.likeboardarray.clear()
                        val td = dataSnapshot.value as HashMap<String, Any>
                        if (td != null) {
                            val keys = td.keys
                            // A record's children map field names to values; every field except
                            // "Phone Name" is skipped, so a record without that field leaves the
                            // list empty.
                            for (key in keys) {
                                if(key == "Phone Name"){
                                    val tempphonename = (td.get(key))
                                    // Only the id and the phone name are filled in; every other
                                    // argument is an empty string.
                                    outer!!.outer.activity.likeboardarray.add(search.searchclass(tempid.toString(),"",tempphonename.toString(),"","","","","","","","","","","","","",""))
                                }
                            }
                        }

                        // Height is reset to WRAP_CONTENT so the list sizes itself to the rows it
                        // now holds.
                        val loginbt = outer!!.myview.findViewById<ListView>(R.id.add_search_list).getLayoutParams()
                        loginbt.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        outer!!.myview.findViewById<ListView>(R.id.add_search_list).setLayoutParams(loginbt)
                        // A fresh adapter over the same shared list is bound, so the view shows
                        // the row just added.
                        val mysearchadapter = compare.searchadapter(outer!!.outer.activity, outer!!.outer.activity.likeboardarray)
                        outer!!.myview.findViewById<ListView>(R.id.add_search_list).setAdapter(mysearchadapter)

                    }
                }
                override fun onCancelled(databaseError: DatabaseError?) {
                    println("Cancelled")
                }
            })
        } else {
            // No value arrived, so the typed text is used instead: trimmed at both ends, passed
            // through firebasekey, and used as a child name under Models.
            val databaseReference = outer!!.outer.activity.myref.child("Models").child(firebasekey(outer!!.myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString().trimStart().trimEnd()))
            databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot?) {
                    // When the Models child is absent, the list and its current adapter are left
                    // untouched.
                    if (dataSnapshot!!.exists()) {
                        outer!!.outer.activity.likeboardarray.clear()
                        // The list is emptied and bound before any record arrives, so each later
                        // callback only needs notifyDataSetChanged on this same adapter.
                        val mysearchadapter = compare.searchadapter(outer!!.outer.activity, outer!!.outer.activity.likeboardarray)
                        outer!!.myview.findViewById<ListView>(R.id.add_search_list).setAdapter(mysearchadapter)
                        val td = dataSnapshot.value as HashMap<String, Any>
                        if (td != null) {
                            val keys = td.keys
                            for (key in keys) {
                                // Each key's value is the mobile_data id; it is captured per key
                                // so each nested callback tags its row with its own id.
                                val tempid = td.get(key).toString()
                                val databaseReference = outer!!.outer.activity.myref.child("mobile_data").child(td.get(key).toString())
                                // One read per id. Rows arrive in callback order, not key
                                // order.
                                databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
                                    override fun onDataChange(dataSnapshot: DataSnapshot?) {
                                        if (dataSnapshot!!.exists()) {
                                            val td = dataSnapshot.value as HashMap<String, Any>
                                            if (td != null) {
                                                val keys = td.keys
                                                for (key in keys) {
                                                    if(key == "Phone Name"){
                                                        val tempphonename = td.get(key)
                                                        outer!!.outer.activity.likeboardarray.add(search.searchclass(tempid.toString(),"",tempphonename.toString(),"","","","","","","","","","","","","",""))
                                                    }
                                                }
                                            }
                                            // Runs once per arriving record, so the layout is
                                            // reset before every refresh and not just once.
                                            val loginbt = outer!!.myview.findViewById<ListView>(R.id.add_search_list).getLayoutParams()
                                            loginbt.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                            outer!!.myview.findViewById<ListView>(R.id.add_search_list).setLayoutParams(loginbt)

                                            mysearchadapter.notifyDataSetChanged()
                                        }
                                    }

                                    override fun onCancelled(databaseError: DatabaseError?) {
                                        println("Cancelled")
                                    }
                                })
                            }
                        }
                    }
                }

                // A cancelled read only prints a message, as in the other onCancelled handlers
                // here; the list keeps whatever it held.
                override fun onCancelled(databaseError: DatabaseError?) {
                    println("Cancelled")
                }
            })
        }
    }

    override fun onCancelled(databaseError: DatabaseError?) {
        println("Cancelled")
    }
}
