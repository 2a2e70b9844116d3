/*
 * Searches a Firebase Realtime Database for phone models that match a typed query, then lists them
 * with RAM, storage, camera and image, and lets the user open a phone or mark it for comparison.
 * onCreate shows a loading dialog and tries up to four lookups in turn: under Models2 (one id) and
 * Models (up to ten ids), first with the key lowercased and then as typed. It collects the
 * mobile_data ids it finds in phonearray. loadphones then reads each id's record, fills the shared
 * temp fields, appends a searchclass to searchphonelist and binds a fresh searchadapter. Each row
 * writes to the local comparelist and recentviewed tables through mydbhandler, and onResume
 * recreates the activity on each return so that those tables are read again.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso

import java.util.Calendar
import java.util.TimeZone

/** Typed text as a database key: keys may not contain . # $ [ ], so "Galaxy S9." gives "Galaxy S9". */
fun firebasekey(text: String) = text.replace(".", "").replace("#", "").replace("$", "").replace("[", "").replace("]", "")

class search : AppCompatActivity() {


    // Holds 0 until the first onResume has run and 1 afterwards, so onResume can tell the first
    // showing from a return to this screen.
    var resumecheck = 0
    override fun onResume() {
        // On every resume but the first, for example back from mobile_specs or compare, the
        // activity is rebuilt and onCreate runs again: the queries repeat, the list starts empty
        // and each row's compare state is read again from comparelist. The new instance starts
        // with resumecheck at 0, so its own first onResume does not recreate it again.
        if (resumecheck == 1) {
            recreate()
        }
        resumecheck = 1
        super.onResume()
    }

    // alertboxload2 is the loading dialog built from this builder. It is dismissed when a record
    // reaches loadphones, before a no-result snackbar, and in each onCancelled.
    var alertboxload: AlertDialog.Builder? = null
    var alertboxload2: AlertDialog? = null


    private var mAuth: FirebaseAuth? = null
    // Assigned in init when the activity object is constructed, before onCreate; myref is the root
    // reference that every lookup starts from.
    private val database: FirebaseDatabase
    var myref: DatabaseReference
    // Ids under mobile_data gathered by the lookups; it is cleared at the start of onCreate, and
    // duplicates are skipped when ids are copied from a Models node.
    var phonearray = ArrayList<String>()
    // Rows shown in the list, one for each mobile_data record that loaded; each new adapter is
    // built over this same list.
    var searchphonelist: ArrayList<searchclass> = ArrayList<searchclass>()

    init {
        database = FirebaseDatabase.getInstance()
        myref = database.reference
    }

    // Scratch fields that one loadphones callback fills from a record and reads straight back to
    // build a searchclass. The fill and the read happen in a single callback on the main thread. A
    // field left unset becomes the text "null" through toString, and the adapter tests for that
    // text.
    var tempphonename: String? = null
    var tempimageid: String? = null
    var tempbrandname: String? = null
    var tempbattery: String? = null
    var tempram: String? = null
    var tempram2: String? = null
    var tempram3: String? = null
    var tempram4: String? = null
    var tempram5: String? = null
    var tempinternal: String? = null
    var tempinternal2: String? = null
    var tempinternal3: String? = null
    var tempinternal4: String? = null
    var tempinternal5: String? = null
    var tempcamera: String? = null
    var tempprocessor: String? = null

    var tempramfinal: String? = null
    var tempinternalfinal: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        mAuth = FirebaseAuth.getInstance()
        var currentUser = mAuth!!.currentUser


        var extra = intent.extras
        // The starting intent must carry a "query" string extra. It is shown as the title and used
        // as the lookup key without . # $ [ ], which database keys may not contain.
        var search = extra.getString("query")
        var title = findViewById<TextView>(R.id.search_title)
        title.text = search
        search = firebasekey(search.toString())

        //Arrow

        var arrow = findViewById<ImageView>(R.id.search_back)
        // The back arrow closes the screen; gobackclass reuses it by clicking it.
        arrow.setOnClickListener {
            this@search.finish()
        }

        //End Of Arrow


        phonearray.clear()

        // Built once here; this one dialog instance is shown now and dismissed by whichever
        // listener ends the search.
        alertboxload = AlertDialog.Builder(this@search)
        alertboxload2 = alertboxload!!.create()


        var myviewload = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.loading, null)

        // Not cancelable, so the loading view stays until a phone loads, a no-result snackbar is
        // shown or a read is cancelled.
        alertboxload2?.setCancelable(false)
        alertboxload2?.setView(myviewload)
        alertboxload2?.show()


        // First of up to four single reads, each tried only when the one before found nothing:
        // Models2/<lowercased key>, Models/<lowercased key>, Models2/<key as typed>, Models/<key
        // as typed>. For the query "Galaxy S9." the key is "Galaxy S9", so the paths are
        // Models2/galaxy s9, Models/galaxy s9, Models2/Galaxy S9 and finally Models/Galaxy S9.
        myref.child("Models2").child(search.toString().toLowerCase()).addListenerForSingleValueEvent(object : ValueEventListener {


            // Logs and takes the non-cancelable loading dialog down.
            override fun onCancelled(p0: DatabaseError?) {
                // Logs and closes the loading dialog; no snackbar is shown on this path, so the
                // list stays empty.
                System.out.println("Cancelled")
                alertboxload2?.dismiss()
            }

            override fun onDataChange(p0: DataSnapshot) {

                if (p0.exists()) {
                    // A Models2 node holds a single value, which is taken as one mobile_data id.
                    phonearray.add(p0.value.toString())
                    loadphones(phonearray)

                } else {

                    // A Models node is read as a map whose values are mobile_data ids;
                    // limitToFirst(10) caps the read at ten children, ordered by key.
                    myref.child("Models").child(search.toString().toLowerCase()).limitToFirst(10).addListenerForSingleValueEvent(object : ValueEventListener {


                        override fun onCancelled(p0: DatabaseError?) {
                            System.out.println("Cancelled")
                            alertboxload2?.dismiss()
                        }

                        override fun onDataChange(p0: DataSnapshot) {

                            if (p0.exists()) {
                                var td = p0.value as HashMap<String, Any>
                                for (key in td.keys) {

                                    // Values already collected are skipped, so two children that
                                    // name the same id still load it only once.
                                    if (!phonearray.contains(td[key].toString())) {
                                        phonearray.add(td[key].toString())
                                    }
                                }
                                loadphones(phonearray)
                            } else {


                                // The same lookup again with the key in the case the user typed,
                                // for nodes stored with capitals.
                                myref.child("Models2").child(search.toString()).addListenerForSingleValueEvent(object : ValueEventListener {


                                    override fun onCancelled(p0: DatabaseError?) {
                                        System.out.println("Cancelled")
                                        alertboxload2?.dismiss()
                                    }

                                    override fun onDataChange(p0: DataSnapshot) {

                                        if (p0.exists()) {
                                            phonearray.add(p0.value.toString())
                                            loadphones(phonearray)
                                        } else {

                                            // Last attempt; only an empty answer here leads to the
                                            // no-result snackbar.
                                            myref.child("Models").child(search.toString()).limitToFirst(10).addListenerForSingleValueEvent(object : ValueEventListener {


                                                override fun onCancelled(p0: DatabaseError?) {
                                                    System.out.println("Cancelled")
                                                    alertboxload2?.dismiss()
                                                }

                                                override fun onDataChange(p0: DataSnapshot) {

                                                    if (p0.exists()) {
                                                        var td = p0.value as HashMap<String, Any>
                                                        for (key in td.keys) {

                                                            if (!phonearray.contains(td[key].toString())) {
                                                                phonearray.add(td[key].toString())
                                                            }
                                                        }
                                                        loadphones(phonearray)
                                                    } else {
                                                        // Nothing matched on any of the four paths: the
                                                        // loading dialog comes down, and an indefinite
                                                        // snackbar stays up until its Go Back action closes
                                                        // the screen.
                                                        alertboxload2?.dismiss()
                                                        val root2 = findViewById<View>(R.id.main_search)
                                                        var snackbar2 = Snackbar.make(root2, "No Result Found Please Try Something Else", Snackbar.LENGTH_INDEFINITE)
                                                        snackbar2?.setAction("Go Back", gobackclass())
                                                        snackbar2?.show()
                                                    }


                                                }
                                            })


                                        }

                                    }
                                })


                            }

                        }
                    })


                }
            }
        })


        // Opens the local database through mydbhandler only to decide whether the compare bar is
        // visible.
        var connection = mydbhandler("algostatus", this@search)
        var readhistory = connection.writableDatabase
        var algostatusdata = SQLiteQueryBuilder()
        algostatusdata.setTables("comparelist")
        var cols = arrayOf("id")
        // "id like ?" with "%" matches every row whose id is not null. The limit "2" keeps the
        // cursor small, since only moveToFirst is checked.
        var readhistorydata = algostatusdata.query(readhistory, cols, "id like ?", arrayOf("%"), null, null, null, "2")
        // At least one phone is already on the compare list, so the bar is shown at its natural
        // height.
        if (readhistorydata.moveToFirst()) {
            var loginbt = findViewById<LinearLayout>(R.id.search_compare_main)
            var lp = loginbt.layoutParams
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<LinearLayout>(R.id.search_compare_main).layoutParams = lp
        } else {
            var loginbt = findViewById<LinearLayout>(R.id.search_compare_main)
            var lp = loginbt.layoutParams
            // Height 0 hides the bar but keeps it in the layout, so a row's compare button can
            // later grow it back to WRAP_CONTENT.
            lp.height = 0
            findViewById<LinearLayout>(R.id.search_compare_main).layoutParams = lp
        }
        // The cursor and connection are closed here; the adapter opens its own connections for
        // each row.
        readhistorydata.close()
        connection.close()

        // Opens the compare screen; on return, onResume recreates this one.
        findViewById<TextView>(R.id.comparebt).setOnClickListener {
            var new = Intent(this@search, compare::class.java)
            startActivity(new)
        }


    }


    // Starts one asynchronous read of mobile_data/<id> per entry and returns at once, and each
    // reply adds its own row. With ids [a, b, c], three reads go out, and the list grows to one,
    // two and then three rows in the order the callbacks fire, not in array order.
    fun loadphones(phonearray: ArrayList<String>) {
        var j = 0
        while (j <= (phonearray.size - 1)) {
            // jfinal is a fresh copy on each pass, so each callback uses the index it was started
            // for, not the value j has when the callback fires.
            var jfinal = j
            myref.child("mobile_data").child(phonearray[j].toString()).addListenerForSingleValueEvent(object : ValueEventListener {


                override fun onCancelled(p0: DatabaseError?) {
                    System.out.println("Cancelled")
                    alertboxload2?.dismiss()
                }

                override fun onDataChange(p0: DataSnapshot) {

                    if (p0.exists()) {
                        // The record is read as a map from field name to value; keys that are not
                        // matched below are ignored.
                        var td = p0.value as HashMap<String, Any>
                        var temparray = ArrayList<String>()
                        // Optional variant values must not carry over from the previously loaded phone
                        tempram2 = null; tempram3 = null; tempram4 = null; tempram5 = null
                        tempinternal2 = null; tempinternal3 = null; tempinternal4 = null; tempinternal5 = null
                        // Keys come in map order, so each field is matched by name rather than by
                        // position.
                        for (key in td.keys) {

                            if (key == "Phone Name") {
                                tempphonename = td[key].toString()
                                temparray.add(tempphonename.toString())
                            } else if (key == "Brand Name") {
                                tempbrandname = td[key].toString()
                            } else if (key == "Image0") {
                                tempimageid = td[key].toString()
                            } else if (key == "Battery") {
                                tempbattery = td[key].toString()
                            } else if (key == "Ram") {
                                tempram = td[key].toString()
                            } else if (key == "Ram 2") {
                                tempram2 = td[key].toString()
                            } else if (key == "Ram 3") {
                                tempram3 = td[key].toString()
                            } else if (key == "Ram 4") {
                                tempram4 = td[key].toString()
                            } else if (key == "Ram 5") {
                                tempram5 = td[key].toString()
                            } else if (key == "Varient 2") {
                            } else if (key == "Varient 3") {
                            } else if (key == "Varient 4") {
                            } else if (key == "Varient 5") {
                            } else if (key == "Internal Storage") {
                                // The Varient 2 to 5 keys are recognised but store nothing.
                                // Storage variants come from Internal Storage 2 to 5, paired by
                                // number with Ram 2 to 5.
                                tempinternal = td[key].toString()
                            } else if (key == "Internal Storage 2") {
                                tempinternal2 = td[key].toString()
                            } else if (key == "Internal Storage 3") {
                                tempinternal3 = td[key].toString()
                            } else if (key == "Internal Storage 4") {
                                tempinternal4 = td[key].toString()
                            } else if (key == "Internal Storage 5") {
                                tempinternal5 = td[key].toString()
                            } else if (key == "Rear Camera") {
                                tempcamera = td[key].toString()
                            } else if (key == "Processor") {
                                tempprocessor = td[key].toString()

                            }
                        }


                        // The first record to load takes the loading dialog down; later calls
                        // dismiss a dialog that is already closed.
                        alertboxload2?.dismiss()
                        // Fields the record lacks go in as the text "null" through toString; the
                        // id is the mobile_data key this read used.
                        searchphonelist.add(searchclass(phonearray[jfinal].toString(), tempimageid.toString(), tempphonename.toString(), tempbrandname.toString(), tempbattery.toString(), tempram.toString(), tempram2.toString(), tempram3.toString(), tempram4.toString(), tempram5.toString(), tempinternal.toString(), tempinternal2.toString(), tempinternal3.toString(), tempinternal4.toString(), tempinternal5.toString(), tempcamera.toString(), tempprocessor.toString()))

                        // A new adapter over the whole list is set on every reply, so the ListView
                        // redraws all the rows loaded so far.
                        var mysearchadapter = searchadapter(this@search, searchphonelist)
                        var search_list = findViewById<ListView>(R.id.search_list)
                        search_list.setAdapter(mysearchadapter)
                    } else {

                        // This id has no mobile_data record; the snackbar appears even when other
                        // ids from the same search have loaded.
                        alertboxload2?.dismiss()
                        val root = findViewById<View>(R.id.main_search)
                        var snackbar = Snackbar.make(root, "No Result Found Please Try Something Else", Snackbar.LENGTH_INDEFINITE)
                        snackbar?.setAction("Go Back", gobackclass())
                        snackbar?.show()

                    }

                }
            })


            j++
        }

    }

    // Holds one phone's strings for a list row. Every value is a String, and a missing variant
    // holds the text "null" rather than null.
    class searchclass(id2: String, image002: String, phonename2: String, brandname2: String, battery2: String, ram2: String, ram22: String, ram32: String, ram42: String, ram52: String, internal2: String, internal22: String, internal32: String, internal42: String, internal52: String, camera2: String, processor2: String) {
        var id: String? = null
        var image0: String? = null
        var phonename: String? = null
        var brandname: String? = null
        var battery: String? = null
        var ram: String? = null
        var ram2: String? = null
        var ram3: String? = null
        var ram4: String? = null
        var ram5: String? = null
        var internal: String? = null
        var internal2: String? = null
        var internal3: String? = null
        var internal4: String? = null
        var internal5: String? = null
        var camera: String? = null
        var processor: String? = null

        init {
            this.id = id2
            this.image0 = image002
            this.phonename = phonename2
            this.brandname = brandname2
            this.battery = battery2
            this.ram = ram2
            this.ram2 = ram22
            this.ram3 = ram32
            this.ram4 = ram42
            this.ram5 = ram52
            this.internal = internal2
            this.internal2 = internal22
            this.internal3 = internal32
            this.internal4 = internal42
            this.internal5 = internal52
            this.camera = camera2
            this.processor = processor2

        }
    }

    // Draws searchphonelist as rows. The activity reference supplies the inflater, the Picasso
    // context, the start of mobile_specs and the compare bar that a row may reveal.
    class searchadapter(private val activity: search, likeboardarray: ArrayList<searchclass>) : BaseAdapter() {
        var likeboardarray = likeboardarray

        /**
         * Items are searchclass rows looked up by position, and each item id is its position.
         */
        override fun getItem(position: Int): Any {
            return likeboardarray[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return likeboardarray.size
        }

        /**
         * Builds a new row on every call (convertView is not used), fills it from currentitem and
         * wires up its clicks and compare state.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var currentitem = likeboardarray[position]
            val inflator = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            var myview = inflator.inflate(R.layout.search_ticket, null)

            var phonename = myview.findViewById<TextView>(R.id.search_phonename)
            // Brand and model are joined by a space, so "Samsung" and "Galaxy S9" give "Samsung
            // Galaxy S9".
            phonename.text = currentitem.brandname + " " + currentitem.phonename


            // Show as many RAM/storage variants as the phone has

            if (currentitem?.ram5.toString() != "null") {

                // The highest variant present picks the branch, tested as text against "null".
                // With Ram "4", Ram 2 "6" and Ram 3 "8" but no Ram 4 or 5, ram5 and ram4 are
                // "null", so the third branch shows "4/6/8 Gb". The storage line joins Internal
                // Storage 1 to 3 the same way.
                var ram = myview.findViewById<TextView>(R.id.search_ram)
                ram.text = currentitem.ram + "/" + currentitem.ram2 + "/" + currentitem.ram3 + "/" + currentitem.ram4 + "/" + currentitem.ram5 + " Gb"

                var internal = myview.findViewById<TextView>(R.id.search_internal)
                internal.text = currentitem.internal + "/" + currentitem.internal2 + "/" + currentitem.internal3 + "/" + currentitem.internal4 + "/" + currentitem.internal5 + " Gb"

            } else if (currentitem?.ram4.toString() != "null") {

                var ram = myview.findViewById<TextView>(R.id.search_ram)
                ram.text = currentitem.ram + "/" + currentitem.ram2 + "/" + currentitem.ram3 + "/" + currentitem.ram4 + " Gb"

                var internal = myview.findViewById<TextView>(R.id.search_internal)
                internal.text = currentitem.internal + "/" + currentitem.internal2 + "/" + currentitem.internal3 + "/" + currentitem.internal4 + " Gb"


            } else if (currentitem?.ram3.toString() != "null") {

                var ram = myview.findViewById<TextView>(R.id.search_ram)
                ram.text = currentitem.ram + "/" + currentitem.ram2 + "/" + currentitem.ram3 + " Gb"

                var internal = myview.findViewById<TextView>(R.id.search_internal)
                internal.text = currentitem.internal + "/" + currentitem.internal2 + "/" + currentitem.internal3 + " Gb"


            } else if (currentitem?.ram2.toString() != "null") {

                var ram = myview.findViewById<TextView>(R.id.search_ram)
                ram.text = currentitem.ram + "/" + currentitem.ram2 + " Gb"

                var internal = myview.findViewById<TextView>(R.id.search_internal)
                internal.text = currentitem.internal + "/" + currentitem.internal2 + " Gb"


            } else {

                // Only one variant, so a single figure such as "4 Gb" is shown.
                var ram = myview.findViewById<TextView>(R.id.search_ram)
                ram.text = currentitem.ram + " Gb"

                var internal = myview.findViewById<TextView>(R.id.search_internal)
                internal.text = currentitem.internal + " Gb"

            }


            // The rear camera figure gets " Mp" appended; a missing value shows as "null Mp".
            var camera = myview.findViewById<TextView>(R.id.search_camera)
            camera.text = currentitem.camera + " Mp"



            // Loads the Image0 string as an image URI into the row's image view; the load runs
            // asynchronously.
            Picasso.with(activity).load(currentitem.image0.toString()).into(myview.findViewById<ImageView>(R.id.search_image))



            // Tapping the row opens mobile_specs for this id and records the view in recentviewed.
            myview.setOnClickListener {
                var new = Intent(activity, mobile_specs::class.java)
                new.putExtra("id", currentitem?.id.toString())
                activity.startActivity(new)

                //For Recently Viewed
                var cSchedStartCal: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));
                var time = cSchedStartCal.time
                // getTime gives milliseconds since the epoch, which do not depend on the
                // calendar's time zone, so this is simply the current instant.
                var gmtTime = time.getTime();


                // recentviewed keeps one row per id; the lookup below decides between replacing
                // that row and adding a new one.
                var connection = mydbhandler("algostatus", activity)
                var createsql = connection.writableDatabase
                var algostatusdata = SQLiteQueryBuilder()
                algostatusdata.setTables("recentviewed")
                var cols = arrayOf("id")
                var readhistorydata = algostatusdata.query(createsql, cols, "id =?", arrayOf("" + currentitem?.id), null, null, null)
                if (readhistorydata.moveToFirst()) {
                    // An existing row is deleted and inserted again with the new time, so each id
                    // appears once with its latest view. The result of insert, the new row id or
                    // -1, is printed.
                    createsql.delete("recentviewed", "id = ?", arrayOf("${currentitem?.id}"))
                    var cv = ContentValues()

                    cv.put("id", currentitem?.id.toString())
                    cv.put("time", "" + gmtTime)
                    cv.put("title", currentitem?.phonename.toString())
                    cv.put("imageid", currentitem?.image0.toString())

                    var gg = createsql.insert("recentviewed", null, cv)
                    System.out.println("Delete")
                    System.out.println(gg)
                } else {

                    // First view of this id: a fresh row with id, time, title and image.
                    var cv = ContentValues()
                    cv.put("id", currentitem?.id.toString())
                    cv.put("time", "" + gmtTime)
                    cv.put("title", currentitem?.phonename.toString())
                    cv.put("imageid", currentitem?.image0.toString())
                    var gg = createsql.insert("recentviewed", null, cv)
                    System.out.println("Only Insert")
                    System.out.println(gg)
                }


            }


            var buynow = myview.findViewById<Button>(R.id.search_buynow)
            // Buy now does the same as tapping the row: it opens mobile_specs and updates
            // recentviewed.
            buynow.setOnClickListener {
                var new = Intent(activity, mobile_specs::class.java)
                new.putExtra("id", currentitem?.id.toString())
                activity.startActivity(new)


                //For Recently Viewed
                var cSchedStartCal: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));
                var time = cSchedStartCal.time
                var gmtTime = time.getTime();


                var connection = mydbhandler("algostatus", activity)
                var createsql = connection.writableDatabase
                var algostatusdata = SQLiteQueryBuilder()
                algostatusdata.setTables("recentviewed")
                var cols = arrayOf("id")
                var readhistorydata = algostatusdata.query(createsql, cols, "id =?", arrayOf("" + currentitem?.id), null, null, null)
                if (readhistorydata.moveToFirst()) {
                    createsql.delete("recentviewed", "id = ?", arrayOf("${currentitem?.id}"))
                    var cv = ContentValues()

                    cv.put("id", currentitem?.id.toString())
                    cv.put("time", "" + gmtTime)
                    cv.put("title", currentitem?.phonename.toString())
                    cv.put("imageid", currentitem?.image0.toString())

                    var gg = createsql.insert("recentviewed", null, cv)
                    System.out.println("Delete")
                    System.out.println(gg)
                } else {

                    var cv = ContentValues()
                    cv.put("id", currentitem?.id.toString())
                    cv.put("time", "" + gmtTime)
                    cv.put("title", currentitem?.phonename.toString())
                    cv.put("imageid", currentitem?.image0.toString())
                    var gg = createsql.insert("recentviewed", null, cv)
                    System.out.println("Only Insert")
                    System.out.println(gg)
                }


            }


            // This connection stays open after getView returns, because the compare button
            // listener below writes through createsql on later taps.
            var connection = mydbhandler("algostatus", activity)
            var createsql = connection.writableDatabase
            var algostatusdata = SQLiteQueryBuilder()
            algostatusdata.setTables("comparelist")
            var cols = arrayOf("id")
            // Marks the button "+ Added" when comparelist already holds this id. The id is passed
            // as the LIKE pattern, and the limit "2" again only needs one row to exist.
            var readhistorydata = algostatusdata.query(createsql, cols, "id like ?", arrayOf("${currentitem!!.id}"), null, null, null, "2")
            if (readhistorydata.moveToFirst()) {
                var comparebutton = myview.findViewById<Button>(R.id.search_comparebt)
                comparebutton.text = "+ Added"
            }
            readhistorydata.close()


            var comparebutton = myview.findViewById<Button>(R.id.search_comparebt)
            comparebutton.setOnClickListener {
                // The button text holds the state: "+ Compare" adds the phone to comparelist, and
                // "+ Added" removes it. Any other text makes a tap do nothing.
                if (comparebutton.text == "+ Compare") {
                    var cv = ContentValues()
                    cv.put("id", currentitem?.id.toString())
                    cv.put("name", currentitem?.phonename.toString())
                    createsql.insert("comparelist", null, cv)
                    comparebutton.text = "+ Added"


                    // Adding reveals the activity's compare bar, which onCreate may have set to
                    // height 0.
                    var loginbt = activity.findViewById<LinearLayout>(R.id.search_compare_main)
                    var lp = loginbt.layoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    activity.findViewById<LinearLayout>(R.id.search_compare_main).layoutParams = lp
                } else if (comparebutton.text == "+ Added") {
                    // Removing deletes the row by exact id and resets the text; the compare bar is
                    // left as it is.
                    createsql.delete("comparelist", "id =?", arrayOf("" + currentitem!!.id))
                    comparebutton.text = "+ Compare"
                }
            }




            return myview
        }
    }

    // Action for the no-result snackbars: it clicks the back arrow, whose listener finishes the
    // activity.
    inner class gobackclass : View.OnClickListener {
        override fun onClick(v: View?) {
            findViewById<ImageView>(R.id.search_back).performClick()
        }
    }
}
