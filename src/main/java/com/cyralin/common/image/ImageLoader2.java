/*
 * Static helpers that each start one independent Glide request for a URL and put the result into
 * an ImageView or a caller-supplied target. No state is kept between calls.
 */
package com.cyralin.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Network images through Glide. Loads are tied to the context's lifecycle and cached in memory and
 * on disk by Glide.
 */
public class ImageLoader2 {

	/**
	 * Uses Glide's default transformation and caching. A later load into the same view replaces
	 * the earlier request for that view.
	 */
	public static void loadImage(Context context, ImageView imageView, String url) {
		Glide.with(context).load(url).into(imageView);
	}

	/**
	 * Fills the view (center crop), showing placeholderRes until the image arrives.
	 */
	public static void loadCroppedWithPlaceholder(Context context, ImageView imageView, String url, int placeholderRes) {
		Glide.with(context).load(url).placeholder(placeholderRes).centerCrop().into(imageView);
	}

	/**
	 * Fits the whole image in the view, showing placeholderRes until it arrives. The original
	 * download is what goes to the disk cache.
	 */
	public static void loadFitSourceWithResPlaceholder(Context context, int placeholderRes, String url, ImageView imageView) {
		// With SOURCE, the downloaded original is what gets stored, so a later load of the same
		// url at another size decodes from disk instead of downloading again.
		Glide.with(context).load(url).placeholder(placeholderRes).fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
	}

	/**
	 * Decodes to a Bitmap and hands it to target, whose setResource the caller may override.
	 */
	public static void loadBitmapInto(Context context, String url, BitmapImageViewTarget target) {
		// asBitmap makes Glide decode to a single Bitmap even for animated sources, which is the
		// resource type a BitmapImageViewTarget receives.
		Glide.with(context).load(url).asBitmap().into(target);
	}
}
