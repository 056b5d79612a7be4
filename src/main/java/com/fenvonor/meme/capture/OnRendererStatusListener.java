package com.fenvonor.meme.capture;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Receives the camera renderer's surface, frame and camera events. onDrawFrame may process the
 * camera frame and returns the texture to show (0 keeps the camera texture).
 */
public interface OnRendererStatusListener {

    void onSurfaceCreated(GLSurfaceView view);

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();

    int onDrawFrame(byte[] nv21Byte, int texOid, int cameraWidth, int cameraHeight, float[] transformMatrix,
                    float[] samplerMatrix, long ts);

    void onAfterDraw(GL10 gl);

    void onSwitchingCamera(boolean isSwitching);

    void onCameraChanged(int cameraFacing, int cameraOrientation, int width, int height);

    void onCameraError(int code, String error);
}
