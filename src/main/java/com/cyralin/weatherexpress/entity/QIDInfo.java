/*
 * Pairs one qID string with an allversion_update int and a version_list of Integer version
 * numbers. UpdateInfo holds a list of these.
 */
package com.cyralin.weatherexpress.entity;

import java.util.List;

public class QIDInfo {

    /**
     * allversion_update : 1
     * qID : 101230102
     * version_list : [10,20,30,40,30]
     */

    private int allversion_update;
    private String qID;
    /**
     * The sample above shows a repeated value in version_list. The list is stored as given, with
     * no sorting or de-duplication.
     */
    private List<Integer> version_list;

    public int getAllversion_update() {
        return allversion_update;
    }

    public void setAllversion_update(int allversion_update) {
        this.allversion_update = allversion_update;
    }

    public String getqID() {
        return qID;
    }

    public void setqID(String qID) {
        this.qID = qID;
    }

    public List<Integer> getVersion_list() {
        return version_list;
    }

    public void setVersion_list(List<Integer> version_list) {
        this.version_list = version_list;
    }
}
