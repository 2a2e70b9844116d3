package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.widget.ListView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * Fills the home screen's bottom list with phone banners (main.botimageadapter), at most count of
 * them: first from the SQLite homebot cache, then from Home_Bot, whose children hold "imageid"
 * and "mobileid"; each Home_Bot update refills the cache and the list.
 */
class BottomLoader(private val outer: main, private val ref: SQLiteDatabase) {
    fun invoke(count: Int) {
        val botarray = ArrayList<main.imageclass>()
        val algostatusqb = SQLiteQueryBuilder()
        algostatusqb.tables = "homebot"
        val readbot = algostatusqb.query(ref, arrayOf("imageid", "mobileid"), "mobileid like ?", arrayOf("%"), null, null, null, count.toString())
        if (readbot.moveToFirst()) {
            do {
                botarray.add(main.imageclass(readbot.getString(readbot.getColumnIndex("mobileid")), readbot.getString(readbot.getColumnIndex("imageid"))))
            } while (readbot.moveToNext())
        }
        // Set even when the cache is empty: the list shows its header views only once it has an
        // adapter.
        outer.findViewById<ListView>(R.id.main_phone_banner_list).adapter = main.botimageadapter(outer, botarray)

        FirebaseDatabase.getInstance().reference.child("Home_Bot").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError?) {
                println("Cancelled")
            }

            override fun onDataChange(p0: DataSnapshot?) {
                if (p0!!.exists()) {
                    val values = p0.value as HashMap<String, Any>
                    val newarray = ArrayList<main.imageclass>()
                    ref.delete("homebot", "mobileid like ?", arrayOf("%"))
                    for (key in values.keys.take(count)) {
                        val singlebot = values[key] as HashMap<String, Any>
                        val cv = ContentValues()
                        cv.put("imageid", singlebot["imageid"].toString())
                        cv.put("mobileid", singlebot["mobileid"].toString())
                        ref.insert("homebot", null, cv)
                        newarray.add(main.imageclass(singlebot["mobileid"].toString(), singlebot["imageid"].toString()))
                    }
                    outer.findViewById<ListView>(R.id.main_phone_banner_list).adapter = main.botimageadapter(outer, newarray)
                }
            }
        })
    }
}
