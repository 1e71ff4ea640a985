// Stand-in for CameraView 1.x (com.otaliastudios.cameraview) CameraListener.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    /** The JPEG bytes of a picture taken by {@link CameraView#capturePicture()}. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
