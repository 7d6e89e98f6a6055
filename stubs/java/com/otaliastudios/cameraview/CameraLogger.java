/*
 * Stand-in for cameraview 1.x (a device): its log level.
 */
package com.otaliastudios.cameraview;

public class CameraLogger {
    public static final int LEVEL_VERBOSE = 0;
    static int level = 3;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }
}
