/*
 * Holds shared Universal Image Loader display settings and two helpers that load an image URI into
 * an ImageView. Images are downsampled by powers of two and fade in over 300 ms. A transparent
 * drawable shows while loading, for empty URIs and on failure, and images are cached in memory and
 * on disk. displayImageFresh first wipes the disk cache and that URI's memory entry, forcing a new
 * fetch. Both helpers clear the memory cache on OutOfMemoryError.
 */
package com.peltelio.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.peltelio.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoaderOptions {
	public final static com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300, true, false, false))
			.showImageOnLoading(R.drawable.ic_transparent)
			.showImageForEmptyUri(R.drawable.ic_transparent)
			.showImageOnFail(R.drawable.ic_transparent).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888);

	public final static com.nostra13.universalimageloader.core.DisplayImageOptions cachedDisplayOptions = displayOptions.build();

	/**
	 * This call replaces the displayer on the shared builder with rounded corners of radius 500.
	 * Static initialisers run in order, so cachedDisplayOptions, already built, keeps the fade-in.
	 */
	public final static com.nostra13.universalimageloader.core.DisplayImageOptions roundedDisplayOptions = displayOptions.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(500)).build();

	public static void displayImage(ImageView imgView, String imgSrc, com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener listener) {
		com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		try {
			imageLoader.displayImage(imgSrc, imgView, cachedDisplayOptions, listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			imageLoader.clearMemoryCache();
		}
	}

	public static void displayImageFresh(ImageView imgView, String imgSrc, com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener listener) {
		com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		try {
			// Clears the entire disk cache, not only imgSrc's entry.
			imageLoader.clearDiskCache();
			com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(imgSrc, imageLoader.getMemoryCache());
			imageLoader.displayImage(imgSrc, imgView, cachedDisplayOptions, listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			imageLoader.clearMemoryCache();
		}
	}
}
