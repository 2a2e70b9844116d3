/*
 * Runs the first registration step. The user picks a gender tile and enters a first name, last
 * name, email and password. Blank names are rejected on the device. Otherwise the click handler
 * looks up the Firebase Realtime Database under Email_Data, keyed by a cleaned-up form of the
 * email. If no entry exists and the password is non-blank, the activity opens register_2 and
 * passes it the collected values plus the "mobile" extra it was launched with. The loading dialog
 * raised at click time is dismissed on each outcome path, and the back key needs two presses
 * within 3 seconds to leave.
 */
package com.alnoza.nile.nileelectronics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import kotlinx.android.synthetic.main.activity_register_1.*

class register_1 : AppCompatActivity() {


    // Set to 1 after the first back press so that a second press inside the 3-second window exits;
    // the delayed post in onBackPressed resets it to 0.
    var backonce = 0


    private val database = FirebaseDatabase.getInstance()
    // Root reference; the Next handler reads the Email_Data child from it.
    var myref : DatabaseReference = database.reference

    // Sent to register_2 as-is; it starts as "boy", so a user who taps neither tile registers as
    // "boy".
    var gender = "boy"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_1)

        // The Intent must carry extras, or bundle!! throws here; a missing "mobile" key only fails
        // later, at mobile!! when the next screen is opened.
        val bundle = intent.extras
        val mobile = bundle!!.getString("mobile")




        // Each tile highlights itself, clears the other's background and swaps both icons between
        // colour and black-and-white drawables, so exactly one tile looks selected.
        reg_boy_main.setOnClickListener {
            reg_boy_main.setBackgroundResource( R.drawable.background)
            reg_girl_main.setBackgroundResource(0)
            gender = "boy"
            reg_boy_img.setBackgroundResource( R.drawable.boy)
            reg_girl_img.setBackgroundResource( R.drawable.girlbnw)
        }

        reg_girl_main.setOnClickListener {
            reg_girl_main.setBackgroundResource( R.drawable.background)
            reg_boy_main.setBackgroundResource(0)
            gender = "girl"
            reg_boy_img.setBackgroundResource( R.drawable.boybnw)
            reg_girl_img.setBackgroundResource( R.drawable.girl)
        }


        register_1_next.setOnClickListener(View.OnClickListener {

            // A fresh dialog is built on every click and made non-cancelable, so it stays up until
            // a branch below dismisses it.
            alertboxload = AlertDialog.Builder(this)

            alertboxload2 = alertboxload!!.create()

            val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = inflater.inflate(R.layout.loading, null)

            alertboxload2!!.setCancelable(false)

            alertboxload2!!.setView(myview)

            alertboxload2!!.show()

            // Trimming both ends makes an all-space entry count as empty.
            var fname = login_details_fname.text.toString().trimEnd().trimStart()
            if(fname == ""){
                alertboxload2!!.dismiss()
                val view = this.currentFocus
                if (view != null) {
                    val imm = this
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }

                Snackbar.make(reg_1_main, "Please Enter A Valid Name",  Snackbar.LENGTH_LONG).show()
                return@OnClickListener
            }

            var lname = login_details_lname.text.toString().trimEnd().trimStart()
            if(lname == ""){
                alertboxload2!!.dismiss()
                val view = this.currentFocus
                if (view != null) {
                    val imm = this
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }

                Snackbar.make(reg_1_main, "Please Enter A Valid Name",  Snackbar.LENGTH_LONG).show()
                return@OnClickListener
            }
            // The existence check is against keys directly under Email_Data.
            var dataref = myref.child("Email_Data")
            var email = login_details_email.text.toString().trimEnd().trimStart().replace(".", "").replace("#", "").replace("$", "").replace("[","").replace("]","")

            // A single-value listener fires once with the current data and then detaches, so later
            // database changes do not re-run this block.
            dataref.child(email).addListenerForSingleValueEvent(object:ValueEventListener{
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                    alertboxload2!!.dismiss()
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    // An existing child means the email is already registered, so the flow stops
                    // here with a message.
                    if(p0!!.exists()){
                        alertboxload2!!.dismiss()
                        val view = currentFocus
                        if (view != null) {
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }

                        Snackbar.make(reg_1_main, "The Email Already Exists Please Enter Another Email",  Snackbar.LENGTH_LONG).show()
                    }else{
                        // The password is only checked after the lookup returns, so an empty
                        // password still waits for the network round trip.
                        var password = login_details_password.text.toString().trimStart().trimEnd()
                        if(password == ""){
                            alertboxload2!!.dismiss()
                            val view = currentFocus
                            if (view != null) {
                                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(view.windowToken, 0)
                            }

                            Snackbar.make(reg_1_main, "Password Cannot Be Empty",  Snackbar.LENGTH_LONG).show()
                            return
                        }else{
                            if(login_details_password.text.toString().trimStart().trimEnd() != null){
                                alertboxload2!!.dismiss()
                                // finishAffinity runs before register_2 starts, closing this
                                // activity and those below it in the task with the same affinity,
                                // so Back from register_2 does not return here.
                                finishAffinity()
                                val intent = Intent(this@register_1, register_2::class.java)
                                // Passes the trimmed email as typed, not the sanitised database
                                // key.
                                intent.putExtra("email",login_details_email.text.toString().trimEnd().trimStart())
                                intent.putExtra("password",login_details_password.text.toString().trimEnd().trimStart())
                                intent.putExtra("phoneno",mobile!!.toString().trimStart().trimEnd())
                                // The name joins the untrimmed fields with one space: "Ann" and
                                // "Lee" give "Ann Lee".
                                intent.putExtra("name",login_details_fname.text.toString()+" "+login_details_lname.text.toString())
                                intent.putExtra("gender",gender)
                                startActivity(intent)
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

                                val view = currentFocus
                                if (view != null) {
                                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                                }

                                Snackbar.make(reg_1_main, "Done",  Snackbar.LENGTH_LONG).show()

                            }else{
                                alertboxload2!!.dismiss()
                                val view = currentFocus
                                if (view != null) {
                                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                                }

                                Snackbar.make(reg_1_main, "Password Cannot Be Empty",  Snackbar.LENGTH_LONG).show()
                            }
                        }
                    }
                }

            })



        })

    }


    // Back must be pressed twice to exit; the first press only hides the keyboard, shows a hint
    // and arms backonce.
    override fun onBackPressed() {
        if(backonce == 1){
            super.onBackPressed()
        }else{
            val view = this.currentFocus
            if (view != null) {
                val imm = this
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }

            Snackbar.make(reg_1_main, "Press Back Once Again To Quit",  Snackbar.LENGTH_LONG).show()

            backonce = 1

            // Handler() binds to the main looper here; after 3000 ms the flag returns to 0, so a
            // later press shows the hint again instead of exiting.
            Handler().postDelayed({
                backonce = 0
            }, 3000)
        }
    }
}
