package com.alnoza.nile.nileelectronics

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Adds one recently viewed phone to the shared temparray and shows the list in the dialog's
 * recycler.
 */
class CompareRecentListener(private val activity: compare, private var id: String,private val temparray:ArrayList<recentcomp>,private var myview:View?) : ValueEventListener{
     override fun onCancelled(p0: DatabaseError?) {
        println("Cancelled")
    }
    override fun onDataChange(p0: DataSnapshot?) {
        if (p0!!.exists()) {
            val td = p0.value as HashMap<String, Any>
            // Cleared first, so the name and the picture checked below both come from this snapshot
            // and not from the phone a sibling listener read before.
            activity.title = null
            activity.image0 = null
            for (key in td.keys) {
                if (key == "Phone Name") {
                    activity.title = td[key].toString()
                }
                else if (key == "Image0") {
                    activity.image0 = td[key].toString()
                }
                // An item is added only once title and image0 are both set. oncearray keeps an id
                // from being added again on later callbacks.
                if (activity.title != "" && activity.title != null && activity.image0 != "" && activity.image0 != null && !activity.oncearray.contains(id)) {
                    activity.oncearray.add(id)
                    temparray.add(recentcomp(activity.title.toString(), id, activity.image0.toString()))
                }
            }
            // The adapter is rebuilt on each callback. myview must be non-null here.
            val mysimilarrecycler = activity.similarrecycler(temparray)
            myview!!.findViewById<RecyclerView>(R.id.add_recycler).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            myview!!.findViewById<RecyclerView>(R.id.add_recycler).adapter = mysimilarrecycler
        }
    }
}
