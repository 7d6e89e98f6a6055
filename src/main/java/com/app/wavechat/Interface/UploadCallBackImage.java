/*
 * Callback with one method that receives a status flag, a message and a key.
 */
package com.app.wavechat.Interface;

public interface UploadCallBackImage {
    void resultImage(boolean status, String message, String key);
}
