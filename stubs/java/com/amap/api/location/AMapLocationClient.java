/*
 * Stand-in for the AMap location SDK's client (AMapLocationClient), which no registry serves.
 * It is a device service with no positioning behind it: it reports the position set for this run
 * with setTestLocation(...), or, when none is set, a failure (error code
 * AMapLocation.ERROR_CODE_NO_LOCATION). Results go to the listener on the main thread, once or,
 * unless the option asks for a single fix, every interval until stopLocation().
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static double testLatitude;
    private static double testLongitude;
    private static String testCity;
    private static String testDistrict;
    private static boolean hasTestLocation = false;

    /** Sets the position every client reports in this run. */
    public static synchronized void setTestLocation(double latitude, double longitude, String city, String district) {
        testLatitude = latitude;
        testLongitude = longitude;
        testCity = city;
        testDistrict = district;
        hasTestLocation = true;
    }

    /** Forgets the position; clients report a failure again. */
    public static synchronized void clearTestLocation() {
        hasTestLocation = false;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started = false;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocationListener l = listener;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (l != null) {
                l.onLocationChanged(currentLocation());
            }
        }
    };

    /**
     * The context is ignored and nothing asks the device for its position, unlike the real client,
     * which positions through it.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static synchronized AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("test");
        location.setTime(System.currentTimeMillis());
        if (hasTestLocation) {
            location.setLatitude(testLatitude);
            location.setLongitude(testLongitude);
            location.setCity(testCity);
            location.setDistrict(testDistrict);
        } else {
            // Without a test position every request fails here, where the real client would try
            // GPS, network or Wi-Fi positioning.
            location.setErrorCode(AMapLocation.ERROR_CODE_NO_LOCATION);
            location.setErrorInfo("no location set for this run");
        }
        return location;
    }
}
