/*
 * Shows the signed-in user's orders, read live from the Realtime Database under
 * User_My_Order/<uid>. Each change event walks every order's field map, copies known keys into the
 * temp fields, and appends a new orderclass for each order id not seen before. The inner adapter
 * then renders each order. Cancelled orders get a layout with a reorder button, and the rest get a
 * cancel button that writes the new status and recreates the activity. The listener registered in
 * onCreate is removed in onDestroy, and an empty node swaps the list for nothing_view.
 */
package com.alnoza.nile.nileelectronics

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_myorders.*
import kotlinx.android.synthetic.main.myorder_cancel_ticket.view.*
import kotlinx.android.synthetic.main.myorders_ticket.view.*

class myorders : AppCompatActivity() {

    private val database = FirebaseDatabase.getInstance()
    private var myref = database.reference
    // Rows backing the list; the adapter is handed this same list instance, so both see the same
    // entries. Entries are only ever appended, never cleared or replaced.
    var ordersarray : ArrayList<orderclass> = ArrayList()
    // Order ids already turned into rows. Later change events skip these ids, so a row keeps the
    // values read the first time its order was seen.
    var ordersarrayonce : ArrayList<String> = ArrayList()
    private var mAuth : FirebaseAuth? = null
    // The user's orders node and its listener, removed again in onDestroy.
    var ordersref : DatabaseReference? = null
    var orderslistener : ValueEventListener? = null

    // Scratch fields shared by every order in the loop. A key missing from one order keeps the
    // value read from the previous order. A field never assigned is interpolated below as the text
    // "null".
    var tempamount : String? = null
    var tempaddress : String? = null
    var tempmerid : String? = null
    var temppaymenttype : String? = null
    var tempphonename : String? = null
    var tempphoneimage : String? = null
    var tempphoneoffer : String? = null
    var tempphonedesc : String? = null
    var tempstatus : String? = null
    var temporderid : String? = null
    var tempphoneid : String? =null

    var tempname   : String? =null
    var tempnumber: String? =null
    var tempsellername: String? =null
    var tempsellernum: String? =null
    var tempuserid: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myorders)


        mAuth = FirebaseAuth.getInstance()

        // Placeholder button that leaves for the main screen when there are no orders.
        nothing_view_contbt.setOnClickListener {
            val intent = Intent(this@myorders,main::class.java)
            startActivity(intent)
        }

            // The `!!` on currentUser throws unless a user is signed in, so this screen must only
            // be opened after sign-in.
            ordersref = myref.child("User_My_Order")
                    .child(mAuth!!.currentUser!!.uid)
            // Fires once with the current data and again after every change below this node. The
            // returned listener is kept so onDestroy can detach it.
            orderslistener = ordersref!!.addValueEventListener(object : ValueEventListener{
                        override fun onCancelled(p0: DatabaseError?) {
                            println("Cancelled")
                        }

                        override fun onDataChange(p0: DataSnapshot?) {

                            if (p0!!.exists()) {

                                // Restores the list height, since the empty-data branch below may
                                // have set it to 0 on an earlier event.
                                val listparams = myorder_listview.layoutParams
                                listparams.height  = ViewGroup.LayoutParams.WRAP_CONTENT
                                myorder_listview.layoutParams = listparams

                                // The node's value is a map from order id to that order's field
                                // map. The casts assume every child is itself a map.
                                var ttd = p0.value as HashMap<String, Any>

                                for (key in ttd.keys){

                                    var td = ttd[key] as HashMap<String, Any>
                                    temporderid = key.toString()


                                    // Copies recognised keys into the temp fields and ignores any
                                    // other key. Values are stringified, so a stored number 15000
                                    // becomes "15000".
                                    for (key1 in td.keys){

                                        when (key1) {
                                            "Amount" -> { tempamount = "${td[key1]}" }
                                            "CustAdd" ->{ tempaddress = "${td[key1]}" }
                                            "CustName" ->{ tempname = "${td[key1]}" }
                                            "CustNum" ->{ tempnumber = "${td[key1]}" }
                                            "Merid" ->{ tempmerid = "${td[key1]}" }
                                            "PaymentType" ->{ temppaymenttype = "${td[key1]}" }
                                            "PhoneDesc" ->{ tempphonedesc = "${td[key1]}" }
                                            "PhoneImage" ->{ tempphoneimage = "${td[key1]}" }
                                            "PhoneName" ->{ tempphonename = "${td[key1]}" }
                                            "PhoneOffer" ->{ tempphoneoffer = "${td[key1]}" }
                                            "Phoneid" ->{ tempphoneid = "${td[key1]}" }
                                            "SellerName" ->{ tempsellername = "${td[key1]}" }
                                            "SellerNum" ->{ tempsellernum = "${td[key1]}" }
                                            "Userid" ->{ tempuserid = "${td[key1]}" }
                                            "Status" -> tempstatus = "${td[key1]}"
                                        }
                                    }


                                    // Adds a row only for an unseen id. On a repeat event for
                                    // order A with a changed Status, A is skipped and its old row
                                    // stays.
                                    if (!ordersarrayonce.contains("$temporderid")) {

                                        ordersarrayonce.add("$temporderid")

                                        ordersarray.add(orderclass("$temporderid","$tempamount", "$tempaddress",
                                                "$tempmerid", "$temppaymenttype"
                                                , "$tempphonename", "$tempphoneimage", "$tempphoneoffer"
                                                , "$tempphonedesc","$tempstatus", "$tempphoneid"))

                                        
                                    // Runs for each newly added order inside the loop, so the
                                    // ListView is rebound with an adapter over the shared, growing
                                    // list.
                                    var myordersadapter1 = myordersadapter(ordersarray)
                                    this@myorders.myorder_listview.adapter = myordersadapter1
                                  }
                                }

                            }
                            else{
                               // No orders: the list collapses to zero height and the placeholder
                               // fills the screen.
                               val listparams = myorder_listview.layoutParams
                               listparams.height  = 0
                               myorder_listview.layoutParams = listparams
                               val nothingparams = nothing_view.layoutParams
                               nothingparams.height = ViewGroup.LayoutParams.MATCH_PARENT
                               nothing_view.layoutParams = nothingparams
                                }
                        }

                    })



    }

    override fun onDestroy() {
        super.onDestroy()
        // Both fields are assigned together in onCreate, so ordersref is set whenever a listener
        // exists. Detaching stops callbacks into this destroyed activity.
        orderslistener?.let { ordersref!!.removeEventListener(it) }
    }


    // Plain holder for one order's display values. The constructor takes non-null strings, but the
    // fields are declared nullable and mutable.
    class orderclass( orderid: String,amount: String,address: String,merid: String,
                      paymenttype: String,
                      phonename: String,
                      phoneimage: String,
                      phoneoffer: String,
                      phonedesc: String,
                      status: String,
                      phoneid: String ){

        var orderid : String? = orderid
        var amount : String? = amount
        var address : String? = address
        var merid : String? = merid
        var paymenttype : String? = paymenttype
        var phonename : String? = phonename
        var phoneimage : String? = phoneimage
        var phoneoffer : String? = phoneoffer
        var phonedesc : String? = phonedesc
        var status : String? = status
        var phoneid : String? = phoneid

    }

    // Inner class so it can use the activity as context, plus myref, mAuth and startActivity.
    inner class myordersadapter : BaseAdapter{


        var ordersarray : ArrayList<orderclass> = ArrayList()


        constructor(ordersarray : ArrayList<orderclass>):super(){

            this.ordersarray = ordersarray


        }

        override fun getCount(): Int {
            return ordersarray.size
        }

        override fun getItem(position: Int): Any {
            return ordersarray[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a new view on every call without using p1. The layout is chosen by an exact
         * match of status against "Cancelled".
         */
        override fun getView(position: Int, p1: View?, p2: ViewGroup?): View {

            val currentitem = ordersarray[position]
            val myview : View
            val inflator = this@myorders.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            if (currentitem.status == "Cancelled") {

                myview = inflator.inflate(R.layout.myorder_cancel_ticket, null)

                myview.myorder_phonename_can.text = "${currentitem.phonename}"
                myview.myorder_phoneoffer_can.text = "Offer: ${currentitem.phoneoffer}"
                myview.myorder_phonedesc_can.text = "${currentitem.phonedesc}"
                myview.myorder_paymenttype_can.text = "Payment: ${currentitem.paymenttype}"
                // For example, amount "15000" is shown as "15000/- Rs Only".
                myview.myorder_amount_can.text = "${currentitem.amount}" + "/- Rs Only"


                Picasso.with(this@myorders)
                        .load("${currentitem.phoneimage}").into(myview.myorder_image_can)

                // Reorder opens the product screen, passing the stored phone id under the "id"
                // extra.
                myview.myorder_reorder_can.setOnClickListener {
                    val intent = Intent(this@myorders,mobile_specs::class.java)
                    intent.putExtra("id","${currentitem.phoneid}")
                    startActivity(intent)
                }

            }

            else{
                myview = inflator.inflate(R.layout.myorders_ticket,null)

                myview.myorder_phonename.text = "${currentitem.phonename}"
                myview.myorder_phoneoffer.text = "Offer: ${currentitem.phoneoffer}"
                myview.myorder_phonedesc.text = "${currentitem.phonedesc}"
                myview.myorder_address.text = "Address: ${currentitem.address}"
                myview.myorder_paymenttype.text = "Payment: ${currentitem.paymenttype}"
                myview.myorder_amount.text = "${currentitem.amount}" + "/- Rs Only"


                Picasso.with(this@myorders)
                        .load("${currentitem.phoneimage}").into(myview.myorder_image)



                // Asks for confirmation before changing the order's status.
                myview.myorder_cancel.setOnClickListener {
                    val alertbox = AlertDialog.Builder(this@myorders)
                    alertbox.setTitle("Are You Sure You Want Cancel The Order??")
                    alertbox.setPositiveButton("Yes!", DialogInterface.OnClickListener { _, _ ->
                        myref.child("User_My_Order")
                                .child(mAuth!!.currentUser!!.uid)
                                .child("${currentitem.orderid}")
                                .child("Status")
                                .setValue("Cancelled")

                        // The same status is written to the shared Current_Orders entry for this
                        // order id. Each setValue is issued separately, and neither result is
                        // checked.
                        myref.child("Current_Orders")
                                .child("${currentitem.orderid}")
                                .child("Status")
                                .setValue("Cancelled")
                        // Recreating is what refreshes the row. The de-duplication above would
                        // otherwise keep the old status for this order id. Recreating does not
                        // wait for the writes to finish.
                        this@myorders.recreate()
                    })

                    // "No" only dismisses the dialog.
                    alertbox.setNegativeButton("No", DialogInterface.OnClickListener { _, _ ->  })

                    alertbox.show()

                }

            }

            return myview
        }

    }
}
