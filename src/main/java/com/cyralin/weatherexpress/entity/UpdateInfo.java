/*
 * Holds an allQID_Update int flag and a qID_list of QIDInfo entries, each giving one qID its own
 * allversion_update flag and version list. CheckInfo carries it alongside its state.
 */
package com.cyralin.weatherexpress.entity;

import java.util.List;

public class UpdateInfo {
    private int allQID_Update;
    private List<QIDInfo> qID_list;

    public int getAllQID_Update() {
        return allQID_Update;
    }

    public void setAllQID_Update(int allQID_Update) {
        this.allQID_Update = allQID_Update;
    }

    public List<QIDInfo> getqID_list() {
        return qID_list;
    }

    public void setqID_list(List<QIDInfo> qID_list) {
        this.qID_list = qID_list;
    }
}
