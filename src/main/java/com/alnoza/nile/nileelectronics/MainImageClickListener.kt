package com.alnoza.nile.nileelectronics

import android.content.Intent
import android.view.View

/**
 * A tap on the home image strip opens mobile_specs for that image's phone. The adapter is an
 * inner class of main, so the activity is reached through the tapped view's context.
 */
class MainImageClickListener(private val adapter: main.mainimagerecycler, private val position: Int) : View.OnClickListener {
    override fun onClick(it: View) {
        val intent = Intent(it.context, mobile_specs::class.java)
        intent.putExtra("id", adapter.currentchannelvideos[position].id.toString())
        it.context.startActivity(intent)
    }
}
