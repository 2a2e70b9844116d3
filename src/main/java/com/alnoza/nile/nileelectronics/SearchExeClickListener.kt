/*
 * On a click of the search button, reads the typed text and runs one database read under Models2,
 * handing the result to SearchNameListener.
 */
package com.alnoza.nile.nileelectronics

import android.view.View
import android.widget.AutoCompleteTextView

class SearchExeClickListener(val outer: SearchDialogClickListener,val myview: View): View.OnClickListener {
    override fun onClick(it: View?) {
        val myword1:String=myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString()
        // Blank input starts no read.
        if(myword1.trimStart().trimEnd().toString()!="")
        {
            outer.outer.myref.child("Models2").child(firebasekey(myview.findViewById<AutoCompleteTextView>(R.id.add_search).text.toString().trimStart().trimEnd())).addListenerForSingleValueEvent(SearchNameListener(this))
        }



    }
}
