// Stand-in for the banner-slider library's ss.com.bannerslider.ImageLoadingService: the loader
// the slider's slides hand their image to (by URL or by drawable resource).
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);
}
