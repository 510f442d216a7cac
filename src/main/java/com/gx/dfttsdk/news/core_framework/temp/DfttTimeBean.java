/*
 * Gson fills these fields by reflection from the server time answer, so field names must match the
 * JSON keys. There are no setters, and absent keys leave 0 or null.
 */
package com.gx.dfttsdk.news.core_framework.temp;

/**
 * Server time answer: {"ts": seconds, "number": digits used for signing, "position": {"province", "city"}}.
 */
public class DfttTimeBean {
    private long ts;
    private int number;
    private TimePosition position;

    public long getTs() {
        return ts;
    }

    public int getNumber() {
        return number;
    }

    public TimePosition getPosition() {
        return position;
    }

    /**
     * Static, so Gson can build it without an outer instance. Missing keys leave province and city
     * null.
     */
    public static class TimePosition {
        private String province;
        private String city;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}
