/*
 * Keeps one process-wide reference to a TouristLevel2Activity through a lazily created singleton.
 * getInstance uses double-checked locking on a volatile field, so only one holder is built across
 * threads. The activity itself is stored and read without locking.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.host;

import com.cyralin.weatherexpress.activity.TouristLevel2Activity;

public class TouristActivityHolder {

    private TouristLevel2Activity activity;

    private static volatile TouristActivityHolder instance;

    private TouristActivityHolder(){}

    public static TouristActivityHolder getInstance(){
        if (instance == null) {
            synchronized (TouristActivityHolder.class) {
                if (instance == null) {
                    instance = new TouristActivityHolder();
                }
            }
        }
        return instance;
    }

    public TouristLevel2Activity getActivity() {
        return activity;
    }

    public void setActivity(TouristLevel2Activity activity) {
        this.activity = activity;
    }
}
