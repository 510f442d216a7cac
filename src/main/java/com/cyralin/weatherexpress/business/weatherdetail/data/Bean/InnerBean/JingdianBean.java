/*
 * Holds three nested beans, each with a plain getter and setter; all start null and are never
 * checked here.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Serializing this also serializes any non-null nested bean, so those types must be Serializable
 * too.
 */
public class JingdianBean implements Serializable {
    private FirstBean mFirstBean;

    public FirstBean getFirstBean() {
        return mFirstBean;
    }

    public void setFirstBean(FirstBean firstBean) {
        mFirstBean = firstBean;
    }

    private MidBean mMidBean;

    public MidBean getMidBean() {
        return mMidBean;
    }

    public void setMidBean(MidBean midBean) {
        mMidBean = midBean;
    }

    private LastBean mLastBean;

    public LastBean getLastBean() {
        return mLastBean;
    }

    public void setLastBean(LastBean lastBean) {
        mLastBean = lastBean;
    }
}
