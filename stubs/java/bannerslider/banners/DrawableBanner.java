/*
 * Stand-in for the bannerslider library (not served): a slide showing a drawable resource.
 */
package bannerslider.banners;

import android.widget.ImageView;

public class DrawableBanner extends Banner {
    private final int drawableRes;

    public DrawableBanner(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    @Override
    public void display(ImageView view) {
        view.setImageResource(drawableRes);
    }
}
