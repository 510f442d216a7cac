/*
 * Shows a tourist-spot card with an optional picture and a description label, and opens
 * TouristIntroductionActivity with the card's data when tapped. Callers chain the setters;
 * bindEvents installs the click handler and bindData sets visibility, image and text. The
 * description decides whether the card shows at all, while the picture only controls the icon.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.cards;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.TouristIntroductionActivity;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.BaseCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.WeatherItemHolder;

public class TouristCard extends BaseCard {
    private WeatherBean weatherBean;
    private Context context;
    private WeatherItemHolder holder;
    private String touristDesc;
    private String touristPic;
    private String touristName;

    public TouristCard(Context context, WeatherItemHolder holder){
        this.context = context;
        this.holder = holder;
    }

    public TouristCard setWeatherBean(WeatherBean weatherBean) {
        this.weatherBean = weatherBean;
        return this;
    }

    public TouristCard setTouristDesc(String touristDesc){
        this.touristDesc = touristDesc;
        return this;
    }
    public TouristCard setTouristPic(String touristPic){
        this.touristPic = touristPic;
        return this;
    }

    public TouristCard setTouristName(String touristName){
        this.touristName = touristName;
        return this;
    }
    @Override
    public void bindEvents() {
        // Expects a non-null holder. The listener reads the fields at tap time, so values set
        // after bindEvents still reach the activity.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,TouristIntroductionActivity.class);
                // Extras carry the description, picture url, weather bean and name under these
                // keys for the introduction screen.
                intent.putExtra("touristDesc",touristDesc).
                        putExtra("touristPic",touristPic).
                        putExtra("weatherBean",weatherBean).
                        putExtra("touristName",touristName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void bindData() {
        // With no context the card is hidden.
        if(context == null){
            holder.container.setVisibility(View.GONE);
        }else{
            holder.container.setVisibility(View.VISIBLE);
            // An empty description hides the whole card even when a picture is set.
            if(TextUtils.isEmpty(touristDesc)){
                holder.container.setVisibility(View.GONE);
            }else {
                holder.container.setVisibility(View.VISIBLE);
                // A missing picture hides only the icon; the label is still filled.
                if(TextUtils.isEmpty(touristPic)){
                    holder.icon.setVisibility(View.GONE);
                }else {
                    holder.icon.setVisibility(View.VISIBLE);
                    loadImage(context,holder.icon, touristPic);
                }


                holder.label.setText(touristDesc);
            }
        }

    }

    /**
     * Loads the url into the view with pic_less_pic as placeholder; a null view is skipped.
     */
    private void loadImage(Context context, ImageView view, String url ){
        if(view != null){
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, url, view);
        }
    }
}
