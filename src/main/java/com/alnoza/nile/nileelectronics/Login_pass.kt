/*
 * Runs the password step of sign-in: it takes the email from the launching intent, checks the
 * typed password with Firebase email sign-in, and on success copies the user's stored profile into
 * a local SQLite table before opening main. A loading dialog that cannot be cancelled is shown on
 * each Next tap. The empty-password, failed-sign-in and profile-read paths each dismiss that
 * dialog. The file-level mAuth is assigned in onCreate, and the click handlers depend on it. Back
 * needs two presses within three seconds to quit.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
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
import android.widget.EditText
import android.widget.ImageView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * Shared at file level and assigned in onCreate, so the non-null assertions in the Next handler
 * rely on onCreate having run first.
 */
private var mAuth: FirebaseAuth? = null
private val database=FirebaseDatabase.getInstance()
/**
 * Root reference of the default database; the profile lookup builds its path from here.
 */
private val myref=database.getReference()

class login_pass : AppCompatActivity() {
    // Holds 1 while the quit prompt is armed; a delayed post resets it to 0 three seconds later.
    var backonce:Int=0;

    override fun onBackPressed() {
        // A second press within the 3000 ms window does the normal back. Otherwise the keyboard is
        // hidden so the Snackbar can be seen, and the flag is armed.
        if(backonce==1) {
            super.onBackPressed()
        } else {
            val view2 = currentFocus
            if (view2 != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view2.windowToken, 0)
            }
            val view = findViewById<View>(R.id.login_pass_main)
            Snackbar.make(view, "Press Back Once Again To Quit", Snackbar.LENGTH_LONG).show()
            backonce=1;
            Handler().postDelayed({
                backonce=0
            }, 3000)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_pass)
        mAuth = FirebaseAuth.getInstance()

        var b=intent.extras
        // Email collected on the previous screen; it is the account identifier handed to sign-in.
        var email=b.getString("email")
        println(email)
        findViewById<ImageView>(R.id.login_pass_back).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Clears this task's activities before restarting login_main with mobileonce 0, so
                // this screen is not left beneath it.
                finishAffinity()
                var inta= Intent(this@login_pass,login_main::class.java)
                inta.putExtra("mobileonce",0)
                startActivity(inta)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        })
        findViewById<ImageView>(R.id.login_pass_next).setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View?) {
                // The dialog is built and shown before validation, so each branch below has to
                // dismiss it.
                alertboxload= AlertDialog.Builder(this@login_pass)
                alertboxload2=alertboxload!!.create()
                var myview = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.loading, null) //create an view obj for our dialog
                alertboxload2!!.setCancelable(false)
                alertboxload2!!.setView(myview)
                alertboxload2!!.show()

                // The password is trimmed at both ends. For example, "  " becomes empty and takes
                // the else branch without calling Firebase, while " abc " is sent as "abc".
                if(findViewById<EditText>(R.id.login_password).text.toString().trimStart().trimEnd().toString()!=""){
                    mAuth!!.signInWithEmailAndPassword(""+email,findViewById<EditText>(R.id.login_password).text.toString().trimStart().trimEnd().toString()).addOnCompleteListener(object :OnCompleteListener<AuthResult>{
                        override fun onComplete(it: Task<AuthResult>) {
                            if(it.isSuccessful){
                                // Copies Profiles/<uid> (written by register_2) into the SQLite
                                // profile row that checkout reads, then opens main.
                                myref.child("Profiles").child(mAuth!!.currentUser!!.uid).addListenerForSingleValueEvent(object : ValueEventListener {
                                    override fun onCancelled(p0: DatabaseError?) {
                                        println("Cancelled")
                                    }

                                    override fun onDataChange(p0: DataSnapshot?) {
                                        if (p0!!.exists()) {
                                            // The snapshot is read as a map keyed by Name,
                                            // Address, Phone and Email. A missing key is stored as
                                            // the string "null" through toString().
                                            val td = p0.value as HashMap<String, Any>
                                            val dbalgo = mydbhandler("algostatus", this@login_pass).writableDatabase
                                            val cv = ContentValues()
                                            cv.put("id", mAuth!!.currentUser!!.uid)
                                            cv.put("name", td["Name"].toString())
                                            cv.put("address", td["Address"].toString())
                                            cv.put("phoneno", td["Phone"].toString())
                                            cv.put("email", td["Email"].toString())
                                            // Deleting before inserting keeps a single profile row
                                            // per uid, even when this user has signed in before.
                                            dbalgo.delete("profile", "id = ?", arrayOf(mAuth!!.currentUser!!.uid))
                                            dbalgo.insert("profile", null, cv)
                                        }
                                        // Runs whether or not the profile exists, so a user with
                                        // no stored profile still reaches main.
                                        alertboxload2!!.dismiss()
                                        // Clears the login activities so back from main does not
                                        // return to this screen.
                                        finishAffinity()
                                        val i = Intent(this@login_pass,main::class.java)
                                        startActivity(i)
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                    }
                                })
                            }else{
                                // Every sign-in failure, whether a wrong password or any other
                                // cause, gets the same message.
                                alertboxload2!!.dismiss()
                                val view2 = currentFocus
                                if (view2 != null) {
                                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.hideSoftInputFromWindow(view2.windowToken, 0)
                                }
                                val view = findViewById<View>(R.id.login_pass_main)
                                Snackbar.make(view, "Please Re-check Your Email And Pasword To Continue", Snackbar.LENGTH_LONG).show()
                            }
                        }

                    })
                }else{
                    // An empty password never reaches Firebase; the dialog is closed and the
                    // keyboard is hidden before the prompt is shown.
                    alertboxload2!!.dismiss()
                    val view2 = currentFocus
                    if (view2 != null) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view2.windowToken, 0)
                    }
                    val view = findViewById<View>(R.id.login_pass_main)
                    Snackbar.make(view, "Please Enter Password To Continue", Snackbar.LENGTH_LONG).show()
                }
            }
        })
    }
}
