/*
 * Adds one phone, read from a snapshot, to the horizontal list shown in the add_recycler
 * RecyclerView. The listener takes "Phone Name" and "Image0" from the snapshot's map and stages
 * them in the activity's title and image0 fields. It then appends a recentcomp built from those
 * values and its id to the temparray it was given, unless oncearray already holds that id. Every
 * existing snapshot rebinds the recycler with a new similarrecycler adapter over that list.
 */
package com.alnoza.nile.nileelectronics

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import java.util.ArrayList
import java.util.HashMap

class SimilarListener : ValueEventListener {
    private var Outer: CompareAddClickListener? = null
    /**
     * Serves both as the dedup key in oncearray and as the recentcomp's id argument.
     */
    var id:String? = null
    /**
     * Kept by reference, so entries appended here land in the caller's list.
     */
    var temparray: ArrayList<recentcomp>? =null
    var myview: View? = null

    constructor(Outer: CompareAddClickListener,id: String,temparray: ArrayList<recentcomp>,myview: View){
        this.Outer = Outer
        this.id = id
        this.temparray = temparray
        this.myview = myview
    }
    override fun onDataChange(dataSnapshot: DataSnapshot?) {
        if (dataSnapshot!!.exists()) {
            val td = dataSnapshot.value as HashMap<String, Any>
            if (td != null) {
                // Cleared first, so the name and the picture checked below both come from this
                // snapshot and not from the phone a sibling listener read before.
                Outer!!.activity.title = null
                Outer!!.activity.image0 = null
                val keys = td.keys
                for (key in keys) {
                    if(key=="Phone Name"){
                        Outer!!.activity.title = td.get(key).toString()

                    }
                    else if(key =="Image0"){
                        Outer!!.activity.image0 = td.get(key).toString()
                    }

                    // This check runs inside the key loop. The entry is added on the first key
                    // after both activity fields hold non-empty text from this snapshot.
                    if(Outer!!.activity.title!="" && Outer!!.activity.title!=null && Outer!!.activity.image0!="" && Outer!!.activity.image0!=null){
                        // For example, with keys read as "Image0" then "Phone Name", nothing is
                        // added after the first key because title is still null. The entry is
                        // added after the second key, and any later key finds the id already in
                        // oncearray.
                        if(!Outer!!.activity.oncearray.contains(id.toString())){
                            Outer!!.activity.oncearray.add(id.toString())
                            temparray!!.add(recentcomp(Outer!!.activity.title.toString(),id.toString()
                                    ,Outer!!.activity.image0.toString()))
                        }

                    }
                }
            }

            // Rebound after every existing snapshot, even one that added nothing, so the recycler
            // always shows the whole of temparray.
            val mysimilarrecycler = Outer!!.activity.similarrecycler(temparray!!)
            val mylayout = LinearLayoutManager(Outer!!.activity, LinearLayoutManager.HORIZONTAL, false)
            myview!!.findViewById<RecyclerView>(R.id.add_recycler).layoutManager = mylayout
            myview!!.findViewById<RecyclerView>(R.id.add_recycler).adapter = mysimilarrecycler
        }
    }

    /**
     * A cancelled read only prints a message; temparray and the recycler stay unchanged.
     */
    override fun onCancelled(databaseError: DatabaseError?) {
        println("Cancelled")
    }
}
