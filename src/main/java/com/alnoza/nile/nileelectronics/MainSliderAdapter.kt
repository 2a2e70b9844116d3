/*
 * Supplies five slides to a banner slider. For type "picasso" they come from the five strings
 * given, and for type "resource" from five bundled drawables.
 */
package com.alnoza.nile.nileelectronics

import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

class MainSliderAdapter(type:String,imageid1:String,imageid2:String,imageid3:String,imageid4:String,imageid5:String): SliderAdapter() {
    var type:String?=type
    var imageid1:String?=imageid1
    var imageid2:String?=imageid2
    var imageid3:String?=imageid3
    var imageid4:String?=imageid4
    var imageid5:String?=imageid5
    /**
     * Always five slides, whatever the type.
     */
    override fun getItemCount(): Int {
        return  5
    }

    override fun onBindImageSlide(position: Int, viewHolder: ImageSlideViewHolder) {
    // Any other type binds nothing at any position.
    if(type == "picasso"){
        when (position) {

            // toString turns a field later set to null into the text "null".
            0 -> viewHolder.bindImageSlide(imageid1.toString())
            1 -> viewHolder.bindImageSlide(imageid2.toString())
            2 -> viewHolder.bindImageSlide(imageid3.toString())
            3 -> viewHolder.bindImageSlide(imageid4.toString())
            4 -> viewHolder.bindImageSlide(imageid5.toString())

        }
    }
        else if(type == "resource"){
        when (position) {

            0 -> viewHolder.bindImageSlide(R.drawable.posterhrs)
            1 -> viewHolder.bindImageSlide(R.drawable.posteremi)
            2 -> viewHolder.bindImageSlide(R.drawable.postershop)
            3 -> viewHolder.bindImageSlide(R.drawable.posterganesha)
            4 -> viewHolder.bindImageSlide(R.drawable.postercontinue)

        }
    }

    }
}
