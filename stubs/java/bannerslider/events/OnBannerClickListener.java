/*
 * Stand-in for the bannerslider library (not served): told the position of a tapped banner.
 */
package bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
