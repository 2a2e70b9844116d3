/*
 * Shows a checkout screen for one phone described by intent extras and, when the buyer confirms,
 * writes an order to Firebase Realtime Database. onCreate first shows a modal loading dialog and
 * reads the signed-in user's row from the local SQLite profile table. It then fills the name,
 * address, phone, price, offer and RAM/storage views, and asks Firebase once for the merchant's
 * shop name and phone, closing the dialog when that answer arrives. Three payment radio buttons
 * are kept exclusive by hand. The final button writes one set of order fields under Current_Orders
 * and under User_My_Order, as COD, or as EMI after a yes in a dialog, reading many fields back
 * from the views filled earlier.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * Activity holding the whole checkout flow; apart from the fields below, its state lives in
 * onCreate locals that the click listeners capture and read when they later run.
 */
class checkout : AppCompatActivity() {
    /**
     * Default Firebase database instance; myref is its root, and the merchant lookup, the address
     * change and both order copies are reached from it by child paths.
     */
    private val database = FirebaseDatabase.getInstance()
    var myref = database.reference
    var mAuth: FirebaseAuth? = null
    /**
     * Builder and the modal loading dialog made from it; the dialog is shown early in onCreate and
     * dismissed by the merchant lookup callback or on the sign-out path.
     */
    var alertboxload: AlertDialog.Builder? = null
    var alertboxload2: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        //checking log in starts
        alertboxload = AlertDialog.Builder(this)
        alertboxload2 = alertboxload!!.create()
        val inflator = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val myview = inflator.inflate(R.layout.loading, null)
        // Not cancelable, so back presses and outside taps cannot close the loading overlay; only
        // the code paths noted above dismiss it.
        alertboxload2!!.setCancelable(false)
        alertboxload2!!.setView(myview)
        alertboxload2!!.show()
        mAuth = FirebaseAuth.getInstance()
        // Captured once here; the order buttons use its uid for the order key suffix and the
        // Userid field.
        val loggedUser = mAuth!!.currentUser
        // Local SQLite database opened through mydbhandler under the name algostatus; it is read
        // below for the profile and updated when the user changes the address.
        val algostatusDb: SQLiteDatabase = mydbhandler("algostatus", this).writableDatabase
        //checking log in ends
        val bundle = intent.extras
        // A bundle is required, or the !! throws. Extras read without a default are null when
        // absent, and later toString calls turn such a null into the text "null".
        val id = bundle!!.getString("id")
        val version = bundle.getString("version")
        val merid = bundle.getString("merid")
        val phoneprice = bundle.getString("phoneprice")
        val phoneoffer = bundle.getString("phoneoffer")
        val phonename = bundle.getString("phonename")
        val brandname = bundle.getString("brandname")
        // These two default to an empty string; the coupon branch below compares couponoffer
        // against it to decide whether to show the offer block.
        val phoneimage = bundle.getString("phoneimage", "")
        val couponoffer = bundle.getString("couponoffer", "")
        val varient5 = bundle.getString("varient5")
        val varient4 = bundle.getString("varient4")
        val varient3 = bundle.getString("varient3")
        val varient2 = bundle.getString("varient2")
        // Slots for up to five RAM and internal storage variants; only those up to the highest
        // flagged variant count are filled from the extras, the rest stay empty or null.
        var ram5 = ""
        var ram4 = ""
        var ram3 = ""
        var ram2 = ""
        // Set only inside the merchant lookup callback; until that callback runs it stays null.
        var merchantPhone:String? = null
        var ram1: String? = null
        var internal5 = ""
        var internal4 = ""
        var internal3 = ""
        var internal2 = ""
        var internal1: String? = null
        // Copy of the profile address so the change-address dialog can prefill its text box.
        var savedAddress: String? = null
        // Flags are tested from five down to two and only the first equal to "true" is used; e.g.
        // varient5 absent and varient4 "true" fills ram1..ram4 and internal1..internal4 and leaves
        // ram5 and internal5 empty. A missing flag becomes "null" through toString and never
        // matches, and with no flag true only variant 1 is read.
        if (varient5.toString() == "true") {
            ram5 = bundle.getString("ram5")
            ram4 = bundle.getString("ram4")
            ram3 = bundle.getString("ram3")
            ram2 = bundle.getString("ram2")
            ram1 = bundle.getString("ram1")
            internal1 = bundle.getString("internal1")
            internal2 = bundle.getString("internal2")
            internal3 = bundle.getString("internal3")
            internal4 = bundle.getString("internal4")
            internal5 = bundle.getString("internal5")
        } else if(varient4.toString()=="true"){
            ram4 = bundle.getString("ram4")
            ram3 = bundle.getString("ram3")
            ram2 = bundle.getString("ram2")
            ram1 = bundle.getString("ram1")
            internal1 = bundle.getString("internal1")
            internal2 = bundle.getString("internal2")
            internal3 = bundle.getString("internal3")
            internal4 = bundle.getString("internal4")
        }else if(varient3.toString()=="true"){
            ram3 = bundle.getString("ram3")
            ram2 = bundle.getString("ram2")
            ram1 = bundle.getString("ram1")
            internal1 = bundle.getString("internal1")
            internal2 = bundle.getString("internal2")
            internal3 = bundle.getString("internal3")
        }else if(varient2.toString()=="true"){
            ram2 = bundle.getString("ram2")
            ram1 = bundle.getString("ram1")
            internal1 = bundle.getString("internal1")
            internal2 = bundle.getString("internal2")
        }else {
            ram1 = bundle.getString("ram1")
            internal1 = bundle.getString("internal1")
        }
        // Tapping the address icon opens a dialog for editing the saved address.
        val addchange = findViewById<ImageView>(R.id.checkout_address_bt)
        addchange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val alertbox = AlertDialog.Builder(this@checkout)
                val addressDialog = alertbox.create()
                val ticketInflater = this@checkout
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val ticketView = ticketInflater.inflate(R.layout.checkout_address_ticket, null)
                val editText=ticketView.findViewById<EditText>(R.id.change_add_ticket)
                // The listener runs only after onCreate has returned, so savedAddress already
                // holds the profile address if a row was found, otherwise it shows "null".
                editText.setText(savedAddress.toString())
                val button = ticketView.findViewById<Button>(R.id.change_add_ticket_done)
                button.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        // A second dialog confirms the change: Yes saves to Firebase and SQLite
                        // and reloads, No only closes the edit dialog.
                        val alertboxcon = AlertDialog.Builder(this@checkout)
                        alertboxcon.setTitle("Are you Sure You Want To Change Your Address??")
                        alertboxcon.setPositiveButton("Yes!", object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                // Stores the edited text at Profiles/<uid>/Address;
                                // trimStart().trimEnd() strips outer whitespace, e.g. "  abc " is
                                // saved as "abc".
                                myref.child("Profiles").child(mAuth!!.currentUser!!.uid.toString()).child("Address").setValue(ticketView.findViewById<EditText>(R.id.change_add_ticket).text.toString().trimStart().trimEnd())
                                val cv = ContentValues()
                                cv.put("address", ticketView.findViewById<EditText>(R.id.change_add_ticket).text.toString().trimStart().trimEnd())
                                // The local row is matched by the displayed name, which was set
                                // upper-cased; SQLite LIKE without wildcards compares ASCII
                                // letters case-insensitively, so the upper-cased text still
                                // matches the stored name.
                                val ss = arrayOf<String?>(findViewById<TextView>(R.id.checkout_name).text.toString().trimStart().trimEnd())
                                algostatusDb.update("profile", cv, "name like ?", ss)
                                addressDialog.dismiss()
                                // Shows a loading dialog, then recreate() rebuilds the activity so
                                // onCreate runs again and reads the updated local profile.
                                val alertDialogload = AlertDialog.Builder(this@checkout)
                                val alertdialogload2 = alertDialogload.create()
                                val loadview = ticketInflater.inflate(R.layout.loading, null)
                                alertdialogload2.setView(loadview)
                                alertdialogload2.show()
                                recreate()
                            }
                        })
                        alertboxcon.setNegativeButton("No", object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                addressDialog.dismiss()
                            }
                        })
                        alertboxcon.show()
                    }
                })
                // The edit dialog can only be closed through its buttons, not by back or outside
                // taps.
                addressDialog.setCancelable(false)
                addressDialog.setView(ticketView)
                addressDialog.show()
            }
        })
        //get name , add Phone no and fill
        //reading profile data start
        val algostatusdata = SQLiteQueryBuilder()
        algostatusdata.tables = "profile"
        val ss = arrayOf<String?>("id", "name", "address", "phoneno", "email")
        val ss1 = arrayOf<String?>(mAuth!!.currentUser!!.uid)
        var readhistorydata: Cursor = algostatusdata.query(algostatusDb, ss, "id = ?", ss1, null, null, null)
        // With a row, the screen is filled and the merchant is looked up; with none, the else
        // branch signs the user out.
        if (readhistorydata.moveToFirst()) {
            val id1 = readhistorydata.getString(readhistorydata.getColumnIndex("id"))
            val name = readhistorydata.getString(readhistorydata.getColumnIndex("name"))
            val address = readhistorydata.getString(readhistorydata.getColumnIndex("address"))
            // Kept for the change-address dialog, which reads it later when the icon is tapped.
            savedAddress = address.toString()
            val phoneno = readhistorydata.getString(readhistorydata.getColumnIndex("phoneno"))
            val email = readhistorydata.getString(readhistorydata.getColumnIndex("email"))
            // Values are also written to standard output.
            println(id)
            println(version)
            println(merid)
            println(id1)
            println(name)
            println(address)
            println(phoneno)
            println(email)
            // One-shot read of Merchant_Profiles/<merid>; the listener is removed after its first
            // answer, so later merchant changes do not reach this screen.
            myref.child("Merchant_Profiles").child(merid.toString()).addListenerForSingleValueEvent(object:ValueEventListener{
                // A cancelled read still closes the loading dialog, leaving the seller fields as
                // the layout set them.
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                    alertboxload2!!.dismiss()
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    // The merchant node is cast to a map of field name to value; only "Shop Name"
                    // and "Phone Number" are used, and every other key is skipped.
                    if(p0!!.exists()){
                        val td=p0.value as HashMap<String,Any>
                        for(key in td.keys){
                            if(key.equals("Shop Name")){
                                val view6=findViewById<TextView>(R.id.checkout_sellername)
                                view6.setText(td[key].toString())
                            }else if(key.equals("Phone Number")){
                                merchantPhone=td[key].toString()
                            }
                        }
                    }
                    // Dismissed whether or not the merchant node exists, so the overlay ends as
                    // soon as Firebase answers.
                    alertboxload2!!.dismiss()
                }

            })
            // The address is shown as a radio button's text, and orders later read CustAdd from
            // this text; prefixing "" turns a null address into "null".
            val button1 = findViewById<RadioButton>(R.id.checkout_address)
            button1.text = "" + address
            val view = findViewById<TextView>(R.id.checkout_name)
            // The name must be non-null here, or toUpperCase throws; this upper-cased text is what
            // orders send as CustName.
            view.text = "" + name.toUpperCase()
            val view1 = findViewById<TextView>(R.id.checkout_phoneno)
            view1.text = "" + phoneno
            val view2 = findViewById<TextView>(R.id.checkout_offer)
            view2.text = "" + phoneoffer
            val view3 = findViewById<TextView>(R.id.checkout_subtotal)
            // For example phoneprice "15000" shows "Sub Total : 15000 /- Only"; the order Amount
            // uses the raw extra instead.
            view3.text = "Sub Total : " + phoneprice + " /- Only"
            val view4 = findViewById<TextView>(R.id.checkout_phonename)
            view4.text = "" + brandname.toString().toUpperCase() + " " + phonename.toString().toUpperCase()
            // A non-empty coupon offer sets the offer block's height to wrap its content; an empty
            // one sets it to 0, so it takes no space but stays in the layout.
            if (couponoffer != "") {
                val view5 = findViewById<TextView>(R.id.checkout_coupon_offer)
                view5.text = couponoffer.toString()
                val loginbt = findViewById<LinearLayout>(R.id.checkout_offer_main)
                        .layoutParams
                loginbt.height = ViewGroup.LayoutParams.WRAP_CONTENT
                findViewById<LinearLayout>(R.id.checkout_offer_main).layoutParams = loginbt
            } else {
                val loginbt = findViewById<LinearLayout>(R.id.checkout_offer_main)
                        .layoutParams
                loginbt.height = 0
                findViewById<LinearLayout>(R.id.checkout_offer_main).layoutParams = loginbt
            }
            // version selects which variant is described; e.g. version "2" with ram2 "4" and
            // internal2 "64" shows "4 Gb Ram And 64 Gb Internal". Any other version leaves the
            // view's layout text, and that text becomes PhoneDesc.
            if (version == "1") {
                val view5 = findViewById<TextView>(R.id.checkout_ramint)
                view5.text = "$ram1 Gb Ram And $internal1 Gb Internal"
            } else if (version == "2") {
                val view5 = findViewById<TextView>(R.id.checkout_ramint)
                view5.text = "$ram2 Gb Ram And $internal2 Gb Internal"
            } else if (version == "3") {
                val view5 = findViewById<TextView>(R.id.checkout_ramint)
                view5.text = "$ram3 Gb Ram And $internal3 Gb Internal"
            } else if (version == "4") {
                val view5 = findViewById<TextView>(R.id.checkout_ramint)
                view5.text = "$ram4 Gb Ram And $internal4 Gb Internal"
            } else if (version == "5") {
                val view5 = findViewById<TextView>(R.id.checkout_ramint)
                view5.text = "$ram5 Gb Ram And $internal5 Gb Internal"
            }
        } else {
            // With no local profile row: signs out of Firebase, opens login_main with mobileonce
            // 0, closes the loading dialog and finishes this activity.
            mAuth!!.signOut()
            val intent1 = Intent(this@checkout, login_main::class.java)
            intent1.putExtra("mobileonce",0)
            startActivity(intent1)
            alertboxload2!!.dismiss()
            finish()
        }
        // Closed on both branches, since the row is read only within the branch above.
        readhistorydata.close()
        //reading profile data ends
        val paydebit: RadioButton =findViewById<RadioButton>(R.id.paydebit_bt)
        paydebit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val button = findViewById<RadioButton>(R.id.paydebit_bt)
                button.isChecked = true
                val button3 = findViewById<RadioButton>(R.id.paycash_bt)
                button3.isChecked = false
                val button4 = findViewById<RadioButton>(R.id.payemi_bt)
                button4.isChecked = false
            }
        })
        val paycash: RadioButton =findViewById<RadioButton>(R.id.paycash_bt)
        paycash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val button = findViewById<RadioButton>(R.id.paydebit_bt)
                button.isChecked = false
                val button2 = findViewById<RadioButton>(R.id.paycash_bt)
                button2.isChecked = true
                val button4 = findViewById<RadioButton>(R.id.payemi_bt)
                button4.isChecked = false
            }
        })
        val payemi:RadioButton = findViewById<RadioButton>(R.id.payemi_bt)
        payemi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val button = findViewById<RadioButton>(R.id.paydebit_bt)
                button.isChecked = false
                val button2 = findViewById<RadioButton>(R.id.paycash_bt)
                button2.isChecked = false
                val button4 = findViewById<RadioButton>(R.id.payemi_bt)
                button4.isChecked = true
            }
        })
        // Cash checked places a COD order at once; EMI checked first asks about an EMI card; debit
        // or no choice checked does nothing.
        val button1:Button = findViewById<Button>(R.id.checkout_final_bt)
        button1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val button = findViewById<RadioButton>(R.id.paycash_bt)
                if (button.isChecked) {
                    // finishAffinity only requests finishing, so the views read below are still
                    // there for the rest of this click.
                    finishAffinity()
                    // push() generates a unique key on the client; wrapping it as "order" + key +
                    // uid gives the id used for both copies of the order.
                    var key =myref.child("Current_Orders").push().key.toString()
                    key="order$key${loggedUser!!.uid.toString()}"
                    // Each field is a separate setValue, not one atomic update. Customer,
                    // description, offer and seller fields come from the views filled in onCreate,
                    // and Amount, merchant id, phone name and phone id come from the extras.
                    myref.child("Current_Orders").child(key).child("Amount").setValue(phoneprice.toString())
                    myref.child("Current_Orders").child(key).child("CustAdd").setValue(findViewById<RadioButton>(R.id.checkout_address).text.toString())
                    myref.child("Current_Orders").child(key).child("CustName").setValue(findViewById<TextView>(R.id.checkout_name).text.toString())
                    myref.child("Current_Orders").child(key).child("CustNum").setValue(findViewById<TextView>(R.id.checkout_phoneno).text.toString())
                    myref.child("Current_Orders").child(key).child("Merid").setValue(merid.toString())
                    myref.child("Current_Orders").child(key).child("PhoneDesc").setValue(findViewById<TextView>(R.id.checkout_ramint).text.toString())
                    myref.child("Current_Orders").child(key).child("PhoneName").setValue(phonename.toString().toUpperCase())
                    myref.child("Current_Orders").child(key).child("PhoneOffer").setValue(findViewById<TextView>(R.id.checkout_offer).text.toString())
                    myref.child("Current_Orders").child(key).child("Phoneid").setValue(id.toString())
                    myref.child("Current_Orders").child(key).child("SellerName")
                            .setValue(findViewById<TextView>(R.id.checkout_sellername).text.toString())
                    // Written from whatever the merchant callback stored, or the text "null" if it
                    // had not set a phone.
                    myref.child("Current_Orders").child(key).child("SellerNum").setValue(merchantPhone.toString())
                    myref.child("Current_Orders").child(key).child("Userid").setValue(loggedUser!!.uid.toString())
                    // The payment type and a starting status of Placed mark this copy as a
                    // cash-on-delivery order.
                    myref.child("Current_Orders").child(key).child("PaymentType").setValue("COD")
                    myref.child("Current_Orders").child(key).child("Status").setValue("Placed")
                    //for my order purpose
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Amount").setValue(phoneprice.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("CustAdd").setValue(findViewById<RadioButton>(R.id.checkout_address).text.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("CustName").setValue(findViewById<TextView>(R.id.checkout_name).text.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("CustNum").setValue(findViewById<TextView>(R.id.checkout_phoneno).text.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Merid").setValue(merid.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PhoneDesc").setValue(findViewById<TextView>(R.id.checkout_ramint).text.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PhoneName").setValue(phonename.toString().toUpperCase())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PhoneOffer").setValue(findViewById<TextView>(R.id.checkout_offer).text.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Phoneid").setValue(id.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("SellerName")
                            .setValue(findViewById<TextView>(R.id.checkout_sellername).text.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("SellerNum").setValue(merchantPhone.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Userid").setValue(loggedUser!!.uid.toString())
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PaymentType").setValue("COD")
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Status").setValue("Placed")
                    myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PhoneImage").setValue(phoneimage.toString())
                    //for my order purpose
                    val intent = Intent(this@checkout, successfully_placed::class.java)
                    startActivity(intent)
                } else {
                    // Only reached when cash is not checked; the debit choice has no branch of its
                    // own.
                    val button1 = findViewById<RadioButton>(R.id.payemi_bt)
                    if (button1.isChecked) {
                        //check for bajaj EMI Card
                        val alertbox = AlertDialog.Builder(this@checkout)
                        // The answer decides whether an EMI order is written at all.
                        alertbox.setTitle("Do Have A Bajaj Finserv EMI Card?")
                        // No writes nothing and keeps the user on checkout with a snackbar
                        // anchored on mainlayout.
                        alertbox.setNegativeButton("No", object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                val view = findViewById<View>(R.id.mainlayout)
                                val mysnack = Snackbar.make(view, "Sorry This Offer Is Only Valid For Existing Customers!",
                                        Snackbar.LENGTH_LONG)
                                mysnack.show()
                            }
                        })
                        // Yes writes the same fields, key format and mirror copy as the cash path,
                        // only with PaymentType EMI.
                        alertbox.setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                finishAffinity()
                                // A new push key is made for each confirmed Yes, so two
                                // confirmations create two separate orders.
                                var key = myref.child("Current_Orders").push().key.toString()
                                key = "order$key${loggedUser!!.uid.toString()}"
                                myref.child("Current_Orders").child(key).child("Amount").setValue(phoneprice.toString())
                                myref.child("Current_Orders").child(key).child("CustAdd")
                                        .setValue(findViewById<RadioButton>(R.id.checkout_address).text.toString())
                                myref.child("Current_Orders").child(key).child("CustName").setValue(findViewById<TextView>(R.id.checkout_name).text.toString())
                                myref.child("Current_Orders").child(key).child("CustNum").setValue(findViewById<TextView>(R.id.checkout_phoneno).text.toString())
                                myref.child("Current_Orders").child(key).child("Merid").setValue(merid.toString())
                                myref.child("Current_Orders").child(key).child("PhoneDesc").setValue(findViewById<TextView>(R.id.checkout_ramint).text.toString())
                                myref.child("Current_Orders").child(key).child("PhoneName").setValue(phonename.toString().toUpperCase())
                                myref.child("Current_Orders").child(key).child("PhoneOffer")
                                        .setValue(findViewById<TextView>(R.id.checkout_offer).text.toString())
                                myref.child("Current_Orders").child(key).child("Phoneid").setValue(id.toString())
                                myref.child("Current_Orders").child(key).child("SellerName")
                                        .setValue(findViewById<TextView>(R.id.checkout_sellername).text.toString())
                                myref.child("Current_Orders").child(key).child("SellerNum").setValue(merchantPhone.toString())
                                myref.child("Current_Orders").child(key).child("Userid").setValue(loggedUser!!.uid.toString())
                                // EMI here is the only difference from the COD branch in
                                // Current_Orders.
                                myref.child("Current_Orders").child(key).child("PaymentType").setValue("EMI")
                                myref.child("Current_Orders").child(key).child("Status").setValue("Placed")
                                //for my order purpose
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Amount").setValue(phoneprice.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("CustAdd")
                                        .setValue(findViewById<RadioButton>(R.id.checkout_address).text.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("CustName").setValue(findViewById<TextView>(R.id.checkout_name).text.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("CustNum").setValue(findViewById<TextView>(R.id.checkout_phoneno).text.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Merid").setValue(merid.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PhoneDesc").setValue(findViewById<TextView>(R.id.checkout_ramint).text.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PhoneName").setValue(phonename.toString().toUpperCase())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PhoneOffer")
                                        .setValue(findViewById<TextView>(R.id.checkout_offer).text.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Phoneid").setValue(id.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("SellerName")
                                        .setValue(findViewById<TextView>(R.id.checkout_sellername).text.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("SellerNum").setValue(merchantPhone.toString())
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Userid").setValue(loggedUser!!.uid.toString())
                                // The mirrored copy carries the same EMI payment type so the
                                // user's order list shows it.
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PaymentType").setValue("EMI")
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("Status").setValue("Placed")
                                myref.child("User_My_Order").child(mAuth!!.currentUser!!.uid).child(key).child("PhoneImage")
                                        .setValue(phoneimage.toString())
                                //for my order purpose
                                val intent = Intent(this@checkout, successfully_placed::class.java)
                                // Leads to the same success screen as the cash path.
                                startActivity(intent)
                            }
                        })
                        alertbox.show()
                    }
                }
            }
        })
    }

    /**
     * Listener for the snackbar action in onActivityResult; its onClick body is empty.
     */
    inner class MyUndoListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    /**
     * Every returning activity result, whatever its request or result code, comes here and shows
     * the "result" extra in a snackbar on mainlayout with a View Order Details action; a missing
     * extra is shown as "null".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        val result = data.getStringExtra("result")
        val mysnack = Snackbar.make(findViewById(R.id.mainlayout), result.toString(),
                Snackbar.LENGTH_LONG)
        mysnack.setAction("View Order Details", MyUndoListener())
        mysnack.show()
    }
}
