/*
 * Holds the update data of the split-by-qid and split-by-version response: top-level int flags, a
 * qid name list, a version list and a percent. qidList holds NormalSJQidInfo entries that repeat
 * allVerSJ, qidNameList, verList and percent for groups of qids.
 */
package com.cyralin.weatherexpress.entity;

import java.util.List;

/**
 * Description  分城市（按qid）、分版本升级接口的更新数据
 */
public class NormalSJInfo {


    /**
     * allVerSJ : 1
     * qidNameList : [""]
     * verList : [10,10]
     * allqidSJ : 1
     * iscontained : 1
     * qidList : [{"allVerSJ":1,"qidNameList":["101230334"],"verList":[12,20]}]
     */

    private int allVerSJ;
    /**
     * The int flags are stored as given. The class does not restrict them to 0 or 1, though the
     * sample above shows 1 for each.
     */
    private int allqidSJ;
    private int iscontained;
    private List<String> qidNameList;
    /**
     * Versions are Integer objects, so a list element can be null, and unboxing one would throw
     * NullPointerException.
     */
    private List<Integer> verList;
    private List<NormalSJQidInfo> qidList;

    /**
     * percent is a String, not a number, so any numeric use needs parsing by the caller.
     */
    private String percent;


    public int getAllVerSJ() {
        return allVerSJ;
    }

    public void setAllVerSJ(int allVerSJ) {
        this.allVerSJ = allVerSJ;
    }

    public List<String> getQidNameList() {
        return qidNameList;
    }

    public void setQidNameList(List<String> qidNameList) {
        this.qidNameList = qidNameList;
    }

    public List<Integer> getVerList() {
        return verList;
    }

    public void setVerList(List<Integer> verList) {
        this.verList = verList;
    }

    public int getAllqidSJ() {
        return allqidSJ;
    }

    public void setAllqidSJ(int allqidSJ) {
        this.allqidSJ = allqidSJ;
    }

    public int getIscontained() {
        return iscontained;
    }

    public void setIscontained(int iscontained) {
        this.iscontained = iscontained;
    }

    public List<NormalSJQidInfo> getQidList() {
        return qidList;
    }

    public void setQidList(List<NormalSJQidInfo> qidList) {
        this.qidList = qidList;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPercent() {
        return percent;
    }
}
