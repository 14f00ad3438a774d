// Stand-in for the Easemob chat SDK 2.x: an event passed to EMEventListener.
package com.easemob.chat;

public class EMNotifierEvent {
    public enum Event { EventNewMessage, EventOfflineMessage, EventConversationListChanged }

    private final Event event;
    private final Object data;

    EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    /** The EMMessage of EventNewMessage, the List of EMMessage of EventOfflineMessage, null otherwise. */
    public Object getData() {
        return data;
    }
}
