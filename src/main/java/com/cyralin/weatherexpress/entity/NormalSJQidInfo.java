/*
 * Describes one group inside NormalSJInfo.qidList: a list of qids and a list of versions that
 * share one allVerSJ flag and one percent value.
 */
package com.cyralin.weatherexpress.entity;

import java.util.List;

public class NormalSJQidInfo {
    /**
     * allVerSJ : 1
     * qidNameList : ["101230334"]
     * verList : [12,20]
     */

    private int allVerSJ;
    private List<String> qidNameList;//同一个配置的qid列表
    private List<Integer> verList;//同一个配置的版本号列表


    /**
     * percent is kept as a String with no validation, like the field of the same name in
     * NormalSJInfo.
     */
    private String percent;

    public int getAllVerSJ() {
        return allVerSJ;
    }

    public void setAllVerSJ(int allVerSJ) {
        this.allVerSJ = allVerSJ;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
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
}
