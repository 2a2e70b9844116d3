/*
 * Runs a five-step sign-up wizard on one screen: name, password, email, phone, then a code check.
 * Each step is a layout block that is shown by setting its height to WRAP_CONTENT and hidden by
 * setting it to 0, with a loading block shown between steps for a fixed delay. The step string in
 * initregister decides what the next and back buttons do. At the phone step a five-digit code is
 * stored in the Realtime Database under a pushed key and sent by SMS over HTTP on a background
 * thread. The final button reads that code back and, on a match, creates the Firebase Auth account
 * and writes the profile and lookup nodes.
 */
package com.alnoza.nile.nileelectronics

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.android.synthetic.main.activity_register.*
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.SecureRandom
import kotlin.concurrent.thread

/**
 * The fields below are filled only when a step's delayed callback runs, so the final button
 * depends on each earlier step having been completed.
 */
class register : AppCompatActivity() {
    private var database : FirebaseDatabase = FirebaseDatabase.getInstance()
    private lateinit var myref : DatabaseReference
    /**
     * Points at the database root; OTP_CHECK, Profiles, Mobile_Number_Data and Email_Data are all
     * direct children of it.
     */
    init {
        myref = database.reference
    }
    // Current step of the registration wizard: name, password, email, phone, phoneverify
    var initregister = "name"
    var name_reg : String? = null
    var pass_reg : String? = null
    var email_reg : String? = null
    var phone_reg : String? = null
    /**
     * Holds the stored code as a string, read back once when the final button is tapped.
     */
    var otpcheck : String? = null
    /**
     * Push key created at the phone step; the final button reads OTP_CHECK/<key> and removes it
     * after success, so this must be set before that button is used.
     */
    var key : String? = null
    /**
     * Comes from the launching intent; the value "firsttime" selects which exit is taken after a
     * successful registration.
     */
    var regstatus : String? = null
    private var mAuth: FirebaseAuth? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        mAuth = FirebaseAuth.getInstance()
        // The `!!` means the activity must be started with extras, or this line throws.
        regstatus = intent.extras!!.getString("regstatus")
        // Closes this screen and opens login_main with the extra mobileonce set to 0.
        register_login_bt.setOnClickListener{
            finish()
            val intent = Intent(this@register , login_main::class.java)
            intent.putExtra("mobileonce" , 0)
            startActivity(intent)
        }
        register_next.setOnClickListener {
            if (initregister == "name"){
                // trimStart().trimEnd() strips both ends, so a field holding only spaces becomes
                // "" and fails this check.
                if(register_fname.text.toString().trimStart().trimEnd().toString() != "" && register_lname.text.toString().trimStart().trimEnd().toString() != ""){
                    // Hides the current step and shows the loading block; the next step appears
                    // only in the delayed callback.
                    val name_mainn = name_main.layoutParams
                    name_mainn.height = 0
                    name_main.layoutParams = name_mainn
                    val loading_mainn = loading_main.layoutParams
                    loading_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    loading_main.layoutParams = loading_mainn
                    // initregister and name_reg change only when this runs 2000 ms later. Until
                    // then the step is still "name", and the field text is read at callback time,
                    // not at the tap.
                    Handler().postDelayed({
                        val loading_mainn = loading_main.layoutParams
                        loading_mainn.height = 0
                        loading_main.layoutParams = loading_mainn
                        val password_mainn = password_main.layoutParams
                        password_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        password_main.layoutParams = password_mainn
                        initregister = "password"
                        // Joins the trimmed names with one space, e.g. " Ann " and "Lee " give
                        // "Ann Lee".
                        name_reg = register_fname.text.toString().trimStart().trimEnd().toString() + " " +  register_lname.text.toString().trimStart().trimEnd().toString()
                    } , 2000)
                }
                else{
                    Toast.makeText(this@register, "Name or Last Name Cannot Be Empty" , Toast.LENGTH_SHORT).show()
                }
            }
            else if (initregister == "password"){
                if(register_password1.text.toString().trimStart().trimEnd().toString() != "" && register_password2.text.toString().trimStart().trimEnd().toString() != ""){
                    // Both entries are compared after trimming, so "abc " matches "abc".
                    if(register_password1.text.toString().trimStart().trimEnd().toString() == register_password2.text.toString().trimStart().trimEnd().toString()){
                        val name_mainn = password_main.layoutParams
                        name_mainn.height = 0
                        password_main.layoutParams = name_mainn
                        val loading_mainn = loading_main.layoutParams
                        loading_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        loading_main.layoutParams = loading_mainn
                        Handler().postDelayed({
                            val loading_mainn = loading_main.layoutParams
                            loading_mainn.height = 0
                            loading_main.layoutParams = loading_mainn
                            val password_mainn = email_main.layoutParams
                            password_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            email_main.layoutParams = password_mainn
                            initregister = "email"
                            // The trimmed first entry is what later becomes the account password.
                            pass_reg = register_password1.text.toString().trimStart().trimEnd().toString()
                        } , 2000)
                    }
                    else{
                        Toast.makeText(this@register, "Password Does Not Match" , Toast.LENGTH_SHORT).show()
                    }
                    }
                else{
                    Toast.makeText(this@register, "Password Cannot Be Empty" , Toast.LENGTH_SHORT).show()
                }
            }
            else if (initregister == "email"){
                if(register_email.text.toString().trimStart().trimEnd().toString() != ""){
                    val name_mainn = email_main.layoutParams
                    name_mainn.height = 0
                    email_main.layoutParams = name_mainn
                    val loading_mainn = loading_main.layoutParams
                    loading_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    loading_main.layoutParams = loading_mainn
                    Handler().postDelayed({
                        val loading_mainn = loading_main.layoutParams
                        loading_mainn.height = 0
                        loading_main.layoutParams = loading_mainn
                        val password_mainn = phone_main.layoutParams
                        password_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        phone_main.layoutParams = password_mainn
                        initregister = "phone"
                        // Stored trimmed; this exact string is used both for account creation and
                        // as the Profiles Email value.
                        email_reg = register_email.text.toString().trimStart().trimEnd().toString()
                    } , 2000)
                }
                else{
                    Toast.makeText(this@register, "Email Cannot Be Empty" , Toast.LENGTH_SHORT).show()
                }
            }
            else if (initregister == "phone"){
                if(register_phone.text.toString().trimStart().trimEnd().toString() != ""){
                    val name_mainn = phone_main.layoutParams
                    name_mainn.height = 0
                    phone_main.layoutParams = name_mainn
                    val loading_mainn = loading_main.layoutParams
                    loading_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    loading_main.layoutParams = loading_mainn
                    // Store a random OTP under a fresh key so the verify step can compare against it, and send it by SMS
                    val reference = myref.child("OTP_CHECK").push()
                    key = reference.key
                    // nextInt(90000) returns 0..89999, and adding 10000 gives 10000..99999, so the
                    // code always has five digits. For example, 0 gives "10000" and 89999 gives
                    // "99999".
                    val otp = (SecureRandom().nextInt(90000) + 10000).toString()
                    // Writes the code under the same pushed key that the final button later reads
                    // from.
                    myref.child("OTP_CHECK").child(key!!).setValue(otp)
                    val phone = register_phone.text.toString().trimStart().trimEnd()
                    // The HTTP request runs on a separate thread because Android does not allow
                    // network I/O on the main thread.
                    thread {
                        try {
                            // The phone number and message are URL-encoded for the query string;
                            // for example, the spaces in the message become "+".
                            val url = URL("http://api.msg91.com/api/sendhttp.php?sender=ZEPHYR&route=4&mobiles=" + URLEncoder.encode(phone, "UTF-8") + "&authkey=YOUR_MSG91_AUTH_KEY&country=91&message=" + URLEncoder.encode("Your Verification Code Is " + otp, "UTF-8"))
                            (url.openConnection() as HttpURLConnection).apply { connectTimeout = 7000 }.inputStream.close()
                        } catch (e: Exception) {
                            // A failed send is only printed. The code is already stored, and the
                            // wizard still advances.
                            println("OTP Not Sent")
                        }
                    }
                    // This advances to the code step after 2000 ms whether or not the SMS went
                    // out.
                    Handler().postDelayed({
                        val loading_mainn = loading_main.layoutParams
                        loading_mainn.height = 0
                        loading_main.layoutParams = loading_mainn
                        val password_mainn = phoneverify_main.layoutParams
                        password_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        phoneverify_main.layoutParams = password_mainn
                        initregister = "phoneverify"
                        // phone_reg is later used as a child key under Mobile_Number_Data.
                        phone_reg = register_phone.text.toString().trimStart().trimEnd().toString()
                    } , 2000)
                }
                else{
                    Toast.makeText(this@register, "Phone Number Cannot Be Empty" , Toast.LENGTH_SHORT).show()
                }
            }
            else if (initregister == "phoneverify"){

            }
        }
        // A code tapped before the phone step has run leaves key null, and `key!!` throws on that.
        register_final_register_bt.setOnClickListener {
            // Reads the stored code once rather than keeping a live listener.
            myref.child("OTP_CHECK").child(key!!).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                    // Shown when the database cancels the read.
                    Toast.makeText(this@register , "Something's Wrong Please Tap On Resend OTP" , Toast.LENGTH_SHORT).show()
                }

                override fun onDataChange(dataSnapshot: DataSnapshot?) {
                    // exists() is false if nothing is stored under the key, for instance after a
                    // successful registration removed it.
                    if (dataSnapshot!!.exists()) {
                        otpcheck = dataSnapshot!!.value.toString()
                        // The typed code is trimmed and compared as a string with the stored
                        // value, so "12345 " matches "12345".
                        if(register_otp.text.toString().trimStart().trimEnd().toString() == otpcheck){
                            // Uses the email and password saved by the earlier steps' callbacks.
                            mAuth!!.createUserWithEmailAndPassword(email_reg.toString() , pass_reg.toString())
                                    .addOnCompleteListener {
                                        // On success, currentUser is the account just created, so
                                        // its uid keys the Profiles entry.
                                        if(it.isSuccessful){
                                            myref.child("Profiles").child(mAuth!!.currentUser!!.uid).child("Name").setValue(name_reg)
                                            myref.child("Profiles").child(mAuth!!.currentUser!!.uid).child("Phone").setValue(phone_reg)
                                            myref.child("Profiles").child(mAuth!!.currentUser!!.uid).child("Email").setValue(email_reg)
                                            myref.child("Mobile_Number_Data").child(phone_reg!!).setValue(email_reg)
                                            // Database keys may not contain . # $ [ ]
                                            myref.child("Email_Data").child(email_reg!!.replace("." , "").replace("#" , "").replace("$" , "").replace("[" , "").replace("]" , "")).setValue(true)
                                            // Deletes the stored code after use, so the same key
                                            // cannot be matched again.
                                            myref.child("OTP_CHECK").child(key!!).removeValue()
                                            // For "firsttime", finishAffinity closes every
                                            // activity in this task before main is started,
                                            // leaving main as the only screen. Otherwise finish
                                            // returns to whichever screen launched this one.
                                            if (regstatus == "firsttime"){
                                                finishAffinity()
                                                val intent = Intent(this@register , main::class.java)
                                                startActivity(intent)
                                            }else{
                                                finish()
                                            }
                                        }else{
                                            // Shown whenever createUserWithEmailAndPassword
                                            // reports that it did not succeed.
                                            Toast.makeText(this@register, "Email Already Exists Please Try Again" , Toast.LENGTH_SHORT).show()
                                        }
                                    }
                        }
                    }
                    else{
                        Toast.makeText(this@register , "Something's Wrong Please Tap On Resend OTP" , Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
        // Each branch steps back one block with a 1000 ms loading delay, half the forward delay.
        // The values saved so far stay in their fields.
        register_back.setOnClickListener {
            // Name is the first step, so there is nothing to return to.
            if (initregister  == "name"){

            }
            else if (initregister == "password"){
                val name_mainn = password_main.layoutParams
                name_mainn.height = 0
                password_main.layoutParams = name_mainn
                val loading_mainn = loading_main.layoutParams
                loading_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                loading_main.layoutParams = loading_mainn
                Handler().postDelayed({
                    val loading_mainn = loading_main.layoutParams
                    loading_mainn.height = 0
                    loading_main.layoutParams = loading_mainn
                    val password_mainn = name_main.layoutParams
                    password_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    name_main.layoutParams = password_mainn
                    // As in the forward path, the step string changes only when the callback runs.
                    initregister = "name"
                } , 1000)
            }
            else if (initregister == "email"){
                val name_mainn = email_main.layoutParams
                name_mainn.height = 0
                email_main.layoutParams = name_mainn
                val loading_mainn = loading_main.layoutParams
                loading_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                loading_main.layoutParams = loading_mainn
                Handler().postDelayed({
                    val loading_mainn = loading_main.layoutParams
                    loading_mainn.height = 0
                    loading_main.layoutParams = loading_mainn
                    val password_mainn = password_main.layoutParams
                    password_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    password_main.layoutParams = password_mainn
                    initregister = "password"
                } , 1000)
            }
            else if (initregister == "phone"){
                val name_mainn = phone_main.layoutParams
                name_mainn.height = 0
                phone_main.layoutParams = name_mainn
                val loading_mainn = loading_main.layoutParams
                loading_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                loading_main.layoutParams = loading_mainn
                Handler().postDelayed({
                    val loading_mainn = loading_main.layoutParams
                    loading_mainn.height = 0
                    loading_main.layoutParams = loading_mainn
                    val password_mainn = email_main.layoutParams
                    password_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    email_main.layoutParams = password_mainn
                    initregister = "email"
                } , 1000)
            }
            else if (initregister == "phoneverify"){
                // Returning to the phone step leaves the pushed code in place. Tapping next there
                // again pushes a new key and code, and key is replaced with the new one.
                val name_mainn = phoneverify_main.layoutParams
                name_mainn.height = 0
                phoneverify_main.layoutParams = name_mainn
                val loading_mainn = loading_main.layoutParams
                loading_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                loading_main.layoutParams = loading_mainn
                Handler().postDelayed({
                    val loading_mainn = loading_main.layoutParams
                    loading_mainn.height = 0
                    loading_main.layoutParams = loading_mainn
                    val password_mainn = phone_main.layoutParams
                    password_mainn.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    phone_main.layoutParams = password_mainn
                    // From here the next button re-runs the phone branch, including a fresh SMS.
                    initregister = "phone"
                } , 1000)
            }
        }
    }
}
