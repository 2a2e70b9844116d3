/*
 * Robolectric tests for phone login (login_main), password login (login_pass), OTP entry
 * (register_otp), the two-step registration (register_1 for details, register_2 for the address)
 * and the one-screen register wizard. The flows tested are: an unknown number gets an SMS code and
 * goes to register_otp, then register_1, register_2 and main; a number found in Mobile_Number_Data
 * goes to login_pass and then main. Global state (mobileonce, oncenum, once) is read by the
 * screens across tests, so reset() restores it before each test. SMS sending is watched through
 * SmsGateway, which sms() polls because the message arrives from another thread.
 */
package com.alnoza.nile.nileelectronics

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SmsGateway
import standin.StandInNetwork
import java.time.Duration

/** Phone login, password login, OTP check and registration. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * mobileonce, oncenum and once are package-level state the screens consult; each test starts
     * with both counters at 0 and once empty, matching what the retry test expects after a reset.
     */
    @Before
    fun reset() {
        // Enables StandInNetwork and empties the SmsGateway list, so sms() can require exactly one
        // message per test.
        StandInNetwork.enable()
        SmsGateway.sent().clear()
        mobileonce = 0
        oncenum = 0
        once.clear()
    }

    /** Starts `cls` with `extras`, types `fields` (view id to text) and presses `next`. */
    private fun <T : Activity> submit(cls: Class<T>, extras: Intent, next: Int, vararg fields: Pair<Int, String>): T {
        // The fields are typed after setup, and snackbars are forgotten just before the click, so
        // snackbar(page) reports what that click produced.
        val page = Robolectric.buildActivity(cls, extras).setup().get()
        for ((id, text) in fields) page.findViewById<EditText>(id).setText(text)
        forgetSnackbars()
        page.findViewById<View>(next).performClick()
        idle()
        return page
    }

    /**
     * Passes mobileonce 0, the same extra the password screen's back icon sends to login_main.
     */
    private fun phone(number: String) =
        submit(login_main::class.java, Intent().putExtra("mobileonce", 0), R.id.login_main_next, R.id.login_phone to number)

    private fun password(text: String) =
        submit(login_pass::class.java, Intent().putExtra("email", "asha@example.com"), R.id.login_pass_next, R.id.login_password to text)

    /** Waits up to 10 s for the one SMS the app sends on its own thread. */
    private fun sms(): SmsGateway.Message {
        // Polls 100 times at 100 ms, 10 s in all. single() then fails if the app sent no SMS or
        // more than one.
        for (i in 1..100) { if (SmsGateway.sent().isNotEmpty()) break; Thread.sleep(100) }
        return SmsGateway.sent().single()
    }

    /**
     * Creates the account and then signs out, so password tests begin signed out with a known uid
     * and an email that already exists.
     */
    private fun account(): String {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("asha@example.com", "secret1")
        idle()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        FirebaseAuth.getInstance().signOut()
        return uid
    }

    /**
     * The phone number enters as the "mobile" extra, as register_otp sends it. The first name and
     * the fixed last name "Rao" are later joined into "Asha Rao".
     */
    private fun details(fname: String, email: String, password: String, girl: Boolean = false): register_1 {
        val page = Robolectric.buildActivity(register_1::class.java, Intent().putExtra("mobile", "9123456789")).setup().get()
        // The girl selector is clicked before the fields are typed; the test then checks its
        // effect on the boy image.
        if (girl) page.findViewById<View>(R.id.reg_girl_main).performClick()
        for ((id, text) in listOf(R.id.login_details_fname to fname, R.id.login_details_lname to "Rao", R.id.login_details_email to email, R.id.login_details_password to password))
            page.findViewById<EditText>(id).setText(text)
        forgetSnackbars()
        page.findViewById<View>(R.id.register_1_next).performClick()
        idle()
        return page
    }

    /** Starts register_2 as register_1 does, which leaves its loading dialog in alertboxload2 for register_2 to dismiss. */
    private fun address(vararg lines: String): register_2 {
        // A plain dialog on the application context is enough for register_2 to dismiss, and it
        // must exist before the activity starts.
        alertboxload2 = AlertDialog.Builder(RuntimeEnvironment.getApplication()).create()
        // The extras mirror what register_1 sends. Lines are given in field order, so passing
        // fewer than six leaves the later fields untouched.
        return submit(register_2::class.java,
            Intent().putExtra("email", "asha@example.com").putExtra("password", "secret1").putExtra("phoneno", "9123456789")
                .putExtra("name", "Asha Rao").putExtra("gender", "girl"),
            R.id.register_2_next, *lines.mapIndexed { i, s -> listOf(R.id.login_details_1, R.id.login_details_2, R.id.login_details_3,
                R.id.login_details_4, R.id.login_details_5, R.id.login_details_6)[i] to s }.toTypedArray())
    }

    @Test
    fun emptyPhoneIsAskedFor() {
        // Two spaces count as no number.
        assertEquals("Please Enter Your Phone Number", snackbar(phone("  ")))
    }

    @Test
    fun knownPhoneGoesToPasswordLogin() {
        // Mobile_Number_Data maps a number to its email; a hit forwards that email to login_pass.
        seed("Mobile_Number_Data/9876543210", "asha@example.com")
        val next = shadowOf(phone("9876543210")).nextStartedActivity
        assertEquals(login_pass::class.java.name, next.component!!.className)
        assertEquals("asha@example.com", next.getStringExtra("email"))
    }

    @Test
    fun newPhoneGetsOtpBySms() {
        val next = shadowOf(phone("9123456789")).nextStartedActivity
        assertEquals(register_otp::class.java.name, next.component!!.className)
        assertEquals("9123456789", next.getStringExtra("number"))
        val otp = next.getStringExtra("otp")!!
        // The code is five digits. The same code is stored as OTP_CHECK/<otp> = true and as a
        // number-to-code map under a generated key in New_Number_Reg.
        assertTrue(otp, otp.matches(Regex("[0-9]{5}")))
        assertEquals(true, read("OTP_CHECK/$otp"))
        val sms = sms()
        assertEquals(listOf("9123456789", "ZEPHYR", "Your Zephyr Verification Code Is $otp. Thankyou For Shopping With Zephyr"),
            listOf(sms.mobiles, sms.sender, sms.message))
        // New_Number_Reg children have generated keys, so only their values are compared.
        assertEquals(listOf(mapOf("9123456789" to otp)), (read("New_Number_Reg") as Map<*, *>).values.toList())
    }

    @Test
    fun retryResetsFlagsAndPressesNextAgain() {
        // The first pass goes to register_otp. Seeding the number afterwards raises "Something
        // Went Wrong!" on the same login page, so that page is still reading Mobile_Number_Data.
        val page = phone("9123456789")
        sms()
        assertEquals(register_otp::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        seed("Mobile_Number_Data/9123456789", "asha@example.com")
        assertEquals("Something Went Wrong!", snackbar(page))
        page.window.decorView.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        idle()
        // The snackbar's retry action sets oncenum back to 0, empties once and presses next again;
        // the rerun then finds the email and opens login_pass.
        assertEquals(listOf(0, true), listOf(oncenum, once.isEmpty()))
        val next = shadowOf(page).nextStartedActivity
        assertEquals(listOf(login_pass::class.java.name, "asha@example.com"), listOf(next.component!!.className, next.getStringExtra("email")))
    }

    @Test
    fun emptyOrWrongPasswordIsRefused() {
        account()
        // A blank password is refused before any sign-in, and a wrong one fails sign-in, so no
        // user is left signed in.
        assertEquals("Please Enter Password To Continue", snackbar(password(" ")))
        assertEquals("Please Re-check Your Email And Pasword To Continue", snackbar(password("secret2")))
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun rightPasswordOpensMainAndStoresLatestProfile() {
        val uid = account()
        // The profile must exist before login, because a successful login copies it into the local
        // profile table.
        seed("Profiles/$uid", hashMapOf("Name" to "Asha Rao", "Address" to "1 MG Road , Pune", "Phone" to "9876543210", "Email" to "asha@example.com"))
        val page = password("secret1")
        assertEquals(main::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // After the address changes, a second login still leaves exactly one local row, now with
        // "2 FC Road , Pune". The table keeps the latest profile, not one row per login.
        seed("Profiles/$uid/Address", "2 FC Road , Pune")
        password("secret1")
        assertEquals(listOf(listOf("Asha Rao", "2 FC Road , Pune", "9876543210", "asha@example.com", uid)),
            rows("profile", "name", "address", "phoneno", "email", "id"))
    }

    @Test
    fun passwordBackIconOpensPhoneLogin() {
        val page = Robolectric.buildActivity(login_pass::class.java, Intent().putExtra("email", "asha@example.com")).setup().get()
        page.findViewById<View>(R.id.login_pass_back).performClick()
        val next = shadowOf(page).nextStartedActivity
        // The back icon reopens phone login with mobileonce 0 and finishes the password screen.
        assertEquals(listOf(login_main::class.java.name, 0), listOf(next.component!!.className, next.getIntExtra("mobileonce", -1)))
        assertTrue(page.isFinishing)
    }

    @Test
    fun backTwiceWithinThreeSecondsQuits() {
        val page = Robolectric.buildActivity(login_pass::class.java, Intent().putExtra("email", "asha@example.com")).setup().get()
        // Each press runs pending work and returns whatever snackbar is then showing.
        fun back(): String? { page.onBackPressed(); idle(); return snackbar(page) }
        forgetSnackbars()
        assertEquals("Press Back Once Again To Quit", back())
        assertFalse(page.isFinishing)
        // A 4 s wait passes the 3 s window, so the snackbar is gone and the next press warns
        // again. A 2 s wait stays within the window, so the following press finishes the activity.
        idle(Duration.ofSeconds(4))
        assertNull(snackbar(page))
        assertEquals("Press Back Once Again To Quit", back())
        assertFalse(page.isFinishing)
        idle(Duration.ofSeconds(2))
        back()
        assertTrue(page.isFinishing)
    }

    @Test
    fun otpCheckRefusesWrongCodeAndPassesRightOne() {
        // The typed code is compared with the "otp" extra. "54321" against "12345" shows a
        // snackbar and starts nothing; the matching code opens register_1 and passes the number on
        // as "mobile".
        val page = submit(register_otp::class.java, Intent().putExtra("number", "9123456789").putExtra("otp", "12345"),
            R.id.register_otp_next, R.id.register_otp_code to "54321")
        assertEquals("Please Enter The Correct OTP", snackbar(page))
        assertFalse(page.isFinishing)
        assertNull(shadowOf(page).nextStartedActivity)
        page.findViewById<EditText>(R.id.register_otp_code).setText("12345")
        page.findViewById<View>(R.id.register_otp_next).performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(register_1::class.java.name, next.component!!.className)
        assertEquals("9123456789", next.getStringExtra("mobile"))
    }

    @Test
    fun detailsCheckNameEmailAndPasswordThenGoToAddress() {
        seed("Email_Data/taken@examplecom", true)
        // The checks run name, then email existence, then password. Each call uses a fresh page,
        // so only one message is raised per call.
        assertEquals("Please Enter A Valid Name", snackbar(details(" ", "asha@example.com", "secret1")))
        assertEquals("The Email Already Exists Please Enter Another Email", snackbar(details("Asha", "taken@example.com", "secret1")))
        assertEquals("Password Cannot Be Empty", snackbar(details("Asha", "asha@example.com", " ")))
        val page = details("Asha", "asha@example.com", "secret1", girl = true)
        // Choosing girl swaps the boy image to the boybnw drawable.
        assertEquals(R.drawable.boybnw, shadowOf(page.findViewById<View>(R.id.reg_boy_img).background).createdFromResId)
        val next = shadowOf(page).nextStartedActivity
        assertEquals(register_2::class.java.name, next.component!!.className)
        // First and last name are joined with one space into "name", and gender is sent as "girl".
        assertEquals(listOf("asha@example.com", "secret1", "9123456789", "Asha Rao", "girl"),
            listOf("email", "password", "phoneno", "name", "gender").map { next.getStringExtra(it) })
        forgetSnackbars()
        // Seeding the submitted email's Email_Data key after success shows "Done", so register_1
        // keeps reading that key.
        seed("Email_Data/asha@examplecom", true)
        assertEquals("Done", snackbar(page))
    }

    @Test
    fun badAddressOrPincodeIsRefused() {
        // An empty second line is refused. The other cases accept an empty first line (pincode
        // checks) and an empty fifth line (account creation).
        assertEquals("Please Enter A Valid Address", snackbar(address("Flat 1", "", "MG Road", "Camp", "", "411001")))
        // "400001" is a six-digit code that is refused and "4110011" has seven digits; both get
        // the same message, while "411001" is accepted.
        for (pin in listOf("400001", "4110011"))
            assertEquals("Please Have A Look At The Pincodes Served by Us", snackbar(address("", "Shanti Apts", "MG Road", "Camp", "", pin)))
    }

    @Test
    fun addressCreatesAccountAndOpensMain() {
        val page = address("Flat 1", "Shanti Apts", "MG Road", "Camp", "", "411001")
        assertEquals(main::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The six lines are joined with " , " and the empty fifth line is kept, which produces the
        // double space before the pincode.
        val where = "Flat 1 , Shanti Apts , MG Road , Camp ,  , 411001"
        assertEquals(listOf(listOf("Asha Rao", where, "9123456789", "asha@example.com", uid)), rows("profile", "name", "address", "phoneno", "email", "id"))
        assertEquals(true, read("Email_Data/asha@examplecom"))
        assertEquals("asha@example.com", read("Mobile_Number_Data/9123456789"))
        // One submission writes Profiles (with Gender), Email_Data, Mobile_Number_Data and
        // New_Register (Phone and Name only), plus the local profile row.
        assertEquals(mapOf("Phone" to "9123456789", "Email" to "asha@example.com", "Name" to "Asha Rao", "Address" to where, "Gender" to "girl"), read("Profiles/$uid"))
        assertEquals(mapOf("Phone" to "9123456789", "Name" to "Asha Rao"), read("New_Register/$uid"))
    }

    @Test
    fun takenEmailFailsCreation() {
        // account() creates the email first, so creation fails; the snackbar shows and no activity
        // starts.
        account()
        val page = address("Flat 1", "Shanti Apts", "MG Road", "Camp", "", "411001")
        assertEquals("Please Try In A Moment Or Check Your Details Once Again", snackbar(page))
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun wizardRegistersAndOpensMain() {
        // regstatus "firsttime" is the only extra the wizard gets.
        val page = Robolectric.buildActivity(register::class.java, Intent().putExtra("regstatus", "firsttime")).setup().get()
        // There are four steps, each filled then advanced with register_next and a 2 s idle: name,
        // password twice, email, phone. After the phone step the wizard sends the code by SMS.
        for (step in listOf(listOf(R.id.register_fname to "Asha", R.id.register_lname to "Rao"),
                listOf(R.id.register_password1 to "secret1", R.id.register_password2 to "secret1"),
                listOf(R.id.register_email to "asha@example.com"), listOf(R.id.register_phone to "9123456789"))) {
            for ((id, text) in step) page.findViewById<EditText>(id).setText(text)
            page.findViewById<View>(R.id.register_next).performClick()
            idle(Duration.ofSeconds(2))
        }
        val sms = sms()
        assertEquals("9123456789", sms.mobiles)
        // The code is taken as the first five-digit run in the SMS text.
        val code = Regex("\\d{5}").find(sms.message)!!.value
        // "1234" is tried first and must start nothing; the real code then completes registration.
        for (typed in listOf("1234", code)) {
            page.findViewById<EditText>(R.id.register_otp).setText(typed)
            page.findViewById<View>(R.id.register_final_register_bt).performClick()
            idle()
            if (typed != code) assertNull(shadowOf(page).nextStartedActivity)
        }
        assertEquals(main::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals(mapOf("Name" to "Asha Rao", "Phone" to "9123456789", "Email" to "asha@example.com"), read("Profiles/$uid"))
        assertEquals("asha@example.com", read("Mobile_Number_Data/9123456789"))
        // After success Email_Data is true for the dot-stripped email and the whole OTP_CHECK node
        // is gone.
        assertEquals(listOf(true, null), listOf(read("Email_Data/asha@examplecom"), read("OTP_CHECK")))
    }
}
