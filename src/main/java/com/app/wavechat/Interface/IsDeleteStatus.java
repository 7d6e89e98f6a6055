/*
 * Callback with one method that receives a deleted flag as a boolean.
 */
package com.app.wavechat.Interface;

public interface IsDeleteStatus {
    void isDeleteStatus(boolean deleted);
}
