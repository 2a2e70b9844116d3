/*
 * Asks for a phone number and looks it up under Mobile_Number_Data. A known number opens
 * login_pass with the stored email. An unknown one gets a new five-digit code from numgen: the
 * code is reserved under OTP_CHECK, register_otp is opened, and a background thread texts the code
 * and logs it under New_Number_Reg. The file-level flags mobileonce, oncenum and once let each
 * step act only once per attempt, and reload clears them and clicks Next again. The loading dialog
 * in alertboxload2 is shown on each click and dismissed when the attempt ends in a snackbar or
 * navigation.
 */
package com.alnoza.nile.nileelectronics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.SecureRandom

private val database = FirebaseDatabase.getInstance()
/**
 * Root reference; every read and write in this file goes through a child path of it.
 */
private var myref=database.getReference()


/**
 * Phone numbers that a thread in this process has already started sending a code to; run checks
 * and adds to it, and reload empties it.
 */
var once=ArrayList<String>()

/**
 * Value read from Mobile_Number_Data/<number>, passed to login_pass as the "email" extra.
 */
var email:String?=null

/**
 * Builder and dialog of the current loading prompt; login_pass also assigns both, so each holds
 * whichever screen showed a prompt last.
 */
var alertboxload:AlertDialog.Builder?= null
var alertboxload2: AlertDialog?=null

/**
 * Gate for the phone lookup callback: 0 lets the next onDataChange act and sets it to 1, so later
 * value events on the same listener show the retry snackbar instead. onCreate loads it from the
 * intent.
 */
var mobileonce:Int=0


/**
 * Gate for the OTP_CHECK callback: 0 until a code has been reserved and register_otp opened, then
 * 1 until reload resets it.
 */
var oncenum=0


/**
 * Code most recently sent by a thread, set only after the HTTP response has been read.
 */
var finalotp:String=""


class login_main : AppCompatActivity() {

    /**
     * intent.extras!! throws if the activity is started with no extras at all, while a bundle
     * without "mobileonce" makes getInt return 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_main)


        //Getting Global Variable mobileonce From The Intent
        mobileonce = intent.extras!!.getInt("mobileonce")

        //On Clicking Next Button
        findViewById<ImageView>(R.id.login_main_next).setOnClickListener(object : View.OnClickListener {
            // Each click builds a fresh dialog and, for a non-blank number, attaches a fresh value
            // listener, which keeps firing on later changes to that node.
            override fun onClick(v: View?) {

                //Making A Loading Prompt
                alertboxload = AlertDialog.Builder(this@login_main)
                alertboxload2 = alertboxload!!.create()
                val inflaterload = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val myviewload = inflaterload.inflate(R.layout.loading, null)
                // The user can't cancel the prompt, so each ending path dismisses it.
                alertboxload2!!.setCancelable(false)
                alertboxload2!!.setView(myviewload)
                alertboxload2!!.show()


                //Creating An Firebase Instance To Check Mobile Number
                if (findViewById<EditText>(R.id.login_phone).text.toString().trimStart().trimEnd() != "") {

                    // The number is trimmed on both sides before it is used as the child key, so "
                    // 12345 " looks up Mobile_Number_Data/12345.
                    myref.child("Mobile_Number_Data")
                            .child(findViewById<EditText>(R.id.login_phone).text.toString().trimStart().trimEnd()).addValueEventListener(object : ValueEventListener {
                                override fun onCancelled(p0: DatabaseError?) {
                                    println("cancelled")
                                }

                                override fun onDataChange(p0: DataSnapshot?) {


                                    // Only the first callback after mobileonce is reset acts; a
                                    // second event for this node, such as a later data change,
                                    // falls to the else branch.
                                    if (mobileonce == 0) {

                                        mobileonce = 1

                                        // A missing node means an unregistered number, which goes
                                        // to code generation.
                                        if (p0!!.exists()) {


                                            //Checking Email To Send Login-With-Password Activity
                                            email = p0.value.toString()

                                            if (email.toString().trimEnd().trimStart() != "") {
                                                if (email.toString().trimEnd().trimStart() != null) {

                                                    alertboxload2!!.dismiss()

                                                    // finishAffinity runs before startActivity so
                                                    // login_pass starts with no earlier login screens
                                                    // below it.
                                                    finishAffinity()
                                                    var int = Intent(this@login_main, login_pass::class.java)
                                                    int.putExtra("email", email.toString())
                                                    startActivity(int)
                                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)


                                                }


                                            }
                                        } else {
                                            //This Method Will Generate New Random OTP Every Time Number Is New
                                            numgen()


                                        }
                                    } else {
                                        // Hides the keyboard so the indefinite snackbar is not
                                        // covered.
                                        val view = this@login_main.currentFocus
                                        if (view != null) {
                                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                                        }
                                        val snack = Snackbar.make(findViewById<View>(R.id.login_main_main), "Something Went Wrong!", Snackbar.LENGTH_INDEFINITE)
                                        // The retry action is a reload instance, which clears all
                                        // gates and clicks Next again.
                                        snack.setAction("ReTry", reload())
                                        snack.show()

                                        alertboxload2!!.dismiss()
                                    }
                                }

                            })


                } else {

                    // A blank or spaces-only number never reaches Firebase.
                    alertboxload2!!.dismiss()

                    val view = this@login_main.currentFocus
                    if (view != null) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    Snackbar.make(findViewById<View>(R.id.login_main_main), "Please Enter Your Phone Number", Snackbar.LENGTH_LONG).show()
                }


            }

        })
    }


    /**
     * Builds a five-digit code, each digit drawn as nextInt(8)+1, so digits run 1 to 8 and 0 and 9
     * never appear. numsta goes 1, 2, 3, 4, 5 in order, so every if block runs once; for example,
     * draws 2,6,0,7,3 give digits 3,7,1,8,4 and code "37184". There are 8^5 = 32768 possible
     * codes.
     */
    fun numgen() {
        //Generating Random No Here
        var numsta = 1
        var fullno1 = ""
        var fullno2 = ""
        var fullno3 = ""
        var fullno4 = ""
        var fullno5 = ""

        val r = SecureRandom()
        var randnum = r.nextInt(8) + 1

        fullno1 = fullno1 + randnum
        randnum = r.nextInt(8) + 1

        numsta++


        if (numsta == 2) {

            fullno2 = fullno2 + randnum
            randnum = r.nextInt(8) + 1
            numsta++


        }
        if (numsta == 3) {

            fullno3 = fullno3 + randnum
            randnum = r.nextInt(8) + 1
            numsta++


        }
        if (numsta == 4) {

            fullno4 = fullno4 + randnum
            randnum = r.nextInt(8) + 1
            numsta++


        }
        if (numsta == 5) {


            fullno5 = fullno5 + randnum
            randnum = r.nextInt(8) + 1
            numsta++


        }


        //Here The Full OTP Is Generated By Joining 5 Random Numbers
        val otp = fullno1 + fullno2 + fullno3 + fullno4 + fullno5

        //Creating Firebase Database Instance And Check The Already Present Or Not OTP
        myref.child("OTP_CHECK").child(otp.toString()).addValueEventListener(object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError?) {
                println("Cancelled")
            }

            // A taken code triggers a recursive numgen, which draws a new code and attaches
            // another listener.
            override fun onDataChange(p0: DataSnapshot?){

                //If OTP Is Present Then Calling This Method Inside For Re Generating New OTP
                if (p0!!.exists() == true) {
                    numgen()

                }

                //If OTP Is New To Firebase Then Saving This OTP And Calling New Activity With Otp And Mobile Number
                else {

                    if (oncenum == 0) {
                        // Writing true reserves the code, so later numgen calls see it as taken.
                        myref.child("OTP_CHECK").child(otp.toString()).setValue(true)


                        // The number is read before finishAffinity so the thread gets the same
                        // trimmed text that is sent to register_otp.
                        var phno = findViewById<EditText>(R.id.login_phone).text.toString().trimEnd().trimStart()

                        alertboxload2!!.dismiss()
                        finishAffinity()


                        var int = Intent(this@login_main, register_otp::class.java)
                        int.putExtra("number", findViewById<EditText>(R.id.login_phone).text.toString().trimStart().trimEnd())
                        int.putExtra("otp", otp.toString())
                        startActivity(int)
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)


                        //Creating Thread To Post OTP In Server

                        var thread1 = thread(this@login_main, phno.toString(), otp.toString())
                        // The HTTP call runs off the main thread because Android throws
                        // NetworkOnMainThreadException for network use on the main thread.
                        thread1.start()

                        oncenum = 1
                    } else {


                        // Reached once oncenum is already 1, which means this attempt has already
                        // reserved a code.
                        val view = this@login_main.currentFocus
                        if (view != null) {
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                        val snack = Snackbar.make(findViewById<View>(R.id.login_main_main), "Something Went Wrong!", Snackbar.LENGTH_INDEFINITE)
                        snack.setAction("Retry", reload())
                        snack.show()

                        alertboxload2!!.dismiss()
                    }


                }
            }
        })


    }


    //This Class Will Create A New Inetnet Connection And Send Otp Successfully
    class thread(loginMain: login_main, fullno: String, otp: String) : Thread() {
        /**
         * Activity reference, used only to call convertstreamtostring on the response.
         */
        private var loginmain = loginMain
        var fullno: String? = null
        var otp: String? = null

        init {
            this.fullno = fullno
            this.otp = otp
        }

        /**
         * Adds the number to once before sending, so another thread for the same number only
         * prints "Double" until reload clears the list.
         */
        override fun run() {
            if (once.contains(fullno.toString()) == false) {
                once.add(fullno.toString())

                println(fullno.toString())


                // Number and message are each URL-encoded as UTF-8, so spaces, '+' and the period
                // in the text reach the SMS endpoint intact.
                val url = URL("http://api.msg91.com/api/sendhttp.php?sender=ZEPHYR&route=4&mobiles=" + URLEncoder.encode(fullno.toString(), "UTF-8") + "&authkey=YOUR_MSG91_AUTH_KEY&country=91&message=" + URLEncoder.encode("Your Zephyr Verification Code Is " + otp + ". Thankyou For Shopping With Zephyr", "UTF-8"))

                // push() makes a unique child key, so each send is logged as
                // New_Number_Reg/<key>/<number> = code without overwriting earlier ones.
                var pushdata = myref.child("New_Number_Reg").push()
                var key = pushdata.key
                myref.child("New_Number_Reg").child(key.toString()).child(fullno.toString()).setValue(otp.toString())


                // The 7000 ms limit covers only connecting; reading connection.inputStream makes
                // the request, and an exception there ends run before finalotp is set.
                val connection = (url.openConnection() as HttpURLConnection).apply {
                    connectTimeout = 7000  //Connection Timeout Of 7 Seconds
                }
                var outputprogress = loginmain.convertstreamtostring(connection.inputStream)
                // substring(0, 4) throws if the response is shorter than four characters.
                var opo = outputprogress.substring(0, 4)
                println(opo.toString())

                finalotp = otp.toString()
            } else {
                println("Double")
            }

        }

    }


    /**
     * Joins all lines with no separators, so "ab\ncd" becomes "abcd". Any exception is swallowed
     * and the text read so far is returned, and the stream is closed only when reading finishes
     * normally.
     */
    fun convertstreamtostring(stream: InputStream): String {
        val bufferreadersearch = BufferedReader(InputStreamReader(stream))
        var alllinesearch = ""
        try {
            var linesearch: String? = ""
            do {
                linesearch = bufferreadersearch.readLine()
                if (linesearch != null) {
                    alllinesearch = alllinesearch + linesearch
                }
            } while (linesearch != null)

            stream.close()
        } catch (e: Exception) {

        }

        return alllinesearch


    }


    //This Class Resets The Flags And Presses The Next Button Again
    inner class reload : View.OnClickListener {

        /**
         * Resets all three gates first, so the simulated click starts a full new attempt with its
         * own dialog and listeners.
         */
        override fun onClick(v: View?) {
            mobileonce = 0
            oncenum = 0
            once.clear()

            this@login_main.findViewById<ImageView>(R.id.login_main_next).performClick()
        }

    }


}
