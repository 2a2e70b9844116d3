/*
 * Shows a list of reviews or questions kept in Firebase Realtime Database under an id read from a
 * local SQLite table, and lets a signed-in user post a new one. onCreateView reads that id first;
 * only when a row exists does it attach the database listener and wire the text field, the submit
 * control and the login button. Each database change turns the snapshot into reviewclass items and
 * hands them to a new reviewsadapter, which inflates one row per item. Sections are shown or
 * hidden by setting their layout height to 0 or to WRAP_CONTENT/MATCH_PARENT, not by changing
 * visibility. onResume re-checks sign-in to toggle the login section, and onDestroyView detaches
 * the listener.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

class reviews_tab : Fragment() {
    /**
     * Set in onCreateView to the inflated root so onResume can reach it; onResume dereferences it
     * with !!, so it relies on onCreateView having run first.
     */
    var tab2_myview:View ?= null
    var mAuth:FirebaseAuth ?= null

    private val database: FirebaseDatabase = FirebaseDatabase.getInstance()
    var myref: DatabaseReference = database.reference
    // The reviews query and its listener, removed again in onDestroyView.
    var reviewsquery: Query? = null
    var reviewslistener: ValueEventListener? = null
    /**
     * Holds the child keys added during the current snapshot pass; it is cleared at the start of
     * every non-empty onDataChange, so it never carries keys from one snapshot to the next.
     */
    var tempsingle:ArrayList<String>
    init {
        tempsingle=ArrayList<String>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater?, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val tab1_myview=inflater!!.inflate(R.layout.reviews_tab_layout, container, false)
        tab2_myview=tab1_myview
        mAuth= FirebaseAuth.getInstance()
        val currentuser:FirebaseUser?=mAuth!!.getCurrentUser()
        // The helper is opened with the name "algostatus"; both the database and the cursor are
        // closed at the end of this method, after the listeners below are set up.
        val createsql=mydbhandler("algostatus",this@reviews_tab.context!!)
        val mydb=createsql.writableDatabase
        val algostatusdata= SQLiteQueryBuilder()
        algostatusdata.tables="senddata"
        val allcolumns=arrayOf("data")
        // LIKE with the pattern "%" matches every row whose data column is not NULL, and only the
        // first matching row is read, through moveToFirst.
        val readhistorydata=algostatusdata.query(mydb,allcolumns,"data like ?", arrayOf("%"), null, null,null)
        // With an empty table this block is skipped entirely: no listener is attached and none of
        // the click or focus handlers are set, so the returned view stays inert.
        if(readhistorydata.moveToFirst()==true)
        {

            val mainid=readhistorydata.getString(readhistorydata.getColumnIndex("data"))
            // Fetches at most 10 child entries under this id. The listener fires once at start and
            // again on every change until onDestroyView, rebuilding the whole list each time.
            reviewsquery = myref.child("Reviews").child(mainid.toString()).limitToFirst(10)
            reviewslistener = reviewsquery!!.addValueEventListener(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError?) {

                    println("Cancelled")
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    // exists() is false when the id has no children, and the else branch then
                    // shows the "no questions" panel and collapses the list to height 0.
                    if (p0!!.exists()) {
                        tempsingle.clear()
                        val loginbt=tab1_myview.findViewById<LinearLayout>(R.id.login_noquestions_main).layoutParams
                        loginbt.height=0
                        tab1_myview.findViewById<LinearLayout>(R.id.login_noquestions_main).layoutParams= loginbt
                        val loginbt2=tab1_myview.findViewById<ListView>(R.id.review_list).layoutParams
                        loginbt2.height=ViewGroup.LayoutParams.MATCH_PARENT
                        tab1_myview.findViewById<ListView>(R.id.review_list).layoutParams= loginbt2

                        // The cast assumes the node is an object whose keys are push keys and
                        // whose values are themselves objects; a child holding a plain value would
                        // throw at the inner cast.
                        val td=p0.value as HashMap<String, Any>
                        var tempreviews=ArrayList<reviewclass>()
                        // HashMap key order is not the database order, so rows may appear in a
                        // different order from the one limitToFirst selected.
                        for(key in td.keys)
                        {
                            val checksingle=key.toString()
                            var td2=td[key] as HashMap<String,Any>
                            var tempid:String ?=null
                            var tempmessage:String ?= null
                            var tempreply:String ?=null
                            var tempname:String ?=null
                            // Only the fields Name, Reply, Message and Id are picked up; any other
                            // field under an entry is ignored.
                            for(key1 in td2.keys)
                            {
                                if(key1=="Name")
                                {
                                    tempname=td2[key1].toString()
                                }else if(key1=="Reply")
                                {
                                    tempreply=td2[key1].toString()
                                }else if(key1=="Message")
                                {
                                    tempmessage=td2[key1].toString()
                                }else if(key1=="Id")
                                {
                                    tempid=td2[key1].toString()
                                }
                            }
                            if(tempsingle.contains(checksingle)==false)
                            {
                                tempsingle.add(checksingle)
                                // missing fields become the text "null"
                                tempreviews.add(reviewclass(tempname.toString(),tempid.toString(),tempmessage.toString(),tempreply.toString()))
                            }
                        }
                        // A fresh adapter replaces the old one on every change, so the list always
                        // shows exactly the latest snapshot.
                        val myreviewsadapter= reviewsadapter(this@reviews_tab,tempreviews)
                        val view=tab1_myview.findViewById<ListView>(R.id.review_list)
                        view.adapter=myreviewsadapter
                    }else{
                        val loginbt=tab1_myview.findViewById<LinearLayout>(R.id.login_noquestions_main).layoutParams
                        loginbt.height=ViewGroup.LayoutParams.WRAP_CONTENT
                        tab1_myview.findViewById<LinearLayout>(R.id.login_noquestions_main).layoutParams= loginbt
                        val loginbt2=tab1_myview.findViewById<ListView>(R.id.review_list).layoutParams
                        loginbt2.height=0
                        tab1_myview.findViewById<ListView>(R.id.review_list).layoutParams= loginbt2
                    }
                }
            })
            // Fires on both gaining and losing focus; it tests currentuser as captured when the
            // view was created, so a sign-in made later is reflected only by onResume.
            tab1_myview.findViewById<EditText>(R.id.questions_reviews).setOnFocusChangeListener(object :View.OnFocusChangeListener{
                override fun onFocusChange(p0: View?, p1: Boolean) {
                    if(currentuser!=null)
                    {
                        val loginbt=tab1_myview.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams
                        loginbt.height=0
                        tab1_myview.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams= loginbt
                    }else
                    {
                        val loginbt=tab1_myview.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams
                        loginbt.height=ViewGroup.LayoutParams.WRAP_CONTENT
                        tab1_myview.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams= loginbt
                    }
                }
            })
            tab1_myview.findViewById<TextView>(R.id.done_reviews).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    val qrs=tab1_myview.findViewById<EditText>(R.id.questions_reviews)
                    // Leading and trailing whitespace is stripped, so a field holding only spaces
                    // becomes "" and the click does nothing.
                    val donequery=qrs.text.toString().trimStart().trimEnd()
                    if(donequery!="") {

                        if (currentuser != null) {
                            val alertbox= AlertDialog.Builder(this@reviews_tab.context)
                            alertbox.setTitle("Posting This Question Publically Do Want To Continue??")
                            alertbox.setPositiveButton("Okay",object :DialogInterface.OnClickListener{
                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                    val qrs=tab1_myview.findViewById<EditText>(R.id.questions_reviews)
                                    // The field is read again when Okay is pressed, so any text
                                    // edited while the dialog was open is what gets posted.
                                    val donequery=qrs.text.toString().trimStart().trimEnd()
                                    tab1_myview.findViewById<EditText>(R.id.questions_reviews).setText("")
                                    // push() generates a new unique child key on the client.
                                    // Message and Id are then written as two separate setValue
                                    // calls, so the listener can fire between them and briefly see
                                    // an entry with Message but no Id. Name and Reply are never
                                    // written here, so a new post appears as "Anonymous" with its
                                    // reply section collapsed.
                                    val mainref=myref.child("Reviews").child(mainid.toString()).push()
                                    val mainkey=mainref.key
                                    myref.child("Reviews").child(mainid.toString()).child(mainkey.toString()).child("Message").setValue(donequery)
                                    // This reads the user at confirmation time, not the
                                    // currentuser captured at view creation, and the second !!
                                    // throws if the user signed out while the dialog was open.
                                    myref.child("Reviews").child(mainid.toString()).child(mainkey.toString()).child("Id").setValue(mAuth!!.currentUser!!.uid.toString())
                                }

                            })
                            // Cancel only dismisses the dialog; the typed text stays in the field.
                            alertbox.setNegativeButton("Cancel",object :DialogInterface.OnClickListener{
                                override fun onClick(p0: DialogInterface?, p1: Int) {

                                }

                            })
                            alertbox.show()


                        } else {
                            // When not signed in, the toast is shown and the login section is
                            // expanded so the login button becomes reachable.
                            Toast.makeText(
                                    this@reviews_tab.context,
                                    "You Need To Login Before Writing Any Questions!",
                                    Toast.LENGTH_LONG
                            ).show()
                            //Log In Functionality
                            val loginbt=tab1_myview.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams
                            loginbt.height=ViewGroup.LayoutParams.WRAP_CONTENT
                            tab1_myview.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams= loginbt
                        }
                    }
                }
            })

            tab1_myview.findViewById<Button>(R.id.login_reviews).setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    val intent=Intent(this@reviews_tab.context,login_main::class.java)
                    intent.putExtra("mobileonce",0)
                    startActivity(intent)
                }

            })
        }
        readhistorydata.close()
        mydb.close()

        return tab1_myview
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // reviewslistener is only assigned in the same branch that assigns reviewsquery, so
        // whenever the listener is non-null the query is set too.
        reviewslistener?.let { reviewsquery!!.removeEventListener(it) }
    }

    /**
     * Keeps the fragment only for its context. getView ignores the recycled view in p1 and
     * inflates a new row on every call.
     */
    class reviewsadapter(private val outer:reviews_tab,likeboardarray:ArrayList<reviewclass>): BaseAdapter(){
        var likeboardarray:ArrayList<reviewclass>
        init {
            this.likeboardarray=likeboardarray
        }

        override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
            val currentitem=likeboardarray[p0]
            println("revuews"+p0)
            // outer.context!! throws if getView runs while the fragment is detached from its
            // activity.
            val linf=outer.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            var myview=linf.inflate(R.layout.review_message,null)
            // Missing fields arrive as the text "null". For example, an entry holding only Message
            // and Id shows "Anonymous" as its name, and because its reply is also "null" the reply
            // section gets height 0.
            if(currentitem.name=="null")
            {
                myview.findViewById<TextView>(R.id.review_name).text="Anonymous"
            }else{
                myview.findViewById<TextView>(R.id.review_name).text=currentitem.name.toString()
            }

            myview.findViewById<TextView>(R.id.review_message).text=currentitem.message.toString()
            if(currentitem.reply=="null")
            {
                val loginbt=myview.findViewById<LinearLayout>(R.id.review_reply_main).layoutParams
                loginbt.height=0
                myview.findViewById<LinearLayout>(R.id.review_reply_main).layoutParams= loginbt
            }else{
                val loginbt=myview.findViewById<LinearLayout>(R.id.review_reply_main).layoutParams
                loginbt.height=ViewGroup.LayoutParams.WRAP_CONTENT
                myview.findViewById<LinearLayout>(R.id.review_reply_main).layoutParams= loginbt
                myview.findViewById<TextView>(R.id.review_reply).text=currentitem.reply.toString()
            }
            return myview
        }

        override fun getItem(p0: Int): Any {
            return likeboardarray[p0]
        }

        override fun getItemId(p0: Int): Long {
            // The item id is simply the position, so ids are not stable across a rebuilt list.
            return p0.toLong()

        }

        override fun getCount(): Int {
            return likeboardarray.size
        }

    }
    /**
     * Runs its own work before super.onResume(), and the tab2_myview!! dereferences require that
     * onCreateView has already produced the view.
     */
    override fun onResume() {
        mAuth= FirebaseAuth.getInstance()
        val currentuser:FirebaseUser?=mAuth!!.getCurrentUser()
        if(currentuser!=null)
        {
            val loginbt=tab2_myview!!.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams
            loginbt.height=0
            tab2_myview!!.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams= loginbt
        }else
        {
            val loginbt=tab2_myview!!.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams
            loginbt.height=ViewGroup.LayoutParams.WRAP_CONTENT
            tab2_myview!!.findViewById<LinearLayout>(R.id.login_reviews_main).layoutParams= loginbt
        }
        super.onResume()
    }

    /**
     * Plain holder whose constructor arguments are copied into nullable properties; the adapter
     * reads name, message and reply from it.
     */
    class reviewclass(name:String,id:String,message:String,reply:String)
    {
        var name:String ?= null
        var id:String ?= null
        var message:String ?= null
        var reply:String ?= null
        init {
            this.name=name
            this.id=id
            this.message=message
            this.reply=reply
        }
    }
}
