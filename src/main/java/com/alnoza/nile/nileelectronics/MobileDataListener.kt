/*
 * Handles the fallback search result for a model group: the group node maps its entries to phone
 * ids, and each id is fetched from mobile_data so that its phone name becomes a row in the result
 * list. It reaches the compare activity through four outer links and shares likeboardarray with
 * PhoneNameListener, which fills the same list for an exact match. The adapter is bound before any
 * row exists, and rows arrive later in whatever order the fetches return.
 */
package com.alnoza.nile.nileelectronics

import android.view.ViewGroup
import android.widget.ListView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class MobileDataListener(val outer: ModelLookupListener) : ValueEventListener {
    override fun onCancelled(p0: DatabaseError?) {
        println("Cancelled")
    }

    override fun onDataChange(p0: DataSnapshot?) {

        if (p0!!.exists()) {

            // Emptying the shared list first drops rows from an earlier search, since both result
            // paths write into this one list.
            outer.outer.outer.outer.likeboardarray.clear()



            // The adapter wraps the list object itself, so rows appended by the callbacks below
            // appear once notifyDataSetChanged runs.
            val mysearchadapter = compare.searchadapter(outer.outer.outer.outer, outer.outer.outer.outer.likeboardarray)
            outer.outer.myview.findViewById<ListView>(R.id.add_search_list).setAdapter(mysearchadapter)


            // The group node's value must be a map of entries to phone ids; any other value type
            // makes this cast throw.
            val td=p0.value as HashMap<String,Any>

            // Each entry holds a phone id; fetch its name and add it to the list
            for (key in td.keys)
            {
                // Declared inside the loop body, so each callback labels its row with the id it
                // fetched, not the last id in the loop.
                val tempid = td[key].toString()

                outer.outer.outer.outer.myref.child("mobile_data").child(td[key].toString()).addListenerForSingleValueEvent(
                        object :ValueEventListener{
                            override fun onCancelled(p0: DatabaseError?) {
                                println("Cancelled")
                            }

                            override fun onDataChange(p0: DataSnapshot?) {


                                if (p0!!.exists())
                                {

                                    val td = p0.value as HashMap<String, Any>

                                    for (key in td.keys) {

                                        if (key == "Phone Name") {

                                            val tempphonename = td[key].toString()
                                            // Each callback appends a row. It is called once,
                                            // so each phone gets one row per load of the group.
                                            outer.outer.outer.outer.likeboardarray.add(search.searchclass(tempid.toString(), "", tempphonename.toString(), "", "", "", "", "", "", "", "", "", "", "", "", "", ""))

                                        }
                                    }

                                    // Height is reset to wrap content on every reply so the list
                                    // grows with its rows; a record without a Phone Name field
                                    // still reaches this and the notify call.
                                    val loginbt=outer.outer.myview.findViewById<ListView>(R.id.add_search_list).layoutParams
                                    loginbt.height= ViewGroup.LayoutParams.WRAP_CONTENT
                                    outer.outer.myview.findViewById<ListView>(R.id.add_search_list).layoutParams=loginbt


                                    mysearchadapter.notifyDataSetChanged()
                                }

                            }
                        }
                )
            }
        }
    }
}
