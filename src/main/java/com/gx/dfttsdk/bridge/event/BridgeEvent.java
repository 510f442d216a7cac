/*
 * Carries one action string; obtain returns a new instance on every call, with action null.
 */
package com.gx.dfttsdk.bridge.event;

/**
 * Event posted on the default EventBus between the SDK and the host app; subscribers match on
 * action.
 */
public class BridgeEvent {
    public String action;

    public static BridgeEvent obtain() {
        return new BridgeEvent();
    }
}
