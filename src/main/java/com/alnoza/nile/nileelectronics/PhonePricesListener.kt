/*
 * Rebuilds the buying-options price lists from Phone_Prices/<phone id>. buyingoptions registers
 * this listener with addValueEventListener, so it runs again on every change under that node. Each
 * run clears the fragment's ten lists, walks the seller keys and adds one entry per seller to each
 * list. The fragment's id, price, offer and shopname fields hold the values of the seller being
 * read. After each seller, a single read of mobile_data/<phone id> is started and given this
 * listener.
 */
package com.alnoza.nile.nileelectronics

import android.view.View
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class PhonePricesListener(val outer: buyingoptions, val tab1Myview: View) : ValueEventListener {

    /**
     * A failed or refused read only prints a line; the lists keep what the last update put in
     * them.
     */
    override fun onCancelled(error: DatabaseError?) {
        System.out.println("Cancelled")
    }

    override fun onDataChange(snapshot: DataSnapshot?) {
        if(snapshot==null) {
            throw NullPointerException()
        }

        // If the node is missing, nothing is cleared, so rows from an earlier update stay listed.
        if(snapshot.exists()) {

            // Clearing first is needed because this runs on every change; without it, each update
            // would append a second copy of every seller.
            outer.price1_a.clear()
            outer.price2_a.clear()
            outer.price3_a.clear()
            outer.price4_a.clear()
            outer.price5_a.clear()

            outer.price1_b.clear()
            outer.price2_b.clear()
            outer.price3_b.clear()
            outer.price4_b.clear()
            outer.price5_b.clear()


            // Each child of the phone's node is one seller, keyed by the seller key and holding a
            // map of fields.
            val td=snapshot.value as HashMap<String,Any>
            for (key in td.keys) {
                outer.id=key.toString()
                outer.id_2=outer.id
                val td2=td.get(key) as HashMap<String,Any>
                // Offer text and offer price are reset for each seller, so a seller with no Offer
                // or Offer_Price key gets this text and 0 rather than the previous seller's.
                outer.offer = "No Offers Available On This Product"
                outer.offer_price=0
                for (key in td2.keys) {
                    if (key == "Price-1") {
                        outer.price1=td2.get(key).toString()
                    }
                    else if(key=="Price-2"){
                        outer.price2=td2.get(key).toString()
                    }
                    else if(key=="Price-3"){
                        outer.price3=td2.get(key).toString()
                    }
                    else if(key=="Price-4"){
                        outer.price4=td2.get(key).toString()
                    }
                    else if(key=="Price-5"){
                        outer.price5=td2.get(key).toString()
                    }
                    else if( key=="Offer"){
                        outer.offer=td2.get(key).toString()
                    }
                    else if(key=="Offer_Price"){
                        // Going through Double lets both 500 and 500.0 parse; decimals are
                        // truncated, so 12.9 becomes 12.
                        outer.offer_price=td2.get(key).toString().toDouble().toInt()
                    }
                    else if(key=="Shop Name"){
                        outer.shopname=td2.get(key).toString()
                    }
                }
                // The _a entries carry no offer text and an offer price of 0.
                outer.price1_a.add(buyingoptions.priceclass(outer.id_2.toString(), outer.price1.toString(), "", "","", 0, outer.shopname.toString()))
                
                outer.price2_a.add(buyingoptions.priceclass(outer.id_2.toString(),outer.price2.toString(), "", "","",0,outer.shopname.toString()))

                outer.price3_a.add(buyingoptions.priceclass(outer.id_2.toString(),outer.price3.toString(), "", "","",0,outer.shopname.toString()))
                
                outer.price4_a.add(buyingoptions.priceclass(outer.id_2.toString(), outer.price4.toString(), "", "","",0,outer.shopname.toString()))
                outer.price5_a.add(buyingoptions.priceclass(outer.id_2.toString(), outer.price5.toString(), "", "","",0,outer.shopname.toString()))

                // the offered variants also carry the 3% refund note
                outer.price1_b.add(buyingoptions.priceclass(outer.id_2.toString(), outer.price1.toString(), "", "",outer.offer + " &&\n" + ((outer.price1.toString().toDoubleOrNull() ?: 0.0) * 3 / 100).toInt() + " Rs Will Be Refunded To You Within 24 Working Hours",outer.offer_price, outer.shopname.toString()))
                
                // The refund is 3% of the price, truncated: 18999 * 3 / 100 = 569.97 gives 569,
                // and a price that does not parse as a number gives 0.
                outer.price2_b.add(buyingoptions.priceclass(outer.id_2.toString(), outer.price2.toString(), "", "",outer.offer + " &&\n" + ((outer.price2.toString().toDoubleOrNull() ?: 0.0) * 3 / 100).toInt() + " Rs Will Be Refunded To You Within 24 Working Hours",outer.offer_price, outer.shopname.toString()))

                outer.price3_b.add(buyingoptions.priceclass(outer.id_2.toString(),outer.price3.toString(),"","",outer.offer + " &&\n" + ((outer.price3.toString().toDoubleOrNull() ?: 0.0) * 3 / 100).toInt() + " Rs Will Be Refunded To You Within 24 Working Hours",outer.offer_price, outer.shopname.toString()))
                
                outer.price4_b.add(buyingoptions.priceclass(outer.id_2.toString(), outer.price4.toString(), "", "",outer.offer + " &&\n" + ((outer.price4.toString().toDoubleOrNull() ?: 0.0) * 3 / 100).toInt() + " Rs Will Be Refunded To You Within 24 Working Hours",outer.offer_price, outer.shopname.toString()))
                outer.price5_b.add(buyingoptions.priceclass(outer.id_2.toString(), outer.price5.toString(), "", "",outer.offer + " &&\n" + ((outer.price5.toString().toDoubleOrNull() ?: 0.0) * 3 / 100).toInt() + " Rs Will Be Refunded To You Within 24 Working Hours",outer.offer_price, outer.shopname.toString()))
                // The read is started inside the loop, so a phone with three sellers starts three
                // reads of the same mobile_data node.
                outer.myref.child("mobile_data").child(outer.mainid.toString()).addListenerForSingleValueEvent(BuyingOptionsDataListener(this))
            }

        }
    }
}
