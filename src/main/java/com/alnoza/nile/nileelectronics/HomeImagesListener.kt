package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.Calendar
import java.util.TimeZone

/**
 * Refills the homeimages cache from Home_Images for the next start, the way main's inline
 * listener stores each image, without touching the screen (the cached images are already shown).
 */
class HomeImagesListener(private val ref: SQLiteDatabase) : ValueEventListener {
    override fun onCancelled(p0: DatabaseError?) {
        println("Cancelled")
    }

    override fun onDataChange(p0: DataSnapshot?) {
        if (p0!!.exists()) {
            var id = ""
            var imageid = ""
            // Each child under Home_Images is a map holding "id" and "imageid".
            val values = p0.value as HashMap<String, Any>
            for (viddata in values.keys) {
                val singleUserData = values[viddata] as HashMap<String, Any>
                for (k in singleUserData.keys) {
                    when (k) {
                        "id" -> {
                            id = singleUserData[k].toString()
                        }
                        "imageid" -> {
                            imageid = singleUserData[k].toString()
                        }
                    }
                }

                val cSchedStartCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"))
                val currentTime = cSchedStartCal.time.time

                val cv2 = ContentValues()
                cv2.put("id", id.toString())
                cv2.put("imageid", imageid.toString())
                cv2.put("time", currentTime.toString())
                ref.insert("homeimages", null, cv2)
            }
        }
    }
}
