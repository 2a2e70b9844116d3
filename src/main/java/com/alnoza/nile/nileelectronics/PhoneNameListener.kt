/*
 * Shows the single result of an exact model match: it replaces the content of the shared
 * likeboardarray with one row built from the given id and the record's Phone Name field, then
 * binds a fresh adapter to the dialog's result list.
 */
package com.alnoza.nile.nileelectronics

import android.view.ViewGroup
import android.widget.ListView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class PhoneNameListener(val outer: ModelLookupListener, val tempid: String) : ValueEventListener {
    override fun onCancelled(p0: DatabaseError?) {
        println("Cancelled")
    }

    override fun onDataChange(p0: DataSnapshot?) {
        // A missing record leaves the list and adapter untouched, so earlier results stay on
        // screen.
        if (p0!!.exists()) {

            outer.outer.outer.outer.likeboardarray.clear()

            val td = p0.value as HashMap<String, Any>

            for (key in td.keys) {

                if (key == "Phone Name") {

                    val tempphonename = td[key].toString()
                    outer.outer.outer.outer.likeboardarray.add(search.searchclass(tempid.toString(), "", tempphonename.toString(), "", "", "", "", "", "", "", "", "", "", "", "", "", ""))

                }
            }

            val loginbt=outer.outer.myview.findViewById<ListView>(R.id.add_search_list).layoutParams
            loginbt.height= ViewGroup.LayoutParams.WRAP_CONTENT
            outer.outer.myview.findViewById<ListView>(R.id.add_search_list).layoutParams=loginbt

            // The adapter is created after the list is filled, so no change notification is
            // needed; a record without Phone Name leaves an empty list.
            val mysearchadapter = compare.searchadapter(outer.outer.outer.outer, outer.outer.outer.outer.likeboardarray)
            outer.outer.myview.findViewById<ListView>(R.id.add_search_list).setAdapter(mysearchadapter)

        }
    }
}
