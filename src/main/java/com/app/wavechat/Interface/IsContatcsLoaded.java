/*
 * Callback with one method that receives a loaded flag for contacts.
 */
package com.app.wavechat.Interface;

public interface IsContatcsLoaded {
    void isLoaded(boolean isLoaded);
}
