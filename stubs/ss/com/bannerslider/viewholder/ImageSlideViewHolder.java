// Stand-in for the banner-slider library's ss.com.bannerslider.viewholder.ImageSlideViewHolder:
// one slide's ImageView, filled through the loading service given to Slider.init.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;
import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder {
    private final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Loads the image at url; an empty url (an image the data lacks) leaves the slide blank. */
    public void bindImageSlide(String url) {
        if (url != null && !url.isEmpty()) Slider.getImageLoadingService().loadImage(url, imageView);
    }

    public void bindImageSlide(int drawableRes) {
        Slider.getImageLoadingService().loadImage(drawableRes, imageView);
    }
}
