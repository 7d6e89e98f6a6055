/*
 * Stand-in for cameraview 1.x (a device): a picture size.
 */
package com.otaliastudios.cameraview;

public class Size {
    private final int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
