// Stand-in for CameraView 1.x's Facing (cameraview 1.x is not served).
package com.otaliastudios.cameraview;

public enum Facing { BACK, FRONT }
