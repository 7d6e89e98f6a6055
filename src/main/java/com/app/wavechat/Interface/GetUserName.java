/*
 * Callback with one method that receives a user name as text.
 */
package com.app.wavechat.Interface;

public interface GetUserName {
    void userName(String name);
}
