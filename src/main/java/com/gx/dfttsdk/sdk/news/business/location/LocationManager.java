/*
 * One shared listener registered with the platform location service on the main looper. start can
 * be called again at any time, because it first unregisters this listener, then pushes the last
 * known network position at once and only then asks for fresh fixes. Every fix goes straight into
 * the two static coordinate fields, so readers see the latest values without calling this class.
 */
package com.gx.dfttsdk.sdk.news.business.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.gx.dfttsdk.news.core_framework.constants.FrameworkConstants;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

/**
 * Keeps the device's rough position (network provider) in FrameworkConstants.LATITUDE and
 * LONGITUDE for the ad and report requests. A scan span of 0 takes one fix; a positive span
 * updates every that many milliseconds. Without location permission nothing changes.
 */
public class LocationManager implements LocationListener {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile LocationManager instance;
    private int scanSpan;

    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Takes effect at the next start; returns this so the call can be chained before start.
     */
    public LocationManager setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
        return this;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        Context context = DFTTSdkNews.getInstance().getContext();
        // Without an SDK context there is no system service to ask, so nothing is registered.
        if (context == null) {
            return;
        }
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = android.location.LocationManager.NETWORK_PROVIDER;
        // Devices without a network provider are left alone.
        if (manager == null || !manager.getAllProviders().contains(provider)) {
            return;
        }
        try {
            // Unregistering first keeps repeated starts from stacking requests.
            manager.removeUpdates(this);
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            if (scanSpan > 0) {
                // Asks for updates about every span milliseconds with no minimum distance; e.g.
                // 60000 asks for roughly one a minute.
                manager.requestLocationUpdates(provider, scanSpan, 0, this, Looper.getMainLooper());
            } else {
                manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: the position stays unknown
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        FrameworkConstants.LATITUDE = location.getLatitude();
        FrameworkConstants.LONGITUDE = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
