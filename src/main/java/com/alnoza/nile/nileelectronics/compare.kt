/*
 * Builds a three-slot phone comparison screen from a local SQLite database and Firebase Realtime
 * Database. onCreate lowercases company names into quicksearch and reads comparelist ids into
 * phonearray. For each filled slot it attaches a value listener on mobile_data/<id>, shows the
 * cancel icon and collapses the add icon; an empty slot gets "Add A Phone" and the reverse. Cancel
 * and add actions, and the search adapter's add button, change comparelist and then recreate the
 * activity, so onCreate rebuilds every slot from the table. slotlisteners shares its indexes with
 * phonearray so onDestroy can detach each listener from its own node.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso

class compare : AppCompatActivity() {
    private var mAuth: FirebaseAuth?=null
    var title:String?=null
    var image0:String?=null
    /**
     * Stays 0 until the first onResume and is 1 afterwards. A recreated instance starts again at
     * 0, so its own first resume does not recreate it a second time.
     */
    var resumecheck=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare)
        mAuth = FirebaseAuth.getInstance()
        // This one writable handle is captured by the cancel click listeners and by each
        // CompareAddClickListener below.
        val algostatusdb = mydbhandler("algostatus",this).writableDatabase
        val algostatusqbhis = SQLiteQueryBuilder()
        algostatusqbhis.tables = "companynames"
        // LIKE with "%" matches every row whose companyname is not NULL, so this reads the whole
        // table.
        val readhistoryhis = algostatusqbhis.query(algostatusdb, arrayOf("companyname", "imageurl"), "companyname like ?", arrayOf("%")
                , null, null, null)
        if(readhistoryhis.moveToFirst()) {
            do {
                val companyname = readhistoryhis.getString(readhistoryhis.getColumnIndex("companyname"))
                // Names are lowercased before the duplicate check, so "ABC" and "abc" end up as
                // one entry, "abc".
                if (!quicksearch.contains(companyname.toLowerCase())) {
                    quicksearch.add(companyname.toLowerCase())
                }
            } while (readhistoryhis.moveToNext())
        }
        readhistoryhis.close()
        val algostatusdata = SQLiteQueryBuilder()
        algostatusdata.tables = "comparelist"
        // At most three phones are compared at once
        val readhistorydata = algostatusdata.query(algostatusdb, arrayOf("id"), "id like ?", arrayOf("%")
                , null, null, null,"3")

        if (readhistorydata.moveToFirst()) {
            do {
                val phoneId = readhistorydata.getString(readhistorydata.getColumnIndex("id"))
                // Duplicate ids are kept once, so three rows with ids 7, 7 and 9 give phonearray
                // [7, 9] and leave slot 3 empty. oncearray receives exactly the same ids as
                // phonearray.
                if(!phonearray.contains(phoneId)){
                    phonearray.add(phoneId.toString())
                    oncearray.add(phoneId)
                }
            } while (readhistorydata.moveToNext())
        }
        readhistorydata.close()
        // Slot 1 is filled only if at least one id was read. Each height change is written back
        // through the layoutParams setter so the view is laid out again. A height of 0 collapses
        // the icon, and WRAP_CONTENT shows it.
        if(phonearray.size>0){
            // A value listener fires again on every change to mobile_data/<id>, so the slot
            // follows later edits to that record until onDestroy removes it.
            myref.child("mobile_data").child(phonearray[0]).addValueEventListener(CompareFirstListener(this@compare).also { slotlisteners.add(it) })
            val loginbt = findViewById<ImageView>(R.id.compare_cancel_1).layoutParams
            loginbt.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            findViewById<ImageView>(R.id.compare_cancel_1).layoutParams = loginbt
            val loginbt2 = findViewById<ImageView>(R.id.compare_add_1).layoutParams
            loginbt2.height = 0
            findViewById<ImageView>(R.id.compare_add_1).layoutParams = loginbt2
        }else{
            // In an empty slot the cancel icon is collapsed and the add icon is shown.
            findViewById<TextView>(R.id.phonename_1).text = "Add A Phone"
            val loginbt1 = findViewById<ImageView>(R.id.compare_cancel_1).layoutParams
            loginbt1.height = 0
            findViewById<ImageView>(R.id.compare_cancel_1).layoutParams = loginbt1
            val loginbt21 = findViewById<ImageView>(R.id.compare_add_1).layoutParams
            loginbt21.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            findViewById<ImageView>(R.id.compare_add_1).layoutParams = loginbt21

        }
        // Slot 2 uses the same pattern for phonearray[1]; it is filled only when two or more
        // distinct ids were read.
        if (phonearray.size>1) {
            myref.child("mobile_data").child(phonearray[1]).addValueEventListener(CompareSecondListener(this@compare).also { slotlisteners.add(it) })
            val loginbt = findViewById<ImageView>(R.id.compare_cancel_2).layoutParams
            loginbt.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            findViewById<ImageView>(R.id.compare_cancel_2).layoutParams = loginbt
            val loginbt2 = findViewById<ImageView>(R.id.compare_add_2).layoutParams
            loginbt2.height = 0
            findViewById<ImageView>(R.id.compare_add_2).layoutParams = loginbt2
        } else {
            findViewById<TextView>(R.id.phonename_2).text = "Add A Phone"
            val loginbt1 = findViewById<ImageView>(R.id.compare_cancel_2).layoutParams
            loginbt1.height = 0
            findViewById<ImageView>(R.id.compare_cancel_2).layoutParams = loginbt1
            val loginbt21 = findViewById<ImageView>(R.id.compare_add_2).layoutParams
            loginbt21.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            findViewById<ImageView>(R.id.compare_add_2).layoutParams = loginbt21

        }
        // Slot 3 is filled only when three distinct ids were read.
        if (phonearray.size>2) {
            myref.child("mobile_data").child(phonearray[2]).addValueEventListener(CompareThirdListener(this@compare).also { slotlisteners.add(it) })
            val loginbt = findViewById<ImageView>(R.id.compare_cancel_3).layoutParams
            loginbt.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            findViewById<ImageView>(R.id.compare_cancel_3).layoutParams = loginbt
            val loginbt2 = findViewById<ImageView>(R.id.compare_add_3).layoutParams
            loginbt2.height = 0
            findViewById<ImageView>(R.id.compare_add_3).layoutParams = loginbt2
        } else {
            findViewById<TextView>(R.id.phonename_3).text = "Add A Phone"
            val loginbt1 = findViewById<ImageView>(R.id.compare_cancel_3).layoutParams
            loginbt1.height = 0
            findViewById<ImageView>(R.id.compare_cancel_3).layoutParams = loginbt1
            val loginbt21 = findViewById<ImageView>(R.id.compare_add_3).layoutParams
            loginbt21.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            findViewById<ImageView>(R.id.compare_add_3).layoutParams = loginbt21

        }
        // The cancel icon has a non-zero height only in a filled slot. The text in phonename_1
        // serves as the key, so every comparelist row with exactly that name is deleted. recreate
        // then runs onCreate again on the updated table.
        findViewById<ImageView>(R.id.compare_cancel_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val whereargs = arrayOf(findViewById<TextView>(R.id.phonename_1).text.toString())
                algostatusdb.delete("comparelist","name =?",whereargs)
                this@compare.recreate()
            }
        })
        // Every add icon gets a listener built from the same two arguments: this activity and the
        // open database.
        findViewById<ImageView>(R.id.compare_add_1).setOnClickListener(CompareAddClickListener(this,algostatusdb))
        findViewById<ImageView>(R.id.compare_cancel_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val whereargs = arrayOf(findViewById<TextView>(R.id.phonename_2).text.toString())
                algostatusdb.delete("comparelist","name =?",whereargs)
                this@compare.recreate()
            }
        })
        findViewById<ImageView>(R.id.compare_add_2).setOnClickListener(CompareAddClickListener(this,algostatusdb))
        findViewById<ImageView>(R.id.compare_cancel_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val whereargs = arrayOf(findViewById<TextView>(R.id.phonename_3).text.toString())
                algostatusdb.delete("comparelist","name =?",whereargs)
                this@compare.recreate()
            }
        })
        findViewById<ImageView>(R.id.compare_add_3).setOnClickListener(CompareAddClickListener(this,algostatusdb))

    }
    /**
     * The first call, right after onCreate, only sets the flag. Each later resume, for example on
     * returning from another screen, recreates the activity so that comparelist changes made
     * elsewhere are read again.
     */
    override fun onResume() {
        if(resumecheck==1){
            this@compare.recreate()
        }
        resumecheck=1
        super.onResume()
    }
    /**
     * recreate also passes through here, so the old listeners are removed before the new instance
     * attaches its own.
     */
    override fun onDestroy() {
        // The slot listeners, in slot order, stop feeding this screen once it is gone.
        slotlisteners.forEachIndexed { i, listener -> myref.child("mobile_data").child(phonearray[i]).removeEventListener(listener) }
        super.onDestroy()
    }
    /**
     * This class is nested, not inner, so it receives the activity explicitly. Through that
     * reference it reads phonearray and recreates the screen after an insert.
     */
    class searchadapter(private val activity: compare, var likeboardarray: ArrayList<search.searchclass>) : BaseAdapter() {
        override fun getCount(): Int {
            return likeboardarray.size
        }

        override fun getItem(position: Int): Any {
            return likeboardarray[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val currentitem = likeboardarray[position]
            val inflator = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            println("${currentitem.phonename}")
            // The id is turned into a string by a template so it can be compared with the string
            // ids in phonearray; an id of 42 is checked as "42".
            val myview = if(!activity.phonearray.contains("${currentitem.id}")) {
                val myview = inflator.inflate(R.layout.add_search_ticket_2, null)
                val nametodisplay = myview.findViewById<TextView>(R.id.add_search_tk_name)
                nametodisplay.text = "${currentitem.phonename}"
                // Each click opens a handle and inserts an (id, name) row. No slot limit is
                // checked here: onCreate reads at most three rows, so a fourth row is stored but
                // no slot shows it.
                myview.findViewById<Button>(R.id.add_search_tk_add).setOnClickListener { v ->
                    val createsql = mydbhandler("algostatus", activity).writableDatabase
                    val cv = ContentValues()
                    cv.put("id", "${currentitem.id}")
                    cv.put("name", "${currentitem.phonename}")
                    createsql.insert("comparelist", null, cv)
                    activity.recreate()
                }
                myview
            }else{
                // Phones already in the comparison are hidden
                inflator.inflate(R.layout.blank,null)
            }
            return myview
        }
    }
    /**
     * This class is inner so it can use the activity's getSystemService and pass the activity as
     * the Picasso context.
     */
    inner class similarrecycler(var currentchannelvideos: ArrayList<recentcomp>) : RecyclerView.Adapter<similarrecycler.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): similarrecycler.ViewHolder {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myrecyclerview = inflater.inflate(R.layout.compare_recent_phone_ticket, null)
            return ViewHolder(myrecyclerview)
        }
        override fun getItemCount(): Int {
            return currentchannelvideos.size
        }
        override fun onBindViewHolder(holder: similarrecycler.ViewHolder?, position: Int) {
            // Picasso loads the image from the imageid string, taken as a URL, into the row's
            // picture.
            Picasso.with(this@compare).load("${currentchannelvideos.get(position).imageid}").into(holder!!.category_image)
            holder.category_name.text = "${currentchannelvideos.get(position).title}"
            // The listener receives the adapter, the activity and the position, not the item itself.
            holder.category_add.setOnClickListener(SimilarRecyclerClickListener(this,this@compare,position))

        }
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var category_name = view.findViewById<TextView>(R.id.comp_rec_title)
            var category_add=view.findViewById<Button>(R.id.comp_rec_add_bt)
            var category_image=view.findViewById<ImageView>(R.id.comp_rec_pic)

        }
    }
    var likeboardarray:ArrayList<search.searchclass> = ArrayList()
    /**
     * Lowercased, duplicate-free company names, filled in onCreate from companynames.
     */
    var quicksearch:ArrayList<String> = ArrayList()
    /**
     * Distinct comparelist ids in query order, at most three; entry n feeds slot n + 1 and is the
     * node of slotlisteners[n].
     */
    var phonearray:ArrayList<String> = ArrayList()
    private val database = FirebaseDatabase.getInstance()
    /**
     * The root reference; each slot listener is attached under mobile_data/<id>.
     */
    var myref = database.reference
    var oncearray:ArrayList<String> = ArrayList()
    /**
     * The value listeners of the filled slots: index n listens to phonearray[n].
     */
    var slotlisteners:ArrayList<ValueEventListener> = ArrayList()
}
