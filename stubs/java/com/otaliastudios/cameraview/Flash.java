/*
 * Stand-in for cameraview 1.x (a device): the Flash setting of the camera stand-in.
 */
package com.otaliastudios.cameraview;

public enum Flash {
    ON, OFF, AUTO
}
