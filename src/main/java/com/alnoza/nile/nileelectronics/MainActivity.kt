/*
 * Keeps the local SQLite table companynames in step with the Company_names node. The listener
 * added in onCreate replaces every cached row on each change, and onDestroy detaches it.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class MainActivity : AppCompatActivity() {

    private var database = FirebaseDatabase.getInstance()
    private var myref=database.getReference()
    /**
     * Kept so onDestroy can remove exactly this listener.
     */
    private var companylistener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        companylistener = myref.child("Company_names").addValueEventListener(object: ValueEventListener {
            override fun onCancelled(error: DatabaseError?) {
                System.out.println("Cancelled")
            }

            override fun onDataChange(snapshot: DataSnapshot?) {

                if(snapshot==null) {
                    throw NullPointerException()
                }

                // A missing node leaves the cached rows as they are.
                if(snapshot.exists()) {
                    val db = mydbhandler("algostatus",this@MainActivity)
                    val createsql=db.writableDatabase

                    // Each key becomes a company name and its value, through toString, the image
                    // url.
                    val td=snapshot.value as HashMap<String,Any>
                    // LIKE '%' matches every row whose imageurl is not null, so rows with a null
                    // imageurl survive the delete.
                    val where:String="imageurl like ?"
                    val whereargs= arrayOf("%")

                    // clear every cached company before storing the fresh list
                    createsql.delete("companynames",where,whereargs)

                    for (key in td.keys) {
                        val cv:ContentValues= ContentValues()

                        cv.put("companyname",key.toString())
                        cv.put("imageurl",td.get(key).toString())
                        createsql.insert("companynames",null,cv)


                    }

                }

            }

        })



    }

    override fun onDestroy() {
        // The !! needs onCreate to have set the listener.
        myref.child("Company_names").removeEventListener(companylistener!!)
        super.onDestroy()
    }
}
