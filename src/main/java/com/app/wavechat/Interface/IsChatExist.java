/*
 * Callback with one method that receives an exists flag for a chat.
 */
package com.app.wavechat.Interface;

public interface IsChatExist {
    void isChatExist(boolean exists);
}
