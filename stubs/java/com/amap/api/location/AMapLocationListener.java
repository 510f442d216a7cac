/*
 * Stand-in for the AMap location SDK's listener (AMapLocationListener), which no registry serves:
 * told each fix, or each failure, on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
