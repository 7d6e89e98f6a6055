/*
 * Carries a single boolean given to the constructor and returned by its getter.
 */
package com.app.wavechat.Event;

public class IsMessageReceived {
    boolean isMessageReceived;

    public boolean isMessageReceived() {
        return isMessageReceived;
    }

    public IsMessageReceived(boolean isMessageReceived) {
        this.isMessageReceived = isMessageReceived;
    }
}
