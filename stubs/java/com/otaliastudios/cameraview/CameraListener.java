// Stand-in for CameraView 1.x's CameraListener (cameraview 1.x is not served): results of a CameraView, on the main thread; override what you need.
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {
    public void onPictureTaken(byte[] jpeg) {
        // default: not interested
    }

    public void onVideoTaken(File video) {
        // default: not interested
    }
}
