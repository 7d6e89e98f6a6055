/*
 * Callback with one method that receives an array of bytes.
 */
package com.app.wavechat.Interface;

public interface bitMapByteArray {
    void byteArray(byte[] bytes);
}
