/*
 * Callback that GlideImageLoader calls with true once a story image is ready.
 */
package com.app.wavechat.Interface;

public interface IsStoryImageLoaded {
    void isImageLoaded(boolean loaded);
}
