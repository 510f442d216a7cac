/*
 * Reads the image list from the intent and builds a black ViewPager in code as the whole content
 * view. The pager's adapter makes one ImageView per page and loads that image's big url into it.
 * The pager creates and removes pages as the user swipes, calling instantiateItem and destroyItem.
 */
package com.gx.dfttsdk.sdk.news.common.widget.gallerypreview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gx.dfttsdk.sdk.news.common.widget.ninegridview.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the images of a news page. Extras: "IMAGE_INFO" (ArrayList of ImageInfo)
 * and "CURRENT_ITEM" (the index to start at). A tap closes it.
 */
public class ImagePreviewActivity extends FragmentActivity {
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ImageInfo> images = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        // A missing extra gives an empty pager instead of a crash.
        if (images == null) {
            images = new ArrayList<>();
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new ImageAdapter(images));
        // ViewPager clamps the start index into the page range, so an index past the end shows the
        // last image.
        pager.setCurrentItem(getIntent().getIntExtra(CURRENT_ITEM, 0));
        setContentView(pager);
    }

    private class ImageAdapter extends PagerAdapter {
        private final List<ImageInfo> images;

        ImageAdapter(List<ImageInfo> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, which is what instantiateItem
            // returns and destroyItem removes.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any image closes the whole preview.
                    finish();
                }
            });
            // The image loads asynchronously, so the view stays empty until the big image arrives.
            ImageLoader.getInstance().displayImage(images.get(position).getBigImageUrl(), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
