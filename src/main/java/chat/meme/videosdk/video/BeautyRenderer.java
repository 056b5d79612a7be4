/*
 * Runs face beautification on camera frames by combining a FaceUnityProcessor, which renders, with
 * a shared FaceEffectManager, which loads resources and supplies beauty parameters.
 * bindSurfaceView registers a listener and starts asynchronous loading. The callbacks form a
 * chain: base data initialises the engine and requests the beauty item, and the beauty item is
 * stored and then requests the magic item. Most callbacks hop onto the GL thread through
 * queueEvent before touching the processor. processFrame pushes the manager's beauty params and
 * renders each frame with a running counter. Effect index and intensity are kept in fields so they
 * can be reapplied when a new magic item arrives.
 */
package chat.meme.videosdk.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.faceunity.wrapper.faceunity;

import app.beauty.FaceUnityProcessor;

public class BeautyRenderer {
    /**
     * Handle of the latest magic item, passed to setMainItem together with effectIndex and
     * intensity.
     */
    private int magicItemId;
    private GLSurfaceView surfaceView;
    private FaceUnityProcessor faceHandler;
    /**
     * Counter handed to renderToTexture; it is reset to 0 on each bind and post-incremented per
     * frame, so the first frame after binding gets 0.
     */
    private int frameIndex;
    private FaceEffectManager effectManager;
    /**
     * Read only inside bindSurfaceView to decide whether to request the effect item, so changing
     * it takes effect at the next bind.
     */
    private boolean beautyEnabled = true;
    private int intensity = 1;
    private int effectIndex;

    public BeautyRenderer(Context context) {
        initialize(context);
    }

    private void initialize(Context context) {
        faceHandler = new FaceUnityProcessor();
        // An Activity yields its Application directly; any other context is cast from its
        // application context.
        if (context instanceof Activity) {
            effectManager = FaceEffectManager.getInstance(((Activity) context).getApplication()
            );
        } else {
            effectManager = FaceEffectManager.getInstance(((Application) context.getApplicationContext()));
        }
    }

    /**
     * Queues setMainItem onto the GL thread. With no surface view bound, the update is dropped,
     * but the values stay in fields and are reapplied by onNewMagicItemLoaded. magicItemId is read
     * when the runnable runs, not when it is queued.
     */
    private void queueItemUpdate(int effectIndex, int intensity) {
        if (surfaceView != null) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (faceHandler != null) {
                        faceHandler.setMainItem(magicItemId, effectIndex, intensity);
                    }
                }
            });
        }
    }

    public int processFrame(final byte[] data, int width, int height, int rotation) {
        if (effectManager != null && faceHandler != null) {
            // Beauty params are applied to the face item before every render, so manager changes
            // show on the next frame.
            effectManager.applyBeautyParams(faceHandler.getFaceItemId());
        }

        // Returns whatever renderToTexture produces for this frame.
        return faceHandler.renderToTexture(data, width, height, rotation, frameIndex++);
    }

    public void bindSurfaceView(final GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        if (faceHandler != null && effectManager != null) {
            faceunity.fuSetUseTexAsync(1);
            // Restart frame numbering for the newly bound surface.
            frameIndex = 0;
            effectManager.setListener(new FaceEffectManager.FaceEffectListener() {
                @Override
                public void onBaseDataLoaded(final byte[] data) {
                    if (surfaceView != null) {
                        surfaceView.queueEvent(() -> onBaseDataReady(data));
                    }
                }

                @Override
                public void onNewEffectItemLoaded(int itemHandle) {
                    // If a different effect item replaces a nonzero current one, the old handle is
                    // destroyed on the GL thread. For example, current 5 and new 7 queues
                    // destroy(5). If new equals current 5, nothing is destroyed. The new handle is
                    // set right away on the callback's thread.
                    int handle = faceHandler != null ? faceHandler.getEffectItemId() : 0;
                    if (surfaceView != null && handle != 0 && itemHandle != handle && faceHandler != null) {
                        surfaceView.queueEvent(() -> destroyItem(handle));
                    }
                    if (faceHandler != null) {
                        faceHandler.setEffectItem(itemHandle, 0);
                    }
                }

                @Override
                public void onBeautyItemLoaded(final int itemHandle) {
                    if (surfaceView != null) {
                        surfaceView.queueEvent(() -> onBeautyItemReady(itemHandle));
                    }
                }

                private void onBeautyItemReady(int itemHandle) {
                    if (faceHandler != null) {
                        faceHandler.setFaceItemId(itemHandle);
                    }
                    //加载美颜后加载贴纸
                    if (effectManager != null) {
                        effectManager.loadMagicItem();
                    }
                }

                private void onBaseDataReady(byte[] data) {
                    if (faceHandler != null) {
                        faceHandler.initEngine(data);
                    }
                    effectManager.loadBeautyItem();
                }

                @Override
                public void onNewMagicItemLoaded(int itemHandle) {
                    // Stored before queueing so the queued setMainItem picks up this handle.
                    magicItemId = itemHandle;
                    queueItemUpdate(effectIndex, intensity);
                }

                private static void destroyItem(final int id) {
                    faceunity.fuDestroyItem(id);
                }

                @Override
                public int getCurrentEffectItemId() {
                    return faceHandler == null ? 0 : faceHandler.getEffectItemId();
                }
            });
            // Starts the load chain; the effect item is requested only when beauty is enabled.
            effectManager.loadBaseData();
            if (beautyEnabled) effectManager.loadEffectItem();
        }
    }

    /**
     * When the manager has a handler, processor teardown is posted there and runs after work
     * already queued on it; otherwise it runs at once. The listener is then cleared so later load
     * results no longer reach this renderer.
     */
    public void release() {
        if (faceHandler != null) {
            if (effectManager != null && effectManager.getHandler() != null) {
                effectManager.getHandler().post(() -> destroyHandler());
            } else {
                faceHandler.release();
            }
        }

        if (effectManager != null) {
            effectManager.setListener(null);
        }
    }

    /**
     * Takes intensity first but forwards (effectIndex, intensity); both are stored before queueing
     * so a later magic item reuses them.
     */
    public void setEffectConfig(final int intensity, final int effectIndex) {
        this.effectIndex = effectIndex;
        this.intensity = intensity;
        queueItemUpdate(effectIndex, intensity);
    }

    private void destroyHandler() {
        faceHandler.release();
    }


    /**
     * Passes FaceUnity's error code and its message lookup straight through.
     */
    public int getSystemError() {
        return faceunity.fuGetSystemError();
    }

    public String getSystemErrorString(int error) {
        return faceunity.fuGetSystemErrorString(error);
    }

    public void setBeautyEnabled(boolean beautyEnabled) {
        this.beautyEnabled = beautyEnabled;
    }
}
