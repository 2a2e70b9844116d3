/*
 * Fills the shared likeboardarray from one database snapshot and shows it in the add_search_list
 * ListView. Only a "Phone Name" key adds an entry, built from tempid and that name. The list is
 * cleared first, so each update replaces the old entries instead of adding to them.
 */
package com.alnoza.nile.nileelectronics

import android.view.ViewGroup
import android.widget.ListView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class LikeboardValueListener(private val outer: ModelLookupListener,private val tempid: String):ValueEventListener {
    override fun onCancelled(p0: DatabaseError?) {
        println("Cancelled")
    }
    override fun onDataChange(p0: DataSnapshot?) {
        if (p0!!.exists()) {
            // Cleared only when the snapshot exists; a missing snapshot leaves the old list and
            // adapter as they were.
            outer.outer.outer.outer.likeboardarray.clear()

            val td = p0.value as HashMap<String, Any>
            for (key in td.keys) {
                when (key) {

                    "Phone Name" -> {

                        val tempphonename = td[key].toString()


                        outer.outer.outer.outer.likeboardarray.add(search.searchclass(tempid.toString(), "", tempphonename, "", "", "", "", "", "", "", "", "", "", "", "", "", ""))



                    }

                }

            }





            val loginbt = outer.outer.myview.findViewById<ListView>(R.id.add_search_list).layoutParams
            // WRAP_CONTENT lets the list's height grow or shrink to fit the new rows.
            loginbt.height = ViewGroup.LayoutParams.WRAP_CONTENT
            outer.outer.myview.findViewById<ListView>(R.id.add_search_list).layoutParams = loginbt
            val mysearchadapter = compare.searchadapter(outer.outer.outer.outer, outer.outer.outer.outer.likeboardarray)
            outer.outer.myview.findViewById<ListView>(R.id.add_search_list).adapter = mysearchadapter
        }
        }
}
