/*
 * Wraps the static android.hardware.Camera calls: it opens a camera by index, and copies that
 * camera's facing and sensor orientation into a CameraInfo2 holder the caller passes in.
 */
package com.cyvomex.avatarmaker.new2018.free.ultils.camera;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Opens cameras by id and reads their facing and orientation.
 */
public class CameraHelper {
    public CameraHelper(Activity activity) {
    }

    public Camera openCamera(int id) {
        // Camera.open throws a RuntimeException when the camera is busy or the id is out of range;
        // the caller owns the returned Camera and must release it.
        return Camera.open(id);
    }

    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Only these two fields are copied, and the caller's holder is filled in place.
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
