/*
 * Binds a tourist-spot card in the weather detail list. The setters store the description, picture
 * URL, weather data and name; bindData shows or hides the card and its picture from them; and
 * bindEvents opens TouristIntroductionActivity with the same values on a tap. The setters should
 * run before bindData, since it reads only the stored fields.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.TouristIntroductionActivity;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class TouristCardHelper extends BaseCard {

    private WeatherDetailAdapter3.TouristHolder holder;

    private String touristDesc;
    private String touristPic;
    private WeatherBean weatherBean;
    private String touristName;
    private Context context;

    /**
     * The holder and context are fixed here; the card's content comes only from the setters.
     */
    public TouristCardHelper(Context context, WeatherDetailAdapter3.TouristHolder holder) {
        this.context = context;
        this.holder = holder;
    }

    public void setTouristDesc(String touristDesc) {
        this.touristDesc = touristDesc;
    }

    public void setTouristPic(String touristPic) {
        this.touristPic = touristPic;
    }

    public void setWeatherBean(WeatherBean weatherBean) {
        this.weatherBean = weatherBean;
    }

    public void setTouristName(String touristName) {
        this.touristName = touristName;
    }
    @Override
    public void bindEvents() {
        // The extras are read at tap time, so setter calls made after bindEvents still reach the
        // opened screen.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"jd_janjie");
                Utils.logEvent("jd_janjie");
                Intent intent = new Intent(context, TouristIntroductionActivity.class);
                intent.putExtra("touristDesc", touristDesc)
                        .putExtra("touristPic", touristPic)
                        .putExtra("weatherBean", weatherBean)
                        .putExtra("touristName", touristName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void bindData() {
        // A null context hides the whole card, and so does an empty or null description, which is
        // the card's main text.
        if (context == null) {
            holder.root.setVisibility(View.GONE);
            return;
        }
        holder.root.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(touristDesc)) {
            holder.root.setVisibility(View.GONE);
            return;
        }
        holder.root.setVisibility(View.VISIBLE);
        // Without a picture URL, only the image is hidden and the text still shows.
        if (TextUtils.isEmpty(touristPic)) {
            holder.picture.setVisibility(View.GONE);
        } else {
            holder.picture.setVisibility(View.VISIBLE);
            loadImage(context, holder.picture, touristPic);
        }
        holder.description.setText(touristDesc);
    }

    /**
     * A null image view is skipped; the placeholder shows while the picture loads.
     */
    private void loadImage(Context context, ImageView iv, String url) {
        if (iv != null) {
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, url, iv);
        }
    }
}
