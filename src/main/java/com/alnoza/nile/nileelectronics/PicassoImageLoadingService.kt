package com.alnoza.nile.nileelectronics

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso
import ss.com.bannerslider.ImageLoadingService

/**
 * Loads the banner slider's images through Picasso, by URL or by drawable resource.
 */
class PicassoImageLoadingService(var context: Context) : ImageLoadingService {
    override fun loadImage(url: String, imageView: ImageView) {
        Picasso.with(context).load(url).into(imageView)
    }

    override fun loadImage(resource: Int, imageView: ImageView) {
        Picasso.with(context).load(resource).into(imageView)
    }
}
