/*
 * Carries an event type and its payload over the EventBus. getInstance returns one shared object
 * that every caller overwrites, while obtain returns a fresh object that no other caller holds.
 */
package com.gx.dfttsdk.sdk.news.common.base;

import com.gx.dfttsdk.sdk.news.bean.enumparams.EventEnum;

/**
 * Message posted on the EventBus inside the SDK: what happened and its data.
 */
public class EventMessage {
    private static final EventMessage SHARED = new EventMessage();

    public EventEnum type;
    public Object data;

    /**
     * One message object shared by every caller; each post overwrites it.
     */
    public static EventMessage getInstance() {
        return SHARED;
    }

    public static EventMessage obtain() {
        return new EventMessage();
    }
}
