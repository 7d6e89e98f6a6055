/*
 * Stand-in for cameraview 1.x (a device): the Facing setting of the camera stand-in.
 */
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
