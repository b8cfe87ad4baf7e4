/*
 * Stand-in for the bannerslider library (not served): one slide of a BannerSlider, which puts
 * its picture into the ImageView the slider gives it.
 */
package bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {
    public abstract void display(ImageView view);
}
