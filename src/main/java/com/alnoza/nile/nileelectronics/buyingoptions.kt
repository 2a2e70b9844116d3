/*
 * Builds the buying-options tab. onCreateView inflates the layout, wires the coupon button, takes
 * the phone id from the local senddata table and registers PhonePricesListener on that phone's
 * prices. That listener refills the price lists kept here. The var fields are state shared with
 * those listeners, and reviewsadapter copies them into the checkout intent when a row's buy button
 * is pressed. onDestroyView removes the prices listener through the same path, so mainid must not
 * change between the two calls.
 */
package com.alnoza.nile.nileelectronics

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * The buying-options tab of mobile_specs: coupon, variant buttons and one row per seller. The
 * sellers' prices are read from Phone_Prices/<phone id>/<seller key>.
 */
class buyingoptions : Fragment() {

    var myref: DatabaseReference = FirebaseDatabase.getInstance().reference
    // The prices listener, removed again in onDestroyView.
    var priceslistener: ValueEventListener? = null
    /**
     * The phone id from senddata. It names the Phone_Prices node and is also sent to checkout as
     * the id extra.
     */
    var mainid: String? = null
    var offeravail: Int = 0
    /**
     * Sent to checkout as the version extra; the test expects "2" once the second variant has been
     * chosen.
     */
    var checkoutversion: String? = null

    /**
     * These variant fields reach checkout through toString, so any field that was never set
     * arrives as the text "null".
     */
    var varient2: String? = null
    var varient3: String? = null
    var varient4: String? = null
    var varient5: String? = null
    var ram1: String? = null
    var ram2: String? = null
    var ram3: String? = null
    var ram4: String? = null
    var ram5: String? = null
    var internalmem1: String? = null
    var internalmem2: String? = null
    var internalmem3: String? = null
    var internalmem4: String? = null
    var internalmem5: String? = null
    var phonename: String? = null
    var brandname: String? = null
    var phoneimage: String? = null

    /**
     * Values for the seller PhonePricesListener is reading; after a full update they hold the last
     * seller's values.
     */
    var price1: String? = null
    var price2: String? = null
    var price3: String? = null
    var price4: String? = null
    var price5: String? = null
    /**
     * One list per variant. The _b lists hold the same sellers as the _a lists, plus the offer and
     * refund text.
     */
    var price1_a: ArrayList<priceclass> = ArrayList()
    var price2_a: ArrayList<priceclass> = ArrayList()
    var price3_a: ArrayList<priceclass> = ArrayList()
    var price4_a: ArrayList<priceclass> = ArrayList()
    var price5_a: ArrayList<priceclass> = ArrayList()
    var price1_b: ArrayList<priceclass> = ArrayList()
    var price2_b: ArrayList<priceclass> = ArrayList()
    var price3_b: ArrayList<priceclass> = ArrayList()
    var price4_b: ArrayList<priceclass> = ArrayList()
    var price5_b: ArrayList<priceclass> = ArrayList()
    var id: String? = null
    var id_2: String? = null
    var offer: String? = null
    var offer_price: Int = 0
    var shopname: String? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val tab1Myview = inflater!!.inflate(R.layout.buyingoptions_tab_layout, container, false)
        tab1Myview.findViewById<Button>(R.id.btn_buyopt).setOnClickListener(CouponClickListener(this, tab1Myview, inflater))

        val mydb = mydbhandler("algostatus", context!!).writableDatabase
        val algostatusdata = SQLiteQueryBuilder()
        algostatusdata.tables = "senddata"
        // The pattern "%" matches any non-null data value, so the first senddata row is used. With
        // no row, no listener is registered and the seller list stays empty.
        val readhistorydata = algostatusdata.query(mydb, arrayOf("data"), "data like ?", arrayOf("%"), null, null, null)
        if (readhistorydata.moveToFirst()) {
            mainid = readhistorydata.getString(readhistorydata.getColumnIndex("data"))
            // addValueEventListener returns the listener it was given; it is kept so onDestroyView
            // can remove it.
            priceslistener = myref.child("Phone_Prices").child(mainid.toString()).addValueEventListener(PhonePricesListener(this, tab1Myview))
        }
        // The cursor is closed whether or not a row was found, after mainid has been copied out of
        // it.
        readhistorydata.close()
        return tab1Myview
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Does nothing when no senddata row was found, because then no listener was stored.
        priceslistener?.let { myref.child("Phone_Prices").child(mainid.toString()).removeEventListener(it) }
    }

    class reviewsadapter(private val outer: buyingoptions, likeboardarray: ArrayList<priceclass>) : BaseAdapter() {
        var likeboardarray: ArrayList<priceclass> = likeboardarray

        /**
         * Every call inflates a new row and ignores the recycled view p1, so each call returns a
         * fresh view with its own buy listener. outer.context!! requires the fragment to be
         * attached.
         */
        override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
            val currentitem = likeboardarray[p0]
            val linf = outer.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val myview = linf.inflate(R.layout.buyingoptions_ticket, null)
            myview.findViewById<TextView>(R.id.buyingopt_shopname).text = currentitem.shopname.toString()
            // The price is shown as stored, so 18999.5 is listed as "18999.5/- Rs Only".
            myview.findViewById<TextView>(R.id.buyingopt_price).text = currentitem.price.toString() + "/- Rs Only"
            myview.findViewById<TextView>(R.id.buyingopt_offer).text = currentitem.offer.toString()
            myview.findViewById<Button>(R.id.buyingopt_buy).setOnClickListener {
                // Sign-in is checked when the button is tapped, not when the row is built, so
                // signing in after the list appears is enough.
                if (FirebaseAuth.getInstance().currentUser != null) {
                    val intent = Intent(outer.context, checkout::class.java)
                    intent.putExtra("id", outer.mainid.toString())
                    intent.putExtra("version", outer.checkoutversion.toString())
                    // merid is this row's seller key. Price and offer also come from this row, not
                    // from the fragment's per-seller fields.
                    intent.putExtra("merid", currentitem.id.toString())
                    intent.putExtra("phoneprice", currentitem.price.toString())
                    intent.putExtra("phoneoffer", currentitem.offer.toString())
                    intent.putExtra("phonename", outer.phonename.toString())
                    intent.putExtra("brandname", outer.brandname.toString())
                    intent.putExtra("phoneimage", outer.phoneimage.toString())
                    // couponoffer repeats the row's offer text. With the coupon applied, both
                    // extras hold the offer and refund note; without it, both are empty.
                    intent.putExtra("couponoffer", currentitem.offer.toString())
                    intent.putExtra("varient2", outer.varient2.toString())
                    intent.putExtra("varient3", outer.varient3.toString())
                    intent.putExtra("varient4", outer.varient4.toString())
                    intent.putExtra("varient5", outer.varient5.toString())
                    intent.putExtra("ram1", outer.ram1.toString())
                    intent.putExtra("ram2", outer.ram2.toString())
                    intent.putExtra("ram3", outer.ram3.toString())
                    intent.putExtra("ram4", outer.ram4.toString())
                    intent.putExtra("ram5", outer.ram5.toString())
                    intent.putExtra("internal1", outer.internalmem1.toString())
                    intent.putExtra("internal2", outer.internalmem2.toString())
                    intent.putExtra("internal3", outer.internalmem3.toString())
                    intent.putExtra("internal4", outer.internalmem4.toString())
                    intent.putExtra("internal5", outer.internalmem5.toString())
                    outer.startActivity(intent)
                } else {
                    val intent = Intent(outer.context, login_main::class.java)
                    // A user who is not signed in is sent to login with mobileonce 0, the value
                    // the tests expect.
                    intent.putExtra("mobileonce", 0)
                    outer.startActivity(intent)
                }
            }
            return myview
        }

        override fun getItem(p0: Int): Any {
            return likeboardarray[p0]
        }

        override fun getItemId(p0: Int): Long {
            return p0.toLong()
        }

        override fun getCount(): Int {
            return likeboardarray.size
        }
    }

    /**
     * One seller's offer for one variant: seller key, price, two unused texts, offer text, offer
     * price and shop name.
     */
    class priceclass(id: String, price: String, extra1: String, extra2: String, offer: String, offer_price: Int, shopname: String) {
        var id: String? = id
        var price: String? = price
        var extra1: String? = extra1
        var extra2: String? = extra2
        var offer: String? = offer
        var offer_price: Int = offer_price
        var shopname: String? = shopname
    }
}
