/*
 * Drives the faceunity native library for face and effect items. initEngine sets the library up
 * once and loads the AI model. The setters record item handles in a three-slot array and reset the
 * default rotation mode. renderToTexture passes that array to the library for each frame. The
 * rotation mode comes from the deviceOrientation, cameraFacing and sensorRotation fields, and
 * setMainItem updates the first two. release destroys all items and zeros every slot.
 */
package app.beauty;

import chat.meme.inke.log.IKibana;

import com.faceunity.wrapper.faceunity;

import logging.KibanaFactory;

public class FaceUnityProcessor {
    private int faceItemId = 0;
    private int effectItemId = 0;
    private int mainItemId = 0;
    /**
     * Slot 0 holds the face item, slot 1 the effect item and slot 2 the main item; all three are
     * passed together when rendering.
     */
    private final int[] itemHandles = new int[3];
    private int deviceOrientation = 270;
    private int cameraFacing = 1; // 1 = front camera
    /**
     * No method here changes it, so it stays 90.
     */
    private int sensorRotation = 90;

    public void initEngine(byte[] aiModelData) {
        // The library reports itself initialized, so a second call does nothing.
        if (isInitialized()) return;

        // A null model skips all setup.
        if (aiModelData != null) {
            faceunity.fuCreateEGLContext();
            byte[] signKey = HashSearch.searchBytes();
            faceunity.fuSetup(new byte[0], signKey);
            faceunity.fuReleaseEGLContext();

            IKibana kibana = KibanaFactory.createKibana("FaceUnity").rootSubFlow("initEngine");
            // The model is loaded only when not already loaded, and its result is logged only
            // then.
            if (faceunity.fuIsAIModelLoaded(1024) != 1) {
                int result = faceunity.fuLoadAIModelFromPackage(aiModelData, 1024);
                kibana.addRootInfo("face-result", result);
            }

            faceunity.fuSetMaxFaces(1);
            // With the defaults (270, front camera, sensor 90) this yields 90 / 90 = 1.
            int rotationMode = computeRotationMode();
            faceunity.fuSetDefaultRotationMode(rotationMode);
            kibana.send();
        }
    }

    public void release() {
        try {
            faceunity.fuDestroyAllItems();
            effectItemId = mainItemId = itemHandles[1] = itemHandles[2] = 0;
            // Goes through the setter so faceItemId is reset along with slot 0.
            setFaceItemId(0);
        } catch (Exception e) { /* ignore */ }
        // Each teardown step has its own try so a failure does not skip the rest; the last one
        // catches Throwable, errors included.
        try {
            faceunity.fuOnDeviceLost();
        } catch (Exception e) { /* ignore */ }
        try {
            faceunity.fuDestroyLibData();
        } catch (Throwable e) { /* ignore */ }
    }

    // Maps device orientation, camera facing and sensor rotation to a FaceUnity rotation mode (0-3).
    private int computeRotationMode() {
        int mode = 0;
        int cameraFacingVal = this.cameraFacing;
        int sensorRotationVal = this.sensorRotation;
        if (deviceOrientation == 270) {
            if (cameraFacingVal == 1) {
                return sensorRotationVal / 90;
            }
            // Back camera at 270: sensor 180 gives 0, sensor 0 gives 2, sensor 90 gives 1.
            if (sensorRotationVal == 180) return 0;
            if (sensorRotationVal != 0) return sensorRotationVal / 90;
            return 2;
        } else if (deviceOrientation == 90) {
            // Back camera at 90: sensor 90 gives 3, 270 gives 1, 0 gives 0, 180 gives 2.
            if (cameraFacingVal == 0) {
                if (sensorRotationVal == 90) return 3;
                if (sensorRotationVal == 270) return 1;
                return sensorRotationVal / 90;
            }
            // Front camera at 90: 0 gives 2, 90 gives 3, 180 gives 0, 270 gives 1.
            if (sensorRotationVal == 0) return 2;
            if (sensorRotationVal == 90) return 3;
            return (sensorRotationVal == 180) ? 0 : 1;
        }
        return mode;
    }

    public void setFaceItemId(int id) {
        this.faceItemId = id;
        itemHandles[0] = id;
    }

    public void setEffectItem(int id, int rotationAngle) {
        int rotationMode = computeRotationMode();
        faceunity.fuSetDefaultRotationMode(rotationMode);
        // An id of 0 skips the parameters but is still stored, clearing slot 1.
        if (id != 0) {
            faceunity.fuItemSetParam(id, "isAndroid", 1.0d);
            // Example: an angle of 90 is sent as 270.
            faceunity.fuItemSetParam(id, "rotationAngle", 360 - rotationAngle);
        }
        this.effectItemId = id;
        itemHandles[1] = id;
    }

    public void setMainItem(int id, int deviceOrientation, int cameraFacing) {
        this.cameraFacing = cameraFacing;
        this.deviceOrientation = deviceOrientation;
        int rotationMode = computeRotationMode();
        faceunity.fuSetDefaultRotationMode(rotationMode);
        if (id != 0) {
            faceunity.fuItemSetParam(id, "isAndroid", 1.0d);
            // Example: mode 1 sends 90.
            faceunity.fuItemSetParam(id, "rotationAngle", rotationMode * 90);
            faceunity.fuItemSetParam(id, "is_front_camera", (double) (this.cameraFacing == 0 ? 0 : 1));
            // The flips are 1.0 for the back camera (0) and 0.0 otherwise, the inverse of
            // is_front_camera.
            double flipVal = this.cameraFacing == 0 ? 1.0d : 0.0d;
            faceunity.fuItemSetParam(id, "is3DFlipH", flipVal);
            faceunity.fuItemSetParam(id, "loc_y_flip", flipVal);
            faceunity.fuItemSetParam(id, "loc_x_flip", flipVal);
            faceunity.fuItemSetParam(id, "camera_change", 1.0d);
        }
        // The old main item is destroyed only when a different id replaces it, including 0;
        // setting the same id again keeps it.
        if (mainItemId != 0 && mainItemId != id) {
            faceunity.fuDestroyItem(mainItemId);
        }
        this.mainItemId = id;
        itemHandles[2] = id;
    }

    private boolean isInitialized() {
        return faceunity.fuIsLibraryInit() == 1;
    }

    public int getFaceItemId() {
        return faceItemId;
    }

    public int getEffectItemId() {
        return effectItemId;
    }

    public int renderToTexture(byte[] data, int textureId, int width, int height, int frameId) {
        try {
            return faceunity.fuDualInputToTexture(data, textureId, 3, width, height, frameId, itemHandles);
        } catch (Throwable e) {
            // Any Throwable returns the input texture, so the caller still has a texture to draw.
            return textureId;
        }
    }
}
