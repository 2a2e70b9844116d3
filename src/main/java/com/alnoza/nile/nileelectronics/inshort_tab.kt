/*
 * Shows the specification summary of one phone on a tab of the host activity's ViewPager.
 * onCreateView shows a loading dialog and reads a phone id from the local SQLite table senddata.
 * It then listens to the Firebase Realtime Database node mobile_data/<id>; each time that node's
 * data arrives, the listener copies the known keys into strings, fills the text views, sets the
 * feature icons and their dialogs, fills the variant spinner and wires the two video images to the
 * videoplay activity. Two loadthumb threads then fetch video thumbnails from the YouTube Data API
 * and load them on the UI thread. onDestroyView detaches the listener.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.content.Intent

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

/**
 * Holds the state that onCreateView and onDestroyView share: the loading dialog and the Firebase
 * node and listener that one call attaches and the other removes.
 */
class inshort_tab : Fragment()
{

    /**
     * Assigned in onCreateView; because it is lateinit, reading it before onCreateView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAuth: FirebaseAuth
    /**
     * Both are taken when the fragment is constructed; myref is the database root, from which
     * onCreateView builds the path mobile_data/<id>.
     */
    private val database = FirebaseDatabase.getInstance()
    private val myref = database.getReference()
    /**
     * The builder is used once, to create alertboxload2, the loading dialog that is dismissed from
     * three places: onCancelled, the end of onDataChange, and the branch where senddata has no
     * row.
     */
    var alertboxload: AlertDialog.Builder? = null
    var alertboxload2: AlertDialog? = null
    // The phone's node and its listener, removed again in onDestroyView.
    var phoneref: DatabaseReference? = null
    /**
     * Stays null when senddata has no matching row, and onDestroyView uses that to skip the
     * removal.
     */
    var phonelistener: ValueEventListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    /**
     * Builds the view in a fixed order: the loading dialog, the tab buttons, the local id lookup
     * and the Firebase listener. The database callbacks run later on the main thread, after this
     * method has returned the view, so they can use the fragment's view as well as tab1Myview.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        val tab1Myview = inflater!!.inflate(R.layout.inshort_tab_layout, container, false)


        alertboxload=AlertDialog.Builder(context)
        alertboxload2=alertboxload!!.create()
        // The loading layout is inflated with no parent, because it becomes the dialog's whole
        // content view.
        val myview = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.loading, null)
        // The loading dialog cannot be cancelled, so it stays on screen until the Firebase read
        // answers (or there is no phone id to read) and it is dismissed.
        alertboxload2!!.setCancelable(false)
        alertboxload2!!.setView(myview)
        // The dialog is shown before any read starts, so it covers the tab until one of the
        // dismiss paths runs.
        alertboxload2!!.show()
        // Each of these buttons only switches the host activity's ViewPager, found by the id
        // container; buy and seller both go to page index 2.
        val buy = tab1Myview.findViewById<Button>(R.id.buy_bt)
        buy.setOnClickListener {
            // activity!! throws if the fragment is no longer attached when the button is tapped.
            val pager =  activity!!.findViewById(R.id.container) as ViewPager;
            pager.setCurrentItem(2)
        }


        val seller = tab1Myview.findViewById<TextView>(R.id.seller_bt)
        seller.setOnClickListener {
            val pager =  activity!!.findViewById(R.id.container) as ViewPager;
            pager.setCurrentItem(2)
        }

        // The more-videos link goes to page index 3 instead.
        val morevideo = tab1Myview.findViewById<TextView>(R.id.morevideos_bt)
        morevideo.setOnClickListener {
            val pager =  activity!!.findViewById(R.id.container) as ViewPager;
            pager.setCurrentItem(3)
        }

        mAuth = FirebaseAuth.getInstance()
        // Opens the local database named algostatus through mydbhandler; it is closed again before
        // this method returns.
        val createsql:SQLiteDatabase=mydbhandler("algostatus",context).getWritableDatabase()
        var algostatusdata= SQLiteQueryBuilder()
        algostatusdata.tables="senddata"
        // Selects the data column of senddata with data LIKE '%'. Because '%' matches any string,
        // including an empty one, but a NULL column never matches LIKE, only rows with a non-null
        // data value are returned.
        val readhistorydata = algostatusdata.query(createsql, arrayOf("data"),"data like ?", arrayOf("%"), null, null, null)

        // Only the first matching row is used. If the table has no rows, no Firebase listener is
        // attached and the loading dialog is dismissed.
        if (readhistorydata.moveToFirst())
        {
            // The id is copied out into a String here, so the listener below keeps working after
            // the cursor and database are closed at the end of this method.
            val mainid=readhistorydata.getString(readhistorydata.getColumnIndex("data"))
            // The id is used as a single child key; for example, an id of 42 reads mobile_data/42.
            phoneref = myref.child("mobile_data").child(mainid.toString())
            // addValueEventListener delivers the current value once and then again after every
            // change while attached, so the whole view is rewritten on each update.
            phonelistener = phoneref!!.addValueEventListener(object : ValueEventListener {
                // On a read error, only a line is printed and the dialog is dismissed; every view
                // keeps its layout defaults.
                override fun onCancelled(p0: DatabaseError?) {
                    System.out.println("Cancelled")
                    alertboxload2!!.dismiss()
                }

                // Each call copies the node's fields, then rewrites every text, icon, spinner and
                // listener from them.
                override fun onDataChange(p0: DataSnapshot?) {
                    // If the node does not exist, no view is updated and only the loading dialog is
                    // dismissed.
                    if (p0!!.exists()) {
                        // Every field defaults to an empty string, so a key absent from the node
                        // still yields text. For example, with no Front Camera key the front
                        // camera view shows " Mp Front Camera".
                        var frontcamera= ""
                        var rearcamera =""
                        var secondcamera=""
                        var battery=""
                        var simcardtype=""
                        var processor=""
                        var colors=""
                        var screensize=""
                        var pixeldensity=""
                        var phonename=""
                        var brandname=""
                        var image0=""
                        var dualcameraavail=""
                        var faceidavail=""
                        var fingerprintavail=""
                        var irisavail=""
                        var iravail=""
                        var radioavail=""
                        var nfcavail=""
                        var varient5=""
                        var ram5=""
                        var internal5=""
                        var varient4=""
                        var ram4=""
                        var internal4=""
                        var varient3=""
                        var ram3=""
                        var internal3=""
                        var varient2=""
                        var ram2=""
                        var internal2=""
                        var ram=""
                        var internal=""
                        var unboxingVideoId=""
                        var featuresVideoId=""

                        // The node must have child keys; if its value is not a HashMap, for
                        // example a plain string, this cast throws ClassCastException.
                        val td = p0.value as HashMap<String, Any>
                        // Keys are matched exactly and case-sensitively, and unknown keys are
                        // ignored. "${td[key]}" turns any stored type into text, so a Boolean true
                        // or a string "true" both become "true" and match the checks below.
                        for (key in td.keys) {
                            when(key)
                            {
                                "Dual Camera Available?" -> dualcameraavail= "${td[key]}"
                                "Brand Name" -> brandname= "${td[key]}"
                                "Front Camera" -> frontcamera="${td[key]}"
                                "Second Camera Resolution" -> secondcamera= "${td[key]}"
                                "Rear Camera" -> rearcamera="${td[key]}"
                                "Battery" -> battery= "${td[key]}"
                                "Simcard Type" -> simcardtype= "${td[key]}"
                                "Processor" -> processor= "${td[key]}"
                                "Colors Available" -> colors= "${td[key]}"
                                "Screen Size" -> screensize= "${td[key]}"
                                "Pixel Density" -> pixeldensity= "${td[key]}"
                                "Phone Name" -> phonename="${td[key]}"
                                "Faceid Available?" -> faceidavail="${td[key]}"
                                "Image0" -> image0= "${td[key]}"
                                "Fingerprint Available?" -> fingerprintavail="${td[key]}"
                                "Iris Available?" ->irisavail= "${td[key]}"
                                "IR Available?" -> iravail="${td[key]}"
                                "Radio Available?" -> radioavail= "${td[key]}"
                                "NFC Available?" ->nfcavail= "${td[key]}"
                                "Varient 5" ->varient5= "${td[key]}"
                                "Ram 5" -> ram5="${td[key]}"
                                "Internal Storage 5" -> internal5= "${td[key]}"
                                "Varient 4" ->varient4= "${td[key]}"
                                "Ram 4" -> ram4="${td[key]}"
                                "Internal Storage 4" -> internal4= "${td[key]}"
                                "Varient 3" ->varient3= "${td[key]}"
                                "Ram 3" -> ram3="${td[key]}"
                                "Internal Storage 3" -> internal3= "${td[key]}"
                                "Varient 2" ->varient2= "${td[key]}"
                                "Ram 2" -> ram2="${td[key]}"
                                "Internal Storage 2" -> internal2= "${td[key]}"
                                "Ram" -> ram="${td[key]}"
                                "Internal Storage" -> internal="${td[key]}"
                                "unboxingvideo" -> unboxingVideoId= "${td[key]}"
                                "featuresvideo" -> featuresVideoId="${td[key]}"
                            }
                        }



                        // Only the literal values "true" and "false" change the camera text; any
                        // other value, including a missing key, leaves camera_bt as the layout set
                        // it. For example, rear "12" and second "5" give "12 + 5 Mp Dual Rear
                        // Camera".
                        if(dualcameraavail=="true")
                        {
                            val camera = tab1Myview.findViewById<TextView>(R.id.camera_bt)
                            camera.text="$rearcamera + $secondcamera Mp Dual Rear Camera"
                        }

                        else if(dualcameraavail=="false")
                        {
                            val camera = tab1Myview.findViewById<TextView>(R.id.camera_bt)
                            // For example, rear "48" gives "48 Mp Rear Camera"; the second camera
                            // value is not shown in this case.
                            camera.text="$rearcamera Mp Rear Camera"
                        }


                        // The following fields are written unconditionally, so missing keys show
                        // only their fixed words, such as " mah Battery".
                        val frontcameratemp = tab1Myview.findViewById<TextView>(R.id.frontcamera_bt)
                        frontcameratemp.text="$frontcamera Mp Front Camera"

                        val batterytemp = tab1Myview.findViewById<TextView>(R.id.battery_bt)
                        batterytemp.text="$battery mah Battery"

                        val simtemp = tab1Myview.findViewById<TextView>(R.id.sim_bt)
                        simtemp.text=simcardtype

                        val processortemp = tab1Myview.findViewById<TextView>(R.id.processor_bt)
                        processortemp.text=processor

                        val colorstemp = tab1Myview.findViewById<TextView>(R.id.colors_bt)
                        // toUpperCase uses the device's default locale; for example, "black, blue"
                        // becomes "Colors Available BLACK, BLUE".
                        colorstemp.text="Colors Available ${colors.toUpperCase()}"

                        val screentemp = tab1Myview.findViewById<TextView>(R.id.screensize_bt)
                        screentemp.text="$screensize Inches Screen"

                        val pixeltemp = tab1Myview.findViewById<TextView>(R.id.screenpixels_bt)
                        pixeltemp.text=pixeldensity+" PPI"

                        val phonenametemp = tab1Myview.findViewById<TextView>(R.id.phonename_bt)
                        // A missing brand leaves a leading space; for example, brand "" and name
                        // "X1" give " X1".
                        phonenametemp.text=brandname+" "+phonename

                        val phonelink = tab1Myview.findViewById<TextView>(R.id.unboxing_video_nameid)
                        phonelink.text="$phonename Unboxing"

                        val phonelink2 = tab1Myview.findViewById<TextView>(R.id.features_video_nameid)
                        phonelink2.text="$phonename Specifications"


                        // The photo is loaded only when Image0 has a value; with no Image0 key,
                        // the image view keeps its layout default.
                        if (image0 != "") Picasso.with(context).load(image0).into(tab1Myview.findViewById<ImageView>(R.id.image_bt))
                        // The click handler is set even without an image, and it opens page index
                        // 1. view is the fragment's view, which is the tab1Myview returned by
                        // onCreateView.
                        view!!.findViewById<ImageView>(R.id.image_bt).setOnClickListener {
                            val pager =  activity!!.findViewById(R.id.container) as ViewPager;
                            pager.setCurrentItem(1)
                        }

                        // Seven features follow the same rule: "true" sets the available logo and
                        // a dialog titled "... Available"; "false" sets the no_logo drawable and a
                        // "... Not Available" dialog; any other value leaves the icon and its
                        // click behaviour as the layout defines them. Each tap builds and shows a
                        // new dialog whose Ok button only closes it.
                        if(faceidavail=="true")
                        {
                             tab1Myview.findViewById<ImageView>(R.id.faceid_bt).setBackgroundResource(R.drawable.faceid_logo)

                            tab1Myview.findViewById<ImageView>(R.id.faceid_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.faceid_logo)
                                alertbox.setTitle("Faceid  Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }

                        else if(faceidavail=="false")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.faceid_bt).setBackgroundResource(R.drawable.faceid_no_logo)

                            tab1Myview.findViewById<ImageView>(R.id.faceid_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.faceid_no_logo)
                                alertbox.setTitle("Faceid  Not Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }


                        // Fingerprint icon, with the same true/false/other rule as Face ID.
                        if(fingerprintavail=="true")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.fingerprint_bt).setBackgroundResource(R.drawable.fingerprint_logo)

                            tab1Myview.findViewById<ImageView>(R.id.fingerprint_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.fingerprint_logo)
                                alertbox.setTitle("Fingerprint  Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }

                        else if(fingerprintavail=="false")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.fingerprint_bt).setBackgroundResource(R.drawable.fingerprint_no_logo)

                            tab1Myview.findViewById<ImageView>(R.id.fingerprint_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.fingerprint_no_logo)
                                alertbox.setTitle("Fingerprint Not  Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }



                        // Iris icon, with the same true/false/other rule.
                        if(irisavail=="true")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.iris_bt).setBackgroundResource(R.drawable.iris_logo)

                            tab1Myview.findViewById<ImageView>(R.id.iris_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.iris_logo)
                                alertbox.setTitle("Iris Scanner  Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }

                        else if(irisavail=="false")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.iris_bt).setBackgroundResource(R.drawable.iris_no_logo)

                            tab1Myview.findViewById<ImageView>(R.id.iris_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.iris_no_logo)
                                alertbox.setTitle("Iris Scanner Not  Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }




                        // The dual-camera flag is tested a second time here, for the icon; the
                        // earlier test only set the camera text.
                        if(dualcameraavail=="true")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.dualcamera_bt).setBackgroundResource(R.drawable.dualcam_logo)

                            tab1Myview.findViewById<ImageView>(R.id.dualcamera_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.dualcam_logo)
                                alertbox.setTitle("Dual Camera Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }

                        else if(dualcameraavail=="false")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.dualcamera_bt).setBackgroundResource(R.drawable.dualcam_no_logo)

                            tab1Myview.findViewById<ImageView>(R.id.dualcamera_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.dualcam_no_logo)
                                alertbox.setTitle("Dual Camera Not Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }



                        // IR icon, with the same true/false/other rule.
                        if(iravail=="true")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.ir_bt).setBackgroundResource(R.drawable.ir_logo)

                            tab1Myview.findViewById<ImageView>(R.id.ir_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.ir_logo)
                                alertbox.setTitle("IR Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }


                        else if(iravail=="false")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.ir_bt).setBackgroundResource(R.drawable.ir_no_logo)

                            tab1Myview.findViewById<ImageView>(R.id.ir_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.ir_no_logo)
                                alertbox.setTitle("IR Not Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }



                        // Radio icon, with the same true/false/other rule.
                        if(radioavail=="true")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.radio_bt).setBackgroundResource(R.drawable.radio_logo)

                            tab1Myview.findViewById<ImageView>(R.id.radio_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.radio_logo)
                                alertbox.setTitle("Radio Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }

                        else if(radioavail=="false")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.radio_bt).setBackgroundResource(R.drawable.radio_no_logo)

                            tab1Myview.findViewById<ImageView>(R.id.radio_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.radio_no_logo)
                                alertbox.setTitle("Radio Not Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }



                        // NFC icon, with the same true/false/other rule.
                        if(nfcavail=="true")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.nfc_bt).setBackgroundResource(R.drawable.nfc_logo)

                            tab1Myview.findViewById<ImageView>(R.id.nfc_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.nfc_logo)
                                alertbox.setTitle("NFC Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }

                        else if(nfcavail=="false")
                        {
                              tab1Myview.findViewById<ImageView>(R.id.nfc_bt).setBackgroundResource(R.drawable.nfc_no_logo)

                            tab1Myview.findViewById<ImageView>(R.id.nfc_bt).setOnClickListener ()
                            {
                                var alertbox=AlertDialog.Builder(context)
                                alertbox.setIcon(R.drawable.nfc_no_logo)
                                alertbox.setTitle("NFC Not Available")
                                alertbox.setPositiveButton(
                                    "Ok"
                                ) { _, _ -> }
                                alertbox.show()
                            }
                        }



                        // The flags are checked from 5 down to 2, and the first one equal to
                        // "true" decides how many entries the spinner lists, regardless of the
                        // other flags. For example, Varient 5 "true" lists five entries even if
                        // Varient 3 is "false". Entry 1 uses the unsuffixed Ram and Internal
                        // Storage keys; for example, ram "4" and internal "64" give "4 GB Ram - 64
                        // Gb Internal".
                        if(varient5=="true")
                        {
                            val arraytemp = arrayOf("$ram GB Ram - $internal Gb Internal", "$ram2 GB Ram - $internal2 Gb Internal","$ram3 GB Ram - $internal3 Gb Internal","$ram4 GB Ram - $internal4 Gb Internal","$ram5 GB Ram - $internal5 Gb Internal")
                            // The adapter uses the platform's simple spinner layouts for the
                            // closed view and the drop-down list.
                            val adapter = ArrayAdapter(context,
                                android.R.layout.simple_spinner_item, arraytemp)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            val spinner=tab1Myview.findViewById<Spinner>(R.id.varient_spinner)
                            spinner.adapter = adapter
                            // Both selection callbacks are empty, so picking an entry only changes
                            // what the spinner displays.
                            spinner.onItemSelectedListener=object : AdapterView.OnItemSelectedListener
                            {
                                override fun onNothingSelected(parent: AdapterView<*>?)
                                {
                                }


                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
                                {

                                }
                            }
                        }

                        else if(varient4=="true")
                        {
                            // Four entries: pairs 1 to 4.
                            val arraytemp = arrayOf("$ram GB Ram - $internal Gb Internal", "$ram2 GB Ram - $internal2 Gb Internal","$ram3 GB Ram - $internal3 Gb Internal","$ram4 GB Ram - $internal4 Gb Internal")
                            val adapter = ArrayAdapter(context,
                                android.R.layout.simple_spinner_item, arraytemp)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            val spinner=tab1Myview.findViewById<Spinner>(R.id.varient_spinner)
                            spinner.adapter = adapter
                            spinner.onItemSelectedListener=object : AdapterView.OnItemSelectedListener
                            {
                                override fun onNothingSelected(parent: AdapterView<*>?)
                                {
                                }


                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
                                {

                                }
                            }
                        }


                        else if(varient3=="true")
                        {
                            // Three entries: pairs 1 to 3.
                            val arraytemp = arrayOf("$ram GB Ram - $internal Gb Internal", "$ram2 GB Ram - $internal2 Gb Internal","$ram3 GB Ram - $internal3 Gb Internal")
                            val adapter = ArrayAdapter(context,
                                android.R.layout.simple_spinner_item, arraytemp)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            val spinner=tab1Myview.findViewById<Spinner>(R.id.varient_spinner)
                            spinner.adapter = adapter
                            spinner.onItemSelectedListener=object : AdapterView.OnItemSelectedListener
                            {
                                override fun onNothingSelected(parent: AdapterView<*>?)
                                {
                                }


                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
                                {

                                }
                            }
                        }


                        else if(varient2=="true")
                        {
                            // Two entries, and in this branch only, a selection prints the chosen
                            // entry followed by "selected" to standard output.
                            val arraytemp = arrayOf("$ram GB Ram - $internal Gb Internal", "$ram2 GB Ram - $internal2 Gb Internal")
                            val adapter = ArrayAdapter(context,
                                android.R.layout.simple_spinner_item, arraytemp)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            val spinner=tab1Myview.findViewById<Spinner>(R.id.varient_spinner)
                            spinner.adapter = adapter
                            spinner.onItemSelectedListener=object : AdapterView.OnItemSelectedListener
                            {
                                override fun onNothingSelected(parent: AdapterView<*>?)
                                {
                                }


                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
                                {
                                    println(parent!!.getItemAtPosition(position).toString()+"selected")
                                }
                            }
                        }


                        else
                        {
                            // Reached when no Varient flag from 2 to 5 is "true", including when
                            // all are missing; the spinner then lists only the first pair, such as
                            // " GB Ram -  Gb Internal" when that pair is missing too.
                            val arraytemp = arrayOf("$ram GB Ram - $internal Gb Internal")
                            val adapter = ArrayAdapter(context,
                                android.R.layout.simple_spinner_item, arraytemp)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            val spinner=tab1Myview.findViewById<Spinner>(R.id.varient_spinner)
                            spinner.adapter = adapter
                            spinner.onItemSelectedListener=object : AdapterView.OnItemSelectedListener
                            {
                                override fun onNothingSelected(parent: AdapterView<*>?)
                                {
                                }


                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
                                {

                                }
                            }
                        }


                        // Any exception here is swallowed; if the first lookup throws, the
                        // features listener is not set either.
                        try
                        {
                            // The intent carries the video id captured in this update, which may
                            // be "" when the key is missing, together with the phone id; a later
                            // update replaces the listener with newer values.
                            view!!.findViewById<ImageView>(R.id.unboxing_video).setOnClickListener ()
                            {
                                val intent= Intent(context, videoplay::class.java)
                                intent.putExtra("videoid",unboxingVideoId)
                                intent.putExtra("phoneid",mainid.toString())
                                startActivity(intent)
                            }

                            view!!.findViewById<ImageView>(R.id.features_video).setOnClickListener()
                            {
                                val intent= Intent(context, videoplay::class.java)
                                intent.putExtra("videoid",featuresVideoId)
                                intent.putExtra("phoneid",mainid.toString())
                                startActivity(intent)
                            }
                        }
                        catch (e:Exception)
                        {

                        }

                        // Every data change starts two new threads, one for each video image view;
                        // the type string decides which view each thread fills.
                        loadthumb("unboxing",unboxingVideoId,tab1Myview).start()
                        loadthumb("features",featuresVideoId,tab1Myview).start()
                    }
                    // The loading dialog is dismissed right after the thumbnail threads
                    // start, not after they finish.
                    alertboxload2!!.dismiss()
                }
            })
        }
        else
        {
            // With no usable id, nothing is attached and the dialog goes away at once.
            alertboxload2!!.dismiss()
        }
        // Closing here is done synchronously, before any Firebase callback can run; the callbacks
        // rely only on mainid, which is already copied.
        readhistorydata.close()
        createsql.close()
        return tab1Myview
    }

    /**
     * Detaches the listener so that later changes to the node no longer rewrite a destroyed view.
     * phoneref!! cannot fail here, because phoneref is assigned just before phonelistener, in the
     * same branch.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        phonelistener?.let { phoneref!!.removeEventListener(it) }
    }

    /**
     * Reads the whole stream as text for the JSON parser in loadthumb.
     */
    fun convertstreamtostringsearch(stream: InputStream): String
    {
        // InputStreamReader without a charset uses the platform default.
        val bufferreadersearch = BufferedReader(InputStreamReader(stream))
        var linesearch: String?
        var alllinesearch = ""
        try {
            // readLine drops line breaks, so the lines are joined with nothing between them; for
            // example, "{" and "\"a\":1}" become "{\"a\":1}", which still parses as JSON.
            do {
                linesearch = bufferreadersearch.readLine()
                if (linesearch != null) {
                    alllinesearch += linesearch
                }
            } while (linesearch != null)
            // The stream is closed only when reading completes; on an exception the catch returns
            // whatever text was collected before it.
            stream.close()
        } catch (e: Exception) {
        }
        return alllinesearch
    }



    // Loads the medium thumbnail of a YouTube video into the unboxing or features image view
    inner class loadthumb (type:String, videoid:String, var myview:View): Thread()
    {
        /**
         * The constructor values are kept as nullable properties, and run reads them on the worker
         * thread.
         */
        var type: String? = type
        var videoid: String? = videoid

        /**
         * Runs on its own thread because Android throws NetworkOnMainThreadException for network
         * calls on the main thread; any view change is posted back through runOnUiThread.
         */
        override fun run()
        {
            try
            {
                // The id is concatenated without URL encoding, and an empty id still sends a
                // request with "id=&". The parts requested are snippet and statistics.
                val url = URL("https://www.googleapis.com/youtube/v3/videos?id=" + videoid + "&key=YOUR_API_KEY&part=snippet,statistics")
                val connect = url.openConnection() as HttpsURLConnection
                // This 7000 ms limit covers only opening the connection.
                connect.connectTimeout = 7000

                // For an HTTP error status, getInputStream throws an IOException, which the outer
                // catch absorbs, so no thumbnail is loaded.
                val output=convertstreamtostringsearch(connect.inputStream)
                val json = JSONObject(output)
                var items= json.getJSONArray("items")
                // An unknown id returns an empty items array, and getJSONObject(0) then throws
                // JSONException, so no thumbnail is loaded.
                val	itemobj = items.getJSONObject(0)

                var snippet = itemobj.getJSONObject("snippet")
                var channelId=snippet.getString("channelId")
                var thumbnails=snippet.getJSONObject("thumbnails")
                // The image comes from snippet.thumbnails.medium.url; a video without a medium
                // thumbnail throws here.
                var medium=thumbnails.getJSONObject("medium")

                var imageId =medium.getString("url")
                var title=snippet.getString("title")

                // The like and dislike counts, which many videos lack, are read with optString.
                // Every other field read here throws when its key is missing, which skips the
                // thumbnail as well.
                var	statistics = itemobj.getJSONObject("statistics")
                var	likeCount = statistics.optString("likeCount")
                var	dislikecount = statistics.optString("dislikeCount")
                var	viewCount = statistics.getString("viewCount")
                var	description = snippet.getString("description")
                var chaneltitle=snippet.getString("channelTitle")


                // Picasso's into() must be called on the main thread, so the load is posted to the
                // activity.
                activity.runOnUiThread()
                {
                    // Only "unboxing" and "features" pick a target view; any other type string
                    // loads nothing.
                    if(type=="unboxing")
                    {
                        Picasso.with(context).load(imageId.toString()).into(myview.findViewById<ImageView>(R.id.unboxing_video))
                    }

                    else if(type=="features")
                    {
                        Picasso.with(context).load(imageId.toString()).into(myview.findViewById<ImageView>(R.id.features_video))
                    }
                }
            }
            catch (e:Exception)
            {

            }
            // This Thread was built without a Runnable, so Thread.run has no target to call here
            // and returns at once.
            super.run()

        }

    }
}
