/*
 * Static helpers that take a status listener and event values but have empty bodies, so calling
 * any of them has no effect and nothing reaches the listener.
 */
package com.fenvonor.meme.capture;

import javax.microedition.khronos.opengles.GL10;

public final class RendererStatusNotifier {

    public static void notifyCameraChanged(OnRendererStatusListener listener, int cameraFacing, int orientation
            , int frameWidth, int frameHeight) {}

    public static void notifyAfterDraw(OnRendererStatusListener listener, GL10 gl) {}

    public static void notifySwitchingCamera(OnRendererStatusListener listener, boolean switchingCamera) {}

    public static void notifyCameraError(OnRendererStatusListener listener, int error, String description) {}
}
