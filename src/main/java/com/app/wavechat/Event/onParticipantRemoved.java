/*
 * Holds a single removed flag set in the constructor and exposed by isRemoved.
 */
package com.app.wavechat.Event;

public class onParticipantRemoved {
    boolean removed;

    public onParticipantRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isRemoved() {
        return removed;
    }
}
