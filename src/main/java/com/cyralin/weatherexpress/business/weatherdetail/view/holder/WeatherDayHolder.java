/*
 * Caches the views of one day's weather row as public fields: a title, separate day and night
 * layouts with icons and texts, temperature, wind text and icon, humidity, UV, air index and
 * status, degree text, and two more image views. Nothing here fills or binds them.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeatherDayHolder {

    public TextView title;

    public LinearLayout dayLayout;

    public LinearLayout nightLayout;

    public ImageView dayIcon;

    public ImageView nightIcon;

    public TextView dayText;

    public TextView nightText;

    public TextView tempText;

    public TextView windText;

    public ImageView windIcon;

    public TextView humidityText;

    public TextView uvText;

    public ImageView tipIcon;

    public TextView airIndex;

    public TextView airStatus;

    public TextView degreeText;

    public ImageView feedbackWeather;

    public ImageView playerIcon;
}
