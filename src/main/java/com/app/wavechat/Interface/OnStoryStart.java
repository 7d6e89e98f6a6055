/*
 * Callback with one method that receives a started flag for a story.
 */
package com.app.wavechat.Interface;

public interface OnStoryStart {
    void hasStoryStarted(boolean started);
}
