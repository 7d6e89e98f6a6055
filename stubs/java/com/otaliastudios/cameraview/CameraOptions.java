/*
 * Stand-in for cameraview 1.x (a device): what the opened camera supports.
 */
package com.otaliastudios.cameraview;

public class CameraOptions {
}
