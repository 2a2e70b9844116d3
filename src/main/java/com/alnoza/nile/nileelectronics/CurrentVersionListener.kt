package com.alnoza.nile.nileelectronics

import android.database.sqlite.SQLiteQueryBuilder
import android.support.v7.app.AlertDialog
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Compares the number at Current_Version with the app's own version, the one flash_screen stores
 * in SQLite currentversion, and tells the user when a newer version is out.
 */
class CurrentVersionListener(private val outer: main) : ValueEventListener {
    override fun onCancelled(p0: DatabaseError?) {
        println("Cancelled")
    }

    override fun onDataChange(p0: DataSnapshot?) {
        // The listener stays registered after its home screen closes; a closed screen shows nothing.
        if (outer.isFinishing || outer.isDestroyed) return
        if (p0!!.exists()) {
            val createsql = mydbhandler("algostatus", outer).writableDatabase
            val algostatusqb = SQLiteQueryBuilder()
            algostatusqb.tables = "currentversion"
            val readversion = algostatusqb.query(createsql, arrayOf("version"), "version like ?", arrayOf("%"), null, null, null, "1")
            if (readversion.moveToFirst()) {
                val version = readversion.getString(readversion.getColumnIndex("version"))
                if (p0.value.toString().toInt() > version.toInt()) {
                    val alertbox = AlertDialog.Builder(outer)
                    alertbox.setTitle("A Newer Version Of The App Is Available Please Update")
                    alertbox.setPositiveButton("Ok", DismissClickListener)
                    alertbox.show()
                }
            }
        }
    }
}
