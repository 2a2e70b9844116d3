package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import java.util.ArrayList

class SearchDialogClickListener(val outer: compare,val createsql: SQLiteDatabase): View.OnClickListener {
    // SearchNameListener, reached through SearchExeClickListener, calls the activity by this name.
    val activity: compare get() = outer
    override fun onClick(p0: View?) {
        val alertbox: AlertDialog.Builder = AlertDialog.Builder(outer)
        val alertbox2: AlertDialog=alertbox.create()
        val inflator: LayoutInflater = outer.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val myview = inflator.inflate(R.layout.add_search_ticket,null)
        val temparray: ArrayList<recentcomp> = ArrayList()
        // Back to the compared ids only: the recent ids listed by an earlier opening of this dialog
        // must be listed again in this one's new temparray.
        outer.oncearray = ArrayList(outer.phonearray)
        // The ten most recently viewed phones
        val algostatusdata1 = SQLiteQueryBuilder()
        algostatusdata1.tables = "recentviewed"
        // The "%" pattern matches every non-null id. Rows come newest first and are capped at 10
        // by the limit argument.
        val readhistorydata1 = algostatusdata1.query(createsql,
                arrayOf("id","time"),
                "id like ?", arrayOf("%"),
                null,null,"time DESC","10")
        if(readhistorydata1.moveToFirst())
        {
            do {
                val id = readhistorydata1.getString(readhistorydata1.getColumnIndex("id"))
                // Each recent id starts its own mobile_data lookup. All of them get the same
                // temparray and myview, so their results collect in one list.
                outer.myref.child("mobile_data").child(id)
                        .addListenerForSingleValueEvent(SimilarValueListener(this,id,temparray,myview))
            } while (readhistorydata1.moveToNext())
        }
        readhistorydata1.close()
        // The watcher and click listener get this instance, so they can reach outer's database
        // reference and lists.
        myview.findViewById<AutoCompleteTextView>(R.id.add_search).addTextChangedListener(SearchTextWatcher(this,myview))
        myview.findViewById<ImageView>(R.id.add_search_exe).setOnClickListener(SearchExeClickListener(this,myview))

        alertbox2.setView(myview)
        alertbox2.show()
    }
}
