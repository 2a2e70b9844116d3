package com.alnoza.nile.nileelectronics

import android.content.Intent
import android.view.View

/**
 * A tap on a brand searches for it: the brand items carry no phone id, so the brand name goes to
 * search as the query. The activity is reached through the tapped view's context.
 */
class BrandItemClickListener(private val adapter: main.brandrecycler, private val position: Int) : View.OnClickListener {
    override fun onClick(it: View) {
        val intent = Intent(it.context, search::class.java)
        intent.putExtra("query", adapter.currentchannelvideos[position].title.toString())
        it.context.startActivity(intent)
    }
}
