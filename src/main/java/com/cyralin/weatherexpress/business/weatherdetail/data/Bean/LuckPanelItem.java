/*
 * Holds the two image resource IDs for a panel entry, one for the checked look and one for the
 * unchecked look, plus a string key, each with a plain getter and setter; both IDs read 0 and the
 * key reads null until set.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean;

import java.io.Serializable;

public class LuckPanelItem implements Serializable {

    /**
     * 勾的资源ID
     */
    private int checkedImageResourceId;
    /**
     * 没有勾的资源ID
     */
    private int unCheckedImageResourceId;

    private String key;


    public int getCheckedImageResourceId() {
        return checkedImageResourceId;
    }

    public void setCheckedImageResourceId(int checkedImageResourceId) {
        this.checkedImageResourceId = checkedImageResourceId;
    }

    public int getUnCheckedImageResourceId() {
        return unCheckedImageResourceId;
    }

    public void setUnCheckedImageResourceId(int unCheckedImageResourceId) {
        this.unCheckedImageResourceId = unCheckedImageResourceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
