/*
 * Supplies the twelve zodiac pages of a gallery pager, each an image with the sign name and its
 * date range. Three parallel arrays, indexed by page position, hold the pictures, names and dates.
 * The page count comes from the picture array, so all three must keep the same length and order.
 * RecyclingPagerAdapter calls getView with a recycled view when one exists, and each page is
 * tagged with its position for the tap lookup in GalleryViewPager.
 */
package com.cyralin.weatherexpress.widget.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;

/**
 * 星座 Gallery Adapter
 */
public class GalleryAdapter extends RecyclingPagerAdapter {

    /**
     * Index 0 is Aries and 11 is Pisces, and the same index selects the matching entries in
     * dateTexts and signNames.
     */
    private int[] pictureIds = new int[]{R.drawable.pic_aries, R.drawable.pic_taurus,
        R.drawable.pic_gemini, R.drawable.pic_cancer,R.drawable.pic_leo, R.drawable.pic_vigro,
        R.drawable.pic_libra, R.drawable.pic_scorpio, R.drawable.pic_sagittarius, R.drawable.pic_capricorn,
            R.drawable.pic_aquarius,R.drawable.pic_pisces};

    /**
     * These strings are read from the application context each time an adapter is built, so they
     * follow the configuration in effect at that moment.
     */
    private String[] dateTexts = new String[]{BaseApplication.getContext().getString(R.string.aries_date),
            BaseApplication.getContext().getString(R.string.taurus_date),
            BaseApplication.getContext().getString(R.string.gemini_date),
            BaseApplication.getContext().getString(R.string.cancer_date),
            BaseApplication.getContext().getString(R.string.leo_date),
            BaseApplication.getContext().getString(R.string.virgo_date),
            BaseApplication.getContext().getString(R.string.libra_date),
            BaseApplication.getContext().getString(R.string.scorpio_date),
            BaseApplication.getContext().getString(R.string.sagittarius_data),
            BaseApplication.getContext().getString(R.string.capricorn_date),
            BaseApplication.getContext().getString(R.string.aquarius_date),
            BaseApplication.getContext().getString(R.string.pisces_date),
    };

    private String[] signNames = new String[]{BaseApplication.getContext().getString(R.string.aries),
            BaseApplication.getContext().getString(R.string.taurus),
            BaseApplication.getContext().getString(R.string.gemini),
            BaseApplication.getContext().getString(R.string.cancer),
            BaseApplication.getContext().getString(R.string.leo),
            BaseApplication.getContext().getString(R.string.virgo),
            BaseApplication.getContext().getString(R.string.libra),
            BaseApplication.getContext().getString(R.string.scorpio),
            BaseApplication.getContext().getString(R.string.sagittarius),
            BaseApplication.getContext().getString(R.string.capricorn),
            BaseApplication.getContext().getString(R.string.aquarius),
            BaseApplication.getContext().getString(R.string.pisces),
    };

    private Context context;
    private LayoutInflater inflater;


    public GalleryAdapter(Context context) {
        super();
        this.context = context;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = LayoutInflater.from(BaseApplication.getContext());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (inflater != null) {
            if (convertView == null) {
                // The view is inflated without a parent; instantiateItem in RecyclingPagerAdapter
                // adds the returned view to the pager container.
                convertView = inflater.inflate(R.layout.item_gallery, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            TextView imageTextView = (TextView) convertView.findViewById(R.id.text);
            imageView.setImageResource(pictureIds[position]);
            // Name and date are joined by a CR LF pair, so the sign name shows on one line and its
            // date range on the next.
            imageTextView.setText(signNames[position]+"\r\n"+dateTexts[position]);
            // GalleryViewPager reads this Integer position back to tell which page was tapped.
            convertView.setTag(position);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return pictureIds.length;
    }
}
