/*
 * Carries two independent update results side by side: state with updateInfo, and normalState with
 * normalSJInfo.
 */
package com.cyralin.weatherexpress.entity;

/**
 * Description 请求分版本和分qid更新信息
 */
public class CheckInfo {

    /**
     * Each state int pairs with the object below it. Nothing here ties a state value to whether
     * its companion object is present, so either object may be null whatever the state holds.
     */
    private int state;
    private UpdateInfo updateInfo;

    //分qid(城市)和分版本的升级信息
    private int normalState;
    private NormalSJInfo normalSJInfo;


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }


    public int getNormalState() {
        return normalState;
    }

    public void setNormalState(int normalState) {
        this.normalState = normalState;
    }

    public NormalSJInfo getNormalSJInfo() {
        return normalSJInfo;
    }

    public void setNormalSJInfo(NormalSJInfo normalSJInfo) {
        this.normalSJInfo = normalSJInfo;
    }
}
