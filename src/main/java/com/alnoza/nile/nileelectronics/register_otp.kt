/*
 * Checks the code typed on the OTP screen against the otp extra. On a match, it closes the task's
 * activities and opens register_1 with the number as the mobile extra. Otherwise it hides the
 * keyboard and shows a snackbar.
 */
package com.alnoza.nile.nileelectronics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText

class register_otp : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_otp)

        //Getting The Mobile Number And The OTP Sent By login_main
        val number = intent.extras!!.getString("number")
        val otp = intent.extras!!.getString("otp")

        //On Clicking Verify Button
        findViewById<Button>(R.id.register_otp_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Spaces around the typed code are removed, then it is compared exactly and
                // case-sensitively. If the otp extra is missing, no input can match.
                if (findViewById<EditText>(R.id.register_otp_code).text.toString().trimStart().trimEnd() == otp) {
                    // finishAffinity only marks this activity and those beneath it in the task to
                    // finish, so startActivity still runs and Back from register_1 cannot return
                    // here.
                    finishAffinity()
                    var int = Intent(this@register_otp, register_1::class.java)
                    int.putExtra("mobile", number)
                    startActivity(int)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                } else {
                    val view = this@register_otp.currentFocus
                    if (view != null) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    Snackbar.make(findViewById<View>(R.id.register_otp_main), "Please Enter The Correct OTP", Snackbar.LENGTH_LONG).show()
                }
            }
        })
    }
}
