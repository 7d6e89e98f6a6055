/*
 * Carries one boolean blockedUser flag, given to the constructor and read through isBlockedUser.
 */
package com.app.wavechat.Event;

public class onUserBlocked {
    boolean blockedUser;

    public onUserBlocked(boolean blockedUser) {
        this.blockedUser = blockedUser;
    }

    public boolean isBlockedUser() {
        return blockedUser;
    }
}
