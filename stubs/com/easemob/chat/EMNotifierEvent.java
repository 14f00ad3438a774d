// Stand-in for the Easemob chat SDK 2.x: an event passed to EMEventListener.
package com.easemob.chat;

public class EMNotifierEvent {
    private final Object data;

    EMNotifierEvent(Object data) {
        this.data = data;
    }

    /** The List of EMMessage delivered at a login, null when the conversation list changed. */
    public Object getData() {
        return data;
    }
}
