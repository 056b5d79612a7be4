package com.fenvonor.meme.capture;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import graphics.MatrixUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the camera capture renderers. It holds the camera state a backend fills in (facing,
 * orientations, preview and surface sizes, the camera texture and its SurfaceTexture, the last
 * preview frame) and drives the backend from the GL view: a new surface opens the camera and
 * starts the preview, each frame hands the camera texture and frame bytes to the status listener.
 */
public abstract class BaseMessager implements GLSurfaceView.Renderer {

    protected final Activity activity;
    protected final GLSurfaceView glSurfaceView;
    protected final OnRendererStatusListener rendererStatusListener;

    protected int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    protected int frontCameraOrientation = 270;
    protected int backCameraOrientation = 90;
    protected int cameraOrientation = 270;
    protected int appliedCameraMode;
    /** Camera sizes are landscape: width is the long side. */
    protected int previewWidth = 1280;
    protected int previewHeight = 720;
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected float[] mvpMatrix = identity();
    protected final float[] texMatrix = identity();
    protected int cameraTextureId;
    protected SurfaceTexture surfaceTexture;
    protected volatile byte[] previewFrameData;
    protected volatile boolean isPreviewing;
    protected volatile boolean renderPaused;
    /** The preview state last given to updatePreviewState. */
    protected int previewState;

    protected BaseMessager(Activity activity, GLSurfaceView glSurfaceView,
                           OnRendererStatusListener rendererStatusListener) {
        this.activity = activity;
        this.glSurfaceView = glSurfaceView;
        this.rendererStatusListener = rendererStatusListener;
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /** Reads the camera ids and orientations of both facings. */
    protected abstract void initCameraInfo();

    public abstract void openCamera(int cameraFacing);

    /** Starts the preview into the camera texture once the camera is open. */
    protected abstract void startPreview();

    /** Called by a backend after the camera is released: drops the preview texture and frame. */
    public void closeCamera() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        previewFrameData = null;
    }

    protected void updatePreviewState(int state) {
        previewState = state;
    }

    public void onResume() {
        renderPaused = false;
        glSurfaceView.onResume();
    }

    public void onPause() {
        renderPaused = true;
        glSurfaceView.queueEvent(this::closeCamera);
        glSurfaceView.onPause();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        cameraTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A new GL context means a new texture: the old SurfaceTexture belongs to the lost one.
        surfaceTexture = null;
        isPreviewing = false;
        rendererStatusListener.onSurfaceCreated(glSurfaceView);
        initCameraInfo();
        openCamera(cameraFacing);
        startPreview();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        // The preview is shown rotated upright, so its height is the image width.
        mvpMatrix = MatrixUtils.computeMvpMatrix(width, height, previewHeight, previewWidth);
        rendererStatusListener.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (surfaceTexture == null || renderPaused) {
            return;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        rendererStatusListener.onDrawFrame(previewFrameData, cameraTextureId, previewWidth, previewHeight,
                mvpMatrix, texMatrix, surfaceTexture.getTimestamp());
        rendererStatusListener.onAfterDraw(gl);
    }

    private static float[] identity() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }
}
