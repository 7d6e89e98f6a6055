/*
 * Carries one boolean removed flag, passed to the constructor and returned by isRemoved.
 */
package com.app.wavechat.Event;

public class onRemovedFromGrp {
    boolean removed;

    public onRemovedFromGrp(boolean removed) {
        this.removed = removed;
    }

    public boolean isRemoved() {
        return removed;
    }
}
