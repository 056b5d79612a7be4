/*
 * No-op implementation of the renderer status listener that subclasses can extend, overriding only
 * the callbacks they need. It keeps the latest camera facing from onCameraChanged and the
 * switching flag from onSwitchingCamera; all other callbacks do nothing.
 */
package com.fenvonor.meme.capture;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

public class EmptyRendererStatusListener implements OnRendererStatusListener {
    // 1 is the front-facing camera
    protected volatile int mCameraFacing = 1;
    protected boolean mIsSwitchingCamera;

    @Override
    public void onSurfaceCreated(GLSurfaceView view) {}

    @Override
    public void onSurfaceChanged(int width, int height) {}

    @Override
    public void onSurfaceDestroy() {}

    @Override
    public int onDrawFrame(byte[] nv21Byte, int texOid, int cameraWidth, int cameraHeight, float[] transformMatrix
            , float[] samplerMatrix, long ts) {
        // Returns 0 without drawing anything.
        return 0;
    }

    @Override
    public void onAfterDraw(GL10 gl) {}

    @Override
    public void onSwitchingCamera(boolean isSwitching) {
        mIsSwitchingCamera = isSwitching;
    }

    @Override
    public void onCameraChanged(int facingFront, int i, int width, int height) {
        // Only the facing is kept; the orientation and size arguments are ignored.
        mCameraFacing = facingFront;
    }

    @Override
    public void onCameraError(int code, String error) {

    }
}
