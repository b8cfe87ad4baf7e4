/*
 * Stand-in for the bannerslider library (not served): a slide showing an image from a URL,
 * loaded with Glide.
 */
package bannerslider.banners;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class RemoteBanner extends Banner {
    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void display(ImageView view) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}
