// Stand-in for FaceUnity's beauty renderer (com.faceunity.wrapper.faceunity, not served; a native
// face tracker and renderer). A plain stand-in: its licence check always refuses; items and AI models are kept by handle, item
// parameters are stored and read back, and rendering returns the input texture unchanged; no face
// is tracked.
package com.faceunity.wrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class faceunity {
    private static boolean libraryInit;
    private static int nextItem;
    private static final Map<Integer, Map<String, Object>> items = new HashMap<>();
    private static final Set<Integer> aiModels = new HashSet<>();

    private faceunity() {
    }

    /** The licence check: no auth package can be verified here, so the set-up always fails. */
    public static synchronized int fuSetup(byte[] data, byte[] authPackage) {
        libraryInit = false;
        return 0;
    }

    public static synchronized int fuIsLibraryInit() {
        return libraryInit ? 1 : 0;
    }

    public static synchronized void fuDestroyLibData() {
        libraryInit = false;
        items.clear();
        aiModels.clear();
    }

    public static int fuCreateEGLContext() {
        return 1;
    }

    public static void fuReleaseEGLContext() {
    }

    public static void fuOnDeviceLost() {
    }

    public static void fuSetUseTexAsync(int use) {
    }

    public static int fuSetMaxFaces(int maxFaces) {
        return 1;
    }

    public static void fuSetDefaultRotationMode(int rotationMode) {
    }

    public static synchronized int fuLoadAIModelFromPackage(byte[] data, int type) {
        aiModels.add(type);
        return 1;
    }

    public static synchronized int fuIsAIModelLoaded(int type) {
        return aiModels.contains(type) ? 1 : 0;
    }

    /** Gives the new item's handle (never 0). */
    public static synchronized int fuCreateItemFromPackage(byte[] data) {
        nextItem++;
        items.put(nextItem, new HashMap<>());
        return nextItem;
    }

    public static synchronized void fuDestroyItem(int item) {
        items.remove(item);
    }

    public static synchronized void fuDestroyAllItems() {
        items.clear();
    }

    private static synchronized int setParam(int item, String name, Object value) {
        Map<String, Object> params = items.get(item);
        if (params == null) {
            return 0;
        }
        params.put(name, value);
        return 1;
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return setParam(item, name, value);
    }

    public static int fuItemSetParam(int item, String name, float value) {
        return setParam(item, name, (double) value);
    }

    public static int fuItemSetParam(int item, String name, int value) {
        return setParam(item, name, (double) value);
    }

    public static int fuItemSetParam(int item, String name, String value) {
        return setParam(item, name, value);
    }

    /** A number set on the item, or 0. */
    public static synchronized double fuItemGetParam(int item, String name) {
        Map<String, Object> params = items.get(item);
        Object value = params == null ? null : params.get(name);
        return value instanceof Double ? (Double) value : 0;
    }

    /** Renders the items over the frame: here the frame's texture comes back as it was. */
    public static int fuDualInputToTexture(byte[] image, int textureId, int flags, int width, int height,
                                           int frameId, int[] items) {
        return textureId;
    }

    /** No face is tracked. */
    public static int fuIsTracking() {
        return 0;
    }

    public static int fuGetSystemError() {
        return 0;
    }

    public static String fuGetSystemErrorString(int error) {
        return "error " + error;
    }
}
