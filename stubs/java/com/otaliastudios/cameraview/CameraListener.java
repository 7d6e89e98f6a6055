/*
 * Stand-in for cameraview 1.x (a device): callbacks of the camera stand-in.
 */
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {
    public void onCameraOpened(CameraOptions options) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onVideoTaken(File video) {
    }
}
