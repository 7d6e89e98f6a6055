/*
 * Carries one image URL string, set at construction and read back through its getter.
 */
package com.app.wavechat.Event;

public class GroupImageUpload {
    String imageUrl;

    public GroupImageUpload(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
