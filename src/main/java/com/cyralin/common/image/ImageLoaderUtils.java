/*
 * One helper that loads a URL as a Bitmap through Glide and, inside a custom target, wraps it in a
 * circular drawable before it reaches the view.
 */
package com.cyralin.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Image loads with a transformed result.
 */
public class ImageLoaderUtils {

	/**
	 * Loads url center-cropped and shows it as a circle, as for avatars.
	 */
	public static void loadCircleImage(final Context context, ImageView imageView, String url) {
		// centerCrop first fills the view's bounds, so the circle cut from the bitmap covers the
		// view without empty bands.
		Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
			@Override
			protected void setResource(Bitmap resource) {
				// context is final so the anonymous target can reach its resources. The drawable
				// wraps the bitmap that Glide hands to setResource.
				RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
				// setCircular(true) sets the corner radius to half the smaller side, so the
				// drawable renders as a circle.
				circle.setCircular(true);
				getView().setImageDrawable(circle);
			}
		});
	}
}
