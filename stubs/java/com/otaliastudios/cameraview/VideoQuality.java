/*
 * Stand-in for cameraview 1.x (a device): the VideoQuality setting of the camera stand-in.
 */
package com.otaliastudios.cameraview;

public enum VideoQuality {
    HIGHEST
}
