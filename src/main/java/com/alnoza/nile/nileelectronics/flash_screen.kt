/*
 * Runs the splash screen that routes a user on launch. After a 3000 ms delay, a signed-in Firebase
 * user goes to main; anyone else goes through a location check. A city stored in the local
 * cityname table decides at once; otherwise location permission is requested, one network fix is
 * taken, and a background thread reverse-geocodes it. Only the Pune area leads on to login_main,
 * and any other city closes the app's task. While the screen is started it mirrors Firebase
 * Company_names into local SQLite tables, and the loading dialog made in getlocation is shared
 * with the geocoding thread, which dismisses it.
 */
package com.alnoza.nile.nileelectronics

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteQueryBuilder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

class flash_screen : AppCompatActivity() {
    private var mAuth: FirebaseAuth? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private val database = FirebaseDatabase.getInstance()
    private var myref = database.reference
    var alertboxload:AlertDialog.Builder?=null
    /**
     * The loading dialog made in getlocation; the geocoding thread reads it to dismiss it, and
     * getlocation sets it before that thread can start.
     */
    var alertboxload2:AlertDialog?=null
    private var companylistener: ValueEventListener? = null
    /**
     * Kept so onDestroy can remove the listener; it stays null when a signed-in user or a stored
     * city skips the location request.
     */
    private var mylocationlistener1: mylocationlistener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flash_screen)
        mAuth = FirebaseAuth.getInstance()
        val currentUser = mAuth!!.currentUser
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@flash_screen)
        // Writes a version row of 8 to currentversion each time this screen is created, before the
        // delay and whichever path follows.
        val createsql=mydbhandler("algostatus",this@flash_screen).writableDatabase
        val cv= ContentValues()
        cv.put("version",8)
        createsql.insert("currentversion",null,cv)
        // After 3000 ms the user is routed; currentUser was read once before the delay, so a
        // sign-in state change during the wait is not seen.
        Handler().postDelayed({
            if(currentUser!=null){
                // finishAffinity closes this screen and any below it in the task, so main starts
                // as the only screen.
                finishAffinity()
                    val uid = currentUser!!.getUid()
                    System.out.println(uid)
                    val intent = Intent(this@flash_screen, main::class.java)
                    startActivity(intent)
            }
            else {
                // Below API 23 location permission is granted at install, so getlocation runs
                // directly.
                if(Build.VERSION.SDK_INT>=23) {
                    if (ActivityCompat.checkSelfPermission(this@flash_screen, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getlocation()
                    }
                    else {
                        // A non-cancelable prompt: back and outside taps do not close it, and its
                        // Yes button rechecks the permission before proceeding or asking the
                        // system.
                        val alertbox = AlertDialog.Builder(this@flash_screen)
                        val myview = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val myview2 = myview.inflate(R.layout.location_ticket, null)
                        alertbox.setCancelable(false)
                        alertbox.setView(myview2)
                        val yes = myview2.findViewById<Button>(R.id.location_ticket_yes)
                        yes.setOnClickListener(View.OnClickListener {
                            if(Build.VERSION.SDK_INT>=23) {
                                if (ActivityCompat.checkSelfPermission(this@flash_screen, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    getlocation()
                                }
                                else {
                                    // The answer arrives in onRequestPermissionsResult with
                                    // locationid as the request code.
                                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), locationid)
                                }
                            }
                            else{
                                getlocation()
                            }
                        })
                        alertbox.show()
                    }
                }
                else{
                    getlocation()
                }
            }
        }, 3000)
    }

        override fun onStart() {
        super.onStart()
        // addValueEventListener fires once now and again on every later change until onStop, so the
        // local tables are rebuilt each time.
        companylistener = myref.child("Company_names").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError?) {
                System.out.println("Cancelled")
            }

            // The snapshot value is a map from company name to image URL; a map like {A: url1, B:
            // url2} writes two companynames rows and two searchtable rows.
            override fun onDataChange(p0: DataSnapshot?) {
                if(p0!!.exists()) {
                    val createsql = mydbhandler("algostatus", this@flash_screen).writableDatabase
                    val td: HashMap<String, Any> = p0.value as HashMap<String, Any>
                    // The pattern % matches every non-null imageurl, so this clears the old
                    // company rows; searchtable is not cleared here.
                    createsql.delete("companynames","imageurl like ?", arrayOf("%"))
                    for (key in td.keys) {
                        val cv = ContentValues()
                        cv.put("companyname", key.toString())
                        cv.put("imageurl",td[key].toString())
                        val cv2 = ContentValues()
                        cv2.put("searchquery",key.toString())
                        createsql.insert("companynames",null,cv)
                        createsql.insert("searchtable",null,cv2)
                    }
                }
            }
        })
    }

    override fun onStop() {
        // companylistener is set in onStart, which always runs before onStop, so it is non-null
        // here.
        myref.child("Company_names").removeEventListener(companylistener!!)
        super.onStop()
    }

    override fun onDestroy() {
        // A fix that arrives after the screen is gone starts no lookup.
        mylocationlistener1?.let { (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(it) }
        super.onDestroy()
    }

    /**
     * Request code shared by every requestPermissions call and the check in
     * onRequestPermissionsResult.
     */
    var locationid = 123
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode.toString() == locationid.toString()) {
            // An interrupted request answers with no results, and neither branch runs.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getlocation()
            } else if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // On denial the same prompt returns, so each denial leads back to it and its Yes
                // button.
                Toast.makeText(this@flash_screen, "Location Permission Is Required", Toast.LENGTH_LONG).show()
                val alertbox = AlertDialog.Builder(this@flash_screen)
                val myview = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val myview2 = myview.inflate(R.layout.location_ticket, null)
                alertbox.setView(myview2)
                alertbox.setCancelable(false)
                val yes = myview2.findViewById<Button>(R.id.location_ticket_yes)
                yes.setOnClickListener(View.OnClickListener {
                    if(Build.VERSION.SDK_INT>=23) {
                        if (ActivityCompat.checkSelfPermission(this@flash_screen, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            getlocation()
                        }
                        else {
                            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), locationid)
                        }
                    }
                    else{
                        getlocation()
                    }
                })
                alertbox.show()
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Shows a non-cancelable loading dialog, then routes from stored cities or, failing that,
     * waits for a network fix whose lookup routes later on the geocoding thread.
     */
    fun getlocation(){
        alertboxload=AlertDialog.Builder(this@flash_screen)
        alertboxload2= alertboxload!!.create()
        val myview= getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val myview2=myview.inflate(R.layout.loading,null)
        alertboxload2!!.setCancelable(false)
        alertboxload2!!.setView(myview2)
        alertboxload2!!.show()
        var createsql=mydbhandler("algostatus",this@flash_screen).writableDatabase
        val algostatusqbhis= SQLiteQueryBuilder()
        algostatusqbhis.tables="cityname"
        var tempcityname = ArrayList<String>()
        // Reads every non-null cityname; names are uppercased and deduplicated, so pune and PUNE
        // count once.
        var readhistoryhis=algostatusqbhis.query(createsql,arrayOf("cityname"),"cityname like ?", arrayOf("%"), null,null,null)
        if(readhistoryhis.moveToFirst()){
            do {
                var cityname=readhistoryhis.getString(readhistoryhis.getColumnIndex("cityname"))
                if(!tempcityname.contains(cityname.toString().toUpperCase())){
                    tempcityname.add(cityname.toString().toUpperCase())
                }
            }while (readhistoryhis.moveToNext())
            // Only a stored city in the Pune area lets the user continue
            if(!tempcityname.contains("PUNE") && !tempcityname.contains("PIMPRI-CHINCHWAD")){
                finishAffinity()

            }
            else{
                // A stored Pune-area city inserts PUNE into cityname again and opens login_main
                // with mobileonce 0, the same hand-off the geocoding path makes.
                createsql=mydbhandler("algostatus",this@flash_screen).writableDatabase
                var cv=ContentValues()
                cv.put("cityname","PUNE")
                createsql.insert("cityname",null,cv)

                this.finish()
                var intent= Intent(this@flash_screen,login_main::class.java)
                intent.putExtra("mobileonce",0)
                startActivity(intent)
            }
        }
        else {
            // Held in a field so onDestroy can stop updates if no fix has arrived.
            mylocationlistener1 = mylocationlistener()
            val locationmanager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // minTime 1 ms and minDistance 0.01 m accept nearly every network fix. The listener
            // removes itself on its first fix, or at onDestroy, so at most one fix is looked up.
            locationmanager.requestLocationUpdates("network", 1, .01f, mylocationlistener1)
        }
    }
    /**
     * Inner class so it can reach the activity's system services and pass the activity to the
     * geocoding thread.
     */
    inner class mylocationlistener:LocationListener{
        override fun onLocationChanged(p0: Location?) {
            (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(this)
            var longitude=p0!!.longitude
            System.out.println(longitude)
            var latitude=p0!!.latitude
            System.out.println(latitude)
            System.out.println("#####")
            // Coordinates go in as strings; the lookup runs on its own thread because Android
            // rejects network calls on the main thread.
            val mylocalvideosload= getlocationdetails(this@flash_screen,p0!!.latitude.toString(),p0!!.longitude.toString())
            mylocalvideosload.start()
        }

        override fun onStatusChanged(p0: String?, p1: Int, p2: Bundle?) {

        }

        override fun onProviderEnabled(p0: String?) {

        }

        override fun onProviderDisabled(p0: String?) {

        }

    }
    /**
     * Nested, not inner: it reaches the activity only through outer, and a retry builds a fresh
     * thread from the same lat and long.
     */
    class getlocationdetails(private val outer:flash_screen,lat:String,long:String): Thread(){
        var lat:String?=lat
        var long:String?=long
        override fun run() {
            try {
                System.out.println(lat)
                System.out.println(long)
                // Example: lat 12.5 and long 77.25 give latlng=12.5,77.25; result_type=locality
                // asks for locality results only.
                var url = URL("https://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+long+"&result_type=locality&key="+"YOUR_GEOCODING_API_KEY")
                var connection = url.openConnection() as HttpsURLConnection
                // Only the connect phase is bounded, at 7000 ms.
                connection.connectTimeout = 7000
                var inputstream=connection.inputStream
                var outputprogress=outer.convertstreamtostring(inputstream!!)
                var output=JSONObject(outputprogress)
                var results=output!!.getJSONArray("results")
                var place_name:String?=null
                var placenamearray=ArrayList<String>()
                // Only the first result is read; each component's long_name is uppercased, so
                // Pune, Pune District, Maharashtra give [PUNE, PUNE DISTRICT, MAHARASHTRA].
                var address_components= results.getJSONObject(0).getJSONArray("address_components")
                var addresssize=address_components!!.length()
                for(i in 0 until addresssize){
                    place_name=address_components.getJSONObject(i).getString("long_name")
                    placenamearray.add(place_name.toString().toUpperCase())
                }
                // Dialog dismissal, database writes and activity changes run on the main thread.
                outer.runOnUiThread {
                    // Skips the dismiss when the activity is already finishing.
                    if(!outer.isFinishing && outer.alertboxload2!=null) {
                        outer.alertboxload2!!.dismiss()
                    }
                    val createsql=mydbhandler("algostatus",outer).writableDatabase
                    val algostatusqbhis= SQLiteQueryBuilder()
                    algostatusqbhis.tables="firsttime"
                    // Any row in firsttime marks that a first location was already reported to
                    // Firebase, so the report below is sent only while that table is empty.
                    var readhistoryhis=algostatusqbhis.query(createsql,arrayOf("time"),"time like ?", arrayOf("%"), null,null,null)
                    if(readhistoryhis.moveToFirst()){
                        System.out.println("Exists")
                    }
                    else{
                        System.out.println("new")
                        // push() makes a unique child key under First_Time, and the joined place
                        // names are written under it as one string.
                        val pushdata=outer.myref.child("First_Time").push()
                        val pushkey=pushdata.key
                        // Example: [PUNE, MAHARASHTRA, INDIA] becomes PUNE, MAHARASHTRA, INDIA,
                        // since brackets, dots, # and $ are removed and outer whitespace trimmed.
                        outer.myref.child("First_Time").child(pushkey.toString()).setValue(placenamearray.toString().trimEnd().trimStart().replace(".","").replace("#","").replace("$","").replace("[","").replace("]",""))
                        var cv=ContentValues()
                        cv.put("time","1")
                        createsql.insert("firsttime",null,cv)
                    }
                    // A substring test on the joined list: any component containing PUNE or
                    // PIMPRI-CHINCHWAD passes, so [PUNE DISTRICT, MAHARASHTRA] matches.
                    if(placenamearray.toString().toUpperCase().contains("PUNE") || placenamearray.toString().toUpperCase().contains("PIMPRI-CHINCHWAD")){
                        var createsql=mydbhandler("algostatus",outer).writableDatabase
                        var cv=ContentValues()
                        cv.put("cityname","PUNE")
                        // Stores the city so the next launch takes the stored-city branch in
                        // getlocation and skips the lookup.
                        createsql.insert("cityname",null,cv)

                        outer.finish()
                        var intent= Intent(outer,login_main::class.java)
                        intent.putExtra("mobileonce",0)
                        outer.startActivity(intent)
                    }
                    else{
                        System.out.println("Not From Pune")
                        // Any other locality closes the whole task.
                        outer.finishAffinity()
                    }
                }

            }
            catch (e:Exception){
                // Any failure starts a new thread with the same coordinates after 5000 ms, while the
                // screen is open. This includes a timeout, a bad response or an empty results array.
                System.out.println("Error Location")
                Thread.sleep(5000)
                if (!outer.isFinishing) {
                    val mylocalvideosload = getlocationdetails(outer,lat.toString(), long.toString())
                    mylocalvideosload.start()
                }
            }
        }
    }
    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks are
     * dropped; JSON parsing does not need them.
     */
    fun convertstreamtostring(stream: InputStream):String{
        val bufferreadersearch = BufferedReader(InputStreamReader(stream))
        var linesearch: String?=null
        var alllinesearch: String? = ""
        try {
            do {
                linesearch = bufferreadersearch.readLine()
                if (linesearch != null) {
                    alllinesearch =alllinesearch+ linesearch
                }
                else if (linesearch == null) {
                    break
                }
            } while (linesearch != null)
            // The stream is closed only when reading finishes without an exception.
            stream.close()
        }
        catch (e: Exception){
        }
        // A read error is swallowed and the text read so far is returned; an empty stream gives an
        // empty string.
        return alllinesearch.toString()
    }
}
