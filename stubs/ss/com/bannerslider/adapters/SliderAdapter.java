// Stand-in for the banner-slider library's ss.com.bannerslider.adapters.SliderAdapter: tells the
// Slider how many slides there are and binds each slide's image.
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {
    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
