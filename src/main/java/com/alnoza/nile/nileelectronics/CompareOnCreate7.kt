package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Click handler that opens the add-to-compare dialog. It fills the dialog with recently viewed
 * items and wires a search box that looks phones up by model name.
 */
class CompareOnCreate7(private var activity: compare, private var database: SQLiteDatabase?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val alertbox = AlertDialog.Builder(activity)
        val myview2 = alertbox.create()
        val inflator: LayoutInflater
        inflator = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val myview = inflator.inflate(R.layout.add_search_ticket, null)
        val algostatusdata1 = SQLiteQueryBuilder()
        algostatusdata1.tables = "recentviewed"
        // The pattern "%" matches every non-null id, so this reads the newest 10 rows of
        // recentviewed by time.
        val readhistorydata1 = algostatusdata1.query(database, arrayOf("id", "time"), "id like ?", arrayOf("%"), null, null, "time DESC", "10")
        var temparray = ArrayList<recentcomp>()
        // An empty table makes moveToFirst false, so no listeners are registered and the recent
        // list stays empty.
        if (readhistorydata1.moveToFirst()) {
            do {
                val id = readhistorydata1.getString(readhistorydata1.getColumnIndex("id"))
                var doilistenerinlist = activity.myref.child("mobile_data").child(id)
                // One remote listener per recent id. All of them share temparray and myview, so
                // entries arrive in response order, not time order.
                doilistenerinlist.addValueEventListener(RecentItemListener(id,temparray,myview))
            } while (readhistorydata1.moveToNext());
        }
        myview.findViewById<AutoCompleteTextView>(R.id.add_search).addTextChangedListener(SearchTextWatcher(myview))
        myview.findViewById<ImageView>(R.id.add_search_exe).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var search2 = myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString()
                // Trimming both ends turns blank input into "", which skips the lookup below.
                search2 = search2.trimStart().toString()
                search2 = search2.trimEnd().toString()

                if (search2 != "") {
                    // The key is the trimmed field text read again at click time. Each click
                    // registers another persistent listener on this node.
                    var doi = activity.myref.child("Models2").child(myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString().trimStart().trimEnd())
                    doi.addValueEventListener(object : ValueEventListener {
                        override fun onCancelled(p0: DatabaseError?) {
                            println("Cancelled")
                        }

                        override fun onDataChange(p0: DataSnapshot?) {
                            // Models2 maps a name straight to one id. Only when that entry is
                            // absent is the Models map tried.
                            if (p0!!.exists()) {
                                val id = p0.value.toString() //id
                                val myref = activity.myref.child("mobile_data").child(id)
                                myref.addValueEventListener(ModelDataListener(id))
                            } else {

                                var doi = activity.myref.child("Models").child(myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString().trimStart().trimEnd())
                                doi.addValueEventListener(object : ValueEventListener {
                                    override fun onCancelled(p0: DatabaseError?) {
                                        println("Cancelled")
                                    }

                                    override fun onDataChange(p0: DataSnapshot?) {
                                        if (p0!!.exists()) {
                                            // The shared likeboardarray is cleared before the
                                            // adapter is attached, so rows from an earlier search
                                            // do not remain.
                                            val searchadapter = compare.searchadapter(activity, activity.likeboardarray)
                                            activity.likeboardarray.clear()
                                            myview.findViewById<ListView>(R.id.add_search_list).adapter = searchadapter
                                            // The Models entry must be a map whose values are
                                            // mobile_data ids, or this cast throws.
                                            val td = p0.value as HashMap<String, Any>
                                            for (key in td.keys) {
                                                val tempid = td[key].toString()
                                                val myref = activity.myref.child("mobile_data").child(td[key].toString())

                                                myref.addValueEventListener(object : ValueEventListener {
                                                    override fun onCancelled(p1: DatabaseError?) {
                                                        println("Cancelled")
                                                    }

                                                    override fun onDataChange(phonedata: DataSnapshot?) {
                                                        if (phonedata!!.exists()) {
                                                            // Only the "Phone Name" field becomes a row, and
                                                            // every other searchclass field is left empty.
                                                            val td1 = phonedata.value as HashMap<String, Any>
                                                            for (key1 in td1.keys) {
                                                                if (key1 == "Phone Name") {
                                                                    val tempphonename = td1[key1].toString()
                                                                    activity.likeboardarray.add(search.searchclass(tempid, "", tempphonename, "", "", "", "", "", "", "", "", "", "", "", "", "", ""))
                                                                }
                                                            }

                                                            // The height is reset to WRAP_CONTENT after every
                                                            // arrival so the list grows with its rows.
                                                            val loginbt = myview.findViewById<ListView>(R.id.add_search_list).layoutParams
                                                            loginbt.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                                            myview.findViewById<ListView>(R.id.add_search_list).layoutParams = loginbt
                                                            searchadapter.notifyDataSetChanged()
                                                        }
                                                    }
                                                })
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    })
                }
            }
        })
        // The dialog is shown before any remote data arrives. The listeners fill myview later
        // while it is on screen.
        myview2.setView(myview)
        myview2.show()
    }
    /**
     * Handles the mobile_data record for one id. It appends values to activity.array and rebuilds
     * the compare layout.
     */
    inner class ModelDataListener(private var id: String): ValueEventListener
    {
        override fun onCancelled(p0: DatabaseError) {
            println("Cancelled")
        }
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // The value must be a map of maps (see the cast below), or a ClassCastException is
            // thrown.
            var td = dataSnapshot.value as HashMap<String, Any>
            for (key in td.keys) {
                var td1 = td[key] as HashMap<String, Any>
                // Only children keyed by array[1] or array[2] are copied. When a key does not
                // match array[1], array must hold at least three items.
                if (key == activity.array[1]) {
                    for (key1 in td1.keys) {
                        // Values are appended in map iteration order. MRP and Price land in the
                        // array the same way.
                        if (key1.contains("Phone Name")) {
                            activity.array.add(td1[key1].toString())
                        } else if (key1.contains("MRP") || key1.contains("Price")) {
                            if (key1.contains("MRP")) {
                                activity.array.add(td1[key1].toString())
                            } else {
                                activity.array.add(td1[key1].toString())
                            }
                        }
                    }
                } else if (key == activity.array[2]) {
                    for (key1 in td1.keys) {
                        if (key1.contains("Phone Name")) {
                            activity.array.add(td1[key1].toString())
                        } else if (key1.contains("MRP") || key1.contains("Price")) {
                            if (key1.contains("MRP")) {
                                activity.array.add(td1[key1].toString())
                            } else {
                                activity.array.add(td1[key1].toString())
                            }
                        }
                    }
                }
            }
            activity.maxadapter = maxadapter(activity.array)
            compare().accessadapter().notifyDataSetChanged()
            var myview78: View?=null
            // The layout depends on array size after appending. Size 2 gives one full-width card;
            // size 3 gives two half-width cards. Other sizes leave the layout as it was.
            when(activity.array.size){
                2-> {var inflator: LayoutInflater
                    inflator = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    myview78 = inflator.inflate(R.layout.layout_single_phone, null)
                    // 130 scaled by layout_multiplier, e.g. 130 × 1.5 = 195 px.
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).layoutParams.height = (130*activity.layout_multiplier).toInt()
                    // MATCH_PARENT is -1. toInt truncates toward zero, so the result stays -1
                    // while the multiplier is below 2. At 2 it gives -2, which is WRAP_CONTENT.
                    activity.findViewById<HorizontalScrollView>(R.id.compare_horizontal).layoutParams.width = (ViewGroup.LayoutParams.MATCH_PARENT*activity.layout_multiplier).toInt()

                    // Old cards are removed first, so repeated data changes do not stack cards.
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).removeAllViews()
                    activity.transitionDrawable4 = TransitionDrawable(arrayOf(GradientDrawable(), GradientDrawable()))
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).background  = activity.transitionDrawable4
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).background  = activity.transitionDrawable4
                    // This is the measured width, which is 0 if the scroll view has not been laid
                    // out yet.
                    var width2 = activity.findViewById<HorizontalScrollView>(R.id.compare_horizontal).width
                    var params1 = RelativeLayout.LayoutParams(width2,ViewGroup.LayoutParams.MATCH_PARENT )
                    myview78.layoutParams = params1
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).addView(myview78)
                    activity.findViewById<TextView>(R.id.compare_text2).setVisibility(View.GONE)
                    activity.findViewById<TextView>(R.id.compare_text3).setVisibility(View.GONE)
                }
                3-> {var inflator: LayoutInflater
                    inflator = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    myview78 =inflator.inflate(R.layout.layout_single_phone, null)
                    // E.g. with a multiplier of 1.5: height 240 px, and width 300 × 1.5 = 450 px
                    // on the next line.
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).layoutParams.height = (160*activity.layout_multiplier).toInt()
                    activity.findViewById<HorizontalScrollView>(R.id.compare_horizontal).layoutParams.width = (300*activity.layout_multiplier).toInt()

                    activity.findViewById<RelativeLayout>(R.id.compare_relative).removeAllViews()
                    activity.transitionDrawable4 = TransitionDrawable(arrayOf(GradientDrawable(), GradientDrawable()))
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).background  = activity.transitionDrawable4
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).background  = activity.transitionDrawable4
                    var width2 = activity.findViewById<HorizontalScrollView>(R.id.compare_horizontal).width
                    // Two cards share the width: 1080 / 2 = 540 each.
                    var width3 = width2/2
                    var params1 = RelativeLayout.LayoutParams(width3,ViewGroup.LayoutParams.MATCH_PARENT )
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT)
                    params1.addRule(RelativeLayout.LEFT_OF,R.id.compare_view1)
                    params1.addRule(RelativeLayout.BELOW,R.id.compare_share)
                    myview78.layoutParams = params1
                    // We must add layout
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).addView(myview78)

                    var inflator2: LayoutInflater
                    inflator2 = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    var myview79 =inflator2.inflate(R.layout.layout_single_phone, null)
                    var params12 = RelativeLayout.LayoutParams(width3,ViewGroup.LayoutParams.MATCH_PARENT )
                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    params1.addRule(RelativeLayout.LEFT_OF,R.id.compare_view1)
                    params1.addRule(RelativeLayout.BELOW,R.id.compare_share)
                    myview79.layoutParams = params12
                    activity.findViewById<RelativeLayout>(R.id.compare_relative).addView(myview79)
                    activity.findViewById<TextView>(R.id.compare_text3).setVisibility(View.GONE)
                }
            }
            // Counts the top-level children, the same as td.size. Only exactly one child loads the
            // recommended grid.
            var screennumber = 0
            for(key3 in td.keys)screennumber += 1
            when(screennumber){
                1 ->{
                    var doi = activity.myref.child("recommended").child("recommended")
                    doi.addValueEventListener(object:ValueEventListener{
                        override fun onCancelled(p0: DatabaseError?) {
                            System.out.println("Cancelled")
                        }
                        override fun onDataChange(p0: DataSnapshot?) {
                            if(p0!!.exists()){

                                // The recommended node must be a list of strings. widthheight[1]
                                // is the grid span count and widthheight[0] is the recycler
                                // height.
                                var td11 = p0.value as java.util.ArrayList<String>
                                var widthheight = layout.similar_recycler_array(activity,td11)
                                var searchrecycler = layout.similar_recycler_recycler(td11)
                                activity.findViewById<RecyclerView>(R.id.compare_recycler).layoutManager = GridLayoutManager(activity, widthheight[1])
                                activity.findViewById<RecyclerView>(R.id.compare_recycler).adapter = searchrecycler
                                activity.findViewById<RecyclerView>(R.id.compare_recycler).setLayoutParams(
                                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                widthheight[0])
                                )}
                        }
                    })
                }
            }
            // The adapter is rebuilt from the array as it stands after the layout step.
            var maxadapter = maxadapter(activity.array)
            activity.maxadapter = maxadapter
            compare().accessadapter().notifyDataSetChanged()
            var compare = activity.findViewById<AutoCompleteTextView>(R.id.compare_text)
            // The loop runs from the adapter count down to 2. For a count of 4 it calls
            // getItem(2), getItem(1), getItem(0). A count below 2 runs nothing. The adapter must
            // be non-null.
            for (i in compare.adapter!!.count downTo 2){
                var maxadapter = activity.getItem(i.toInt()-2)
                activity.array.removeAt(maxadapter!!.toInt())
            }
            // Clears the compare field once the array has been trimmed.
            compare.setText("")
        }
    }}
