package com.alnoza.nile.nileelectronics

import android.view.View
import ss.com.bannerslider.Slider

/**
 * The poster banner at the top of the home header: the five poster drawables of
 * MainSliderAdapter's "resource" mode. Slider.init must run before a slide is bound.
 */
class HeaderBannerLoader(private val header: View) {
    fun invoke() {
        Slider.init(PicassoImageLoadingService(header.context))
        header.findViewById<Slider>(R.id.header_banner_slider).setAdapter(MainSliderAdapter("resource", "", "", "", "", ""))
    }
}
