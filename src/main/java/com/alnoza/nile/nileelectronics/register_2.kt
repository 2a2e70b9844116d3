/*
 * Runs the second registration screen: it takes the email, password, phone, name and gender passed
 * in the launching Intent and collects six address fields from the layout. When the user taps
 * next, the address is checked, and a Firebase Auth account is created asynchronously. On success,
 * the profile is written to a local "profile" table and to several Firebase Realtime Database
 * branches keyed by the new user's uid, phone and email. The task is then cleared and main is
 * opened. Back navigation needs two presses within three seconds, tracked through backonce.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

import kotlinx.android.synthetic.main.activity_register_2.*

class register_2 : AppCompatActivity() {

    // Assigned in onCreate and force-unwrapped in the click listener, so it must be set before any
    // tap reaches the listener.
    private var mAuth: FirebaseAuth? = null
    // 1 means a back press happened within the last 3000 ms and the next press exits.
    // onBackPressed resets it to 0 after the delay.
    var backonce = 0
    private val database = FirebaseDatabase.getInstance()
    // Root reference; every write below is a child path under it.
    private var myref : DatabaseReference = database.reference


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_2)

        mAuth = FirebaseAuth.getInstance()

        // These values are read once and captured by the click listener, so every tap reuses the
        // same email, password and profile data.
        val extras = intent.extras

        val emailadd = extras.getString("email")
        val passadd = extras.getString("password")
        val phoneno = extras.getString("phoneno")
        val namefull = extras.getString("name")
        val genderfull = extras.getString("gender")

        register_2_next.setOnClickListener{

            // Surrounding whitespace is stripped so a field holding only spaces counts as empty in
            // the check below.
            val adress1 = login_details_1.text.toString().trimStart().trimEnd()
            val adress2 = login_details_2.text.toString().trimStart().trimEnd()
            val adress3 = login_details_3.text.toString().trimStart().trimEnd()
            val adress4 = login_details_4.text.toString().trimStart().trimEnd()
            val adress5 = login_details_5.text.toString().trimStart().trimEnd()
            val adress6 = login_details_6.text.toString().trimStart().trimEnd()

            // Fields 2, 3, 4 and 6 are required, while 1 and 5 may be empty. Field 6 is validated
            // as the pincode.
            if (adress2 != "" && adress3 != "" && adress4 != "" && adress6 != "") {

                // The length check runs first so substring(0, 3) cannot throw on shorter input.
                // "411038" passes, "41103" fails on length, and "560001" fails on prefix.
                if (adress6.length == 6 && adress6.substring(0, 3) == "411") {

                        // The completion listener runs only after Firebase answers. All storage
                        // happens inside it, so nothing is saved unless the account was created.
                        mAuth!!.createUserWithEmailAndPassword(emailadd.trimEnd().trimStart(), passadd.trimEnd().trimStart()).addOnCompleteListener {

                            if (it.isSuccessful) {

                                // The local row is keyed by the uid of the account just created.
                                // Empty optional fields still leave their separators, so an empty
                                // first field gives ", B , C , D ,  , 411038".
                                val dbalgo = mydbhandler("algostatus", this).writableDatabase
                                val cv = ContentValues()
                                cv.put("id", mAuth!!.currentUser!!.uid)
                                cv.put("name", namefull.trimEnd().trimStart())
                                cv.put("address",
                                    "$adress1 , $adress2 , $adress3 , $adress4 , $adress5 , $adress6".trimStart().trimEnd())
                                cv.put("phoneno", phoneno.trimEnd().trimStart())
                                cv.put("email", emailadd.trimEnd().trimStart())
                                val id = dbalgo.insert("profile", null, cv)
                                // Prints the id returned by the insert call.
                                System.out.println(id)
                                dbalgo.close()

                                // Firebase keys may not contain . # $ [ ]
                                val emailsepdata = myref.child("Email_Data").child(
                                    "${emailadd.trimStart().trimEnd().replace(".","").replace("#","").replace("$","").replace("[","").replace("]","")}")
                                emailsepdata.setValue(true)

                                // Maps the phone number key to the account's email.
                                val numbers = myref.child("Mobile_Number_Data").child("${phoneno.trimEnd().trimStart()}")
                                numbers.setValue(emailadd.trimStart().trimEnd())

                                // The address written here is built the same way as the local
                                // copy, so both stores hold identical text.
                                val profiledata = myref.child("Profiles").child(mAuth!!.currentUser!!.uid)
                                profiledata.child("Phone").setValue(phoneno.trimEnd().trimStart())
                                profiledata.child("Email").setValue(emailadd.trimEnd().trimStart())
                                profiledata.child("Name").setValue(namefull.trimEnd().trimStart())
                                profiledata.child("Address").setValue("$adress1 , $adress2 , $adress3 , $adress4 , $adress5 , $adress6".trimStart().trimEnd())
                                profiledata.child("Gender").setValue(genderfull.toString())


                                // This branch holds only the phone and name of the new uid.
                                val toproducts = myref.child("New_Register").child(mAuth!!.currentUser!!.uid)
                                toproducts.child("Phone").setValue(phoneno.trimEnd().trimStart())
                                toproducts.child("Name").setValue(namefull.trimEnd().trimStart())

                                // Removes this activity and the earlier registration screens from
                                // the task, so pressing back in main cannot return to
                                // registration.
                                finishAffinity() //to clear back stack of previous

                                val intent = Intent(this, main::class.java)
                                startActivity(intent)
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

                                alertboxload2!!.dismiss()
                            }
                            else  {
                                // Account creation failed. The keyboard is hidden before the
                                // Snackbar so the message is not covered.
                                alertboxload2!!.dismiss()

                                val view = this.currentFocus
                                if (view != null) {

                                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                                }

                                Snackbar.make(reg_2_main, "Please Try In A Moment Or Check Your Details Once Again", Snackbar.LENGTH_LONG).show()
                            }
                        }

                }   else {
                    // This branch handles an address whose pincode is outside the accepted "411"
                    // six-character form.
                    alertboxload2!!.dismiss()

                    val view = this.currentFocus
                    if (view != null) {

                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }


                    val snack = Snackbar.make(reg_2_main, "Please Have A Look At The Pincodes Served by Us", Snackbar.LENGTH_LONG)
                    snack.setAction("Check",seepincodes())
                    snack.show()
                }


            } else {
                // This branch runs when a required address field is empty, and no Firebase call is
                // made.
                val view = this.currentFocus
                if (view != null) {

                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }

                Snackbar.make(reg_2_main, "Please Enter A Valid Address", Snackbar.LENGTH_LONG).show()
            }

        }
    }

    inner class seepincodes() : View.OnClickListener{
        override fun onClick(v : View?) {
        }
    }


    // The first press shows a hint and arms backonce. A second press within 3000 ms falls through
    // to the default back behaviour; otherwise the posted runnable disarms it.
    override fun onBackPressed() {
        if(backonce == 1){
            super.onBackPressed()
        }
        else{
            val view = this.currentFocus
            if (view != null) {

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }

            Snackbar.make(reg_2_main, "Press Back Once Again To Quit", Snackbar.LENGTH_LONG).show()
            backonce = 1

            Handler().postDelayed({
                backonce = 0
            }, 3000)
        }
    }
}
