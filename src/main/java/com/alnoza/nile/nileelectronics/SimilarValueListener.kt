package com.alnoza.nile.nileelectronics

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class SimilarValueListener(private val outer: SearchDialogClickListener,private val id: String, private val temparray: ArrayList<recentcomp>,private val myview: View):ValueEventListener {
    override fun onCancelled(p0: DatabaseError?) {
        println("Cancelled")
    }

    override fun onDataChange(p0: DataSnapshot?) {
        // p0 is forced non-null. A missing node does nothing, which leaves the list as it was.
        if(p0!!.exists()) {

            val td = p0.value as HashMap<String, Any>



            // Fields go into shared outer.outer state. They are cleared first, so the name and the
            // picture checked below both come from this snapshot.
            outer.outer.title = null
            outer.outer.image0 = null
            for (key in td.keys) {
                when (key) {

                    "Phone Name" -> outer.outer.title = td[key].toString()
                    "Image0" -> outer.outer.image0 = td[key].toString()

                }

                // Each phone is added to the recent list only once
                if (outer.outer.title != "" && outer.outer.title != null && outer.outer.image0 != "" && outer.outer.image0 != null) {
                    // oncearray blocks duplicates across snapshots: an id already compared or
                    // already listed is skipped.
                    if (!outer.outer.oncearray.contains(id)) {

                        outer.outer.oncearray.add(id)
                        temparray.add(recentcomp(outer.outer.title.toString(), id, outer.outer.image0.toString()))

                    }
                }
            }

            // The adapter is rebuilt from the whole temparray after each snapshot and shown as a
            // horizontal row.
            val mysimilarrecycler = outer.outer.similarrecycler(temparray)
            myview.findViewById<RecyclerView>(R.id.add_recycler).layoutManager = LinearLayoutManager(outer.outer, LinearLayoutManager.HORIZONTAL, false)
            myview.findViewById<RecyclerView>(R.id.add_recycler).adapter = mysimilarrecycler




        }}
}
