/*
 * Stand-in for the AMap location SDK's fix (AMapLocation), which no registry serves:
 * a platform Location plus the city and district names and an error code (0 = a good fix)
 * with its description.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** No position is available for this run. */
    public static final int ERROR_CODE_NO_LOCATION = 12;

    private String city = "";
    private String district = "";
    private int errorCode = 0;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
