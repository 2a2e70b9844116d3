/*
 * Handles a tap on a similar-list item: stores the item's id and title as a comparelist row in the
 * local database, then recreates the compare activity so its screen is rebuilt.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.view.View

internal class SimilarRecyclerClickListener(private val outer: compare.similarrecycler, private val activity: compare, private val position: Int):View.OnClickListener{
    override fun onClick(it: View) {
        val createsql=mydbhandler("algostatus",activity)

        val checkdata=createsql.writableDatabase
        val cv= ContentValues()
        // position is fixed when the listener is made, so currentchannelvideos must still hold
        // that index at tap time.
        cv.put("id",outer.currentchannelvideos[position].id.toString())
        cv.put("name",outer.currentchannelvideos[position].title.toString())
        checkdata.insert("comparelist",null,cv)
        activity.recreate()
    }
}
