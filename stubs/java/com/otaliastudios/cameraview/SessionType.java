/*
 * Stand-in for cameraview 1.x (a device): the SessionType setting of the camera stand-in.
 */
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
