/*
 * Keeps one shared manager that reads FaceUnity bundles on a worker thread and holds beauty
 * settings that persist in shared preferences. Public load and set calls post messages with codes
 * 1 to 4 to a handler on its own HandlerThread. The handler reads the bundle bytes, creates items
 * through faceunity and passes the results to the registered FaceEffectListener. Beauty values
 * change through applyParamValue and reach a native item only when applyBeautyParams runs; that
 * call then runs processTrackingState, which drives IFaceEffectCallback through track start,
 * tracking and finish. Effect and magic messages load nothing unless a listener is set when they
 * are handled.
 */
package chat.meme.videosdk.video;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import beauty.BroadcastMessage2;

import chat.meme.inke.log.IKibana;

import com.faceunity.wrapper.faceunity;

import logging.KibanaFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads FaceUnity items on a worker thread and keeps the beauty parameters.
 */
public class FaceEffectManager extends BroadcastMessage2 {

    private static final String TAG = "FaceEffectManager";

    /**
     * Double-checked singleton; volatile, so a thread that reads a non-null reference also sees a
     * fully built manager.
     */
    private static volatile FaceEffectManager instance;
    /**
     * Handle of the effect item the handler thread created last; 0 means none, either a "none"
     * bundle or a failed load. Other threads read it in processTrackingState.
     */
    private int currentEffectItemId;
    /**
     * The listener's effect id, taken just before a new effect load replaces it.
     * processTrackingState uses it to recognise an item whose finish was already handled.
     */
    private int lastEffectItemId;
    private boolean effectFinished;
    /**
     * Set once the finished-and-already-replaced case has been logged, so that log is sent once;
     * cleared at the next track start.
     */
    private boolean callbackFinished;
    /**
     * Written by setGiftEffect and cleared by processTrackingState, which may run on different
     * threads.
     */
    private volatile IFaceEffectCallback effectCallback;
    private FaceEffectListener listener;

    /**
     * True from the first tracking check that sees a nonzero item until the check that reports
     * that item finished.
     */
    private boolean trackStarted;

    /**
     * Called on the handler thread; getCurrentEffectItemId is asked before each effect load, and
     * the other methods receive each load's result.
     */
    public interface FaceEffectListener {
        int getCurrentEffectItemId();

        void onBaseDataLoaded(byte[] data);

        void onBeautyItemLoaded(int beautyItemId);

        void onNewEffectItemLoaded(int newEffectItemHandle);

        void onNewMagicItemLoaded(int newMagicItemId);
    }

    /**
     * Progress of a gift effect; each callback set through setGiftEffect gets onEffectFinish at
     * most once.
     */
    public interface IFaceEffectCallback {

        void onEffectFinish();

        void onTrackStart();

        void onTracking(boolean isTracking);
    }

    public void setListener(FaceEffectListener listener) {
        this.listener = listener;
    }

    /**
     * Absolute app files directory; the beauty, face processor and hand processor bundles are read
     * from its "bundle" subfolder.
     */
    private final String filesDir;
    private HandlerThread handlerThread;

    private Handler handler;

    private Application application;

    private FaceEffectManager(Application application) {
        this.application = application;
        this.filesDir = application.getFilesDir().getAbsolutePath();

        // A single worker thread handles messages one at a time, in the order they were posted.
        handlerThread = new HandlerThread("CreateItemThread");
        handlerThread.start();
        handler = new FaceEffectHandler(handlerThread.getLooper());

        preferences = application.getSharedPreferences("beauty_profile",
                Context.MODE_PRIVATE);
        // Runs after the field initialisers, so stored values or the defaults in loadPreferences
        // replace the defaults declared on the fields.
        loadPreferences();
    }

    /**
     * Reads a whole bundle into memory in 8192-byte chunks, from a file when the name has a slash
     * and from assets otherwise. Returns null on any exception, and the outcome is logged either
     * way.
     */
    private byte[] readBundle(String bundle) {
        IKibana ikibana = KibanaFactory.createKibana(TAG)
                .rootSubFlow("readBundle")
                .addRootInfo("bundle", bundle);

        byte[] buffer = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            long time = SystemClock.elapsedRealtime();
            inputStream = isFilePath(bundle)
                    ? new FileInputStream(new File(bundle))
                    : application.getAssets().open(bundle);
            byteArrayOutputStream = new ByteArrayOutputStream();

            int length;
            byte[] readBuf = new byte[8192];
            while ((length = inputStream.read(readBuf)) != -1) {
                byteArrayOutputStream.write(readBuf, 0, length);
            }
            byteArrayOutputStream.flush();

            buffer = byteArrayOutputStream.toByteArray();
            long lost = SystemClock.elapsedRealtime() - time;
            ikibana.addRootInfo("flow-result", "success")
                    .addRootInfo("read-lost", lost + "ms")
                    .addRootInfo("length", buffer.length);
        } catch (Exception e) {
            ikibana.addRootInfo("flow-result", "failed")
                    .addExceptionInfo(e);
        } finally {
            // Sending in finally reports success and failure alike; the streams are closed after
            // the log is sent.
            ikibana.send();
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
        }
        return buffer;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The application argument is used only by the call that creates the instance; later calls
     * ignore it.
     */
    public static FaceEffectManager getInstance(Application application) {
        if (instance == null) {
            synchronized (FaceEffectManager.class) {
                if (instance == null) {
                    instance = new FaceEffectManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * Stops the item-loading thread and drops the shared instance; the next getInstance builds a
     * new one.
     */
    public void release() {
        // Pending messages are dropped first, so quitSafely stops the thread without loading
        // anything that was still queued.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        synchronized (FaceEffectManager.class) {
            // The shared reference is cleared only if it is still this manager, so a late release
            // of an older manager leaves a newer one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    private float filterLevel = 0.6f;
    private float colorLevel = 0.3f;
    private float blurLevel = 0.5f; // [0.0 - 1.0] -> [0 - 6.0]
    /**
     * Derived value sent to native "blur_level"; it must be recomputed wherever blurLevel changes,
     * e.g. 0.5 gives 3.0.
     */
    private float blurRadius = blurLevel * 6f;
    /**
     * skinDetect, nonskinBlurScale, faceShape and faceShapeLevel are assigned only here and are
     * sent unchanged by applyBeautyParams.
     */
    private int skinDetect = 1;
    private float nonskinBlurScale = 0.45f;
    private float cheekThinning = 0.5f;
    private float eyeEnlarging = 0.4f;
    private float redLevel = 0.2f; // 红润
    private float eyeBright;
    private float toothWhiten;
    private float cheekSmall;
    private int faceShape = 4;
    private float faceShapeLevel = 1.0f;
    private float chinIntensity;
    private float foreheadIntensity;
    private float noseIntensity;
    private float mouthIntensity;
    private float cheekV;
    private float cheekNarrow;
    /**
     * The constructor's loadPreferences replaces this with the stored name, or "fennen5" when none
     * is stored.
     */
    private String filterName = "origin";
    private String aiName;
    private float aiValue;

    /**
     * The "none" sentinel makes loadItemFromMessage return handle 0 without reading any bundle.
     */
    private String effectItemName = "none";
    private String magicItemName = "none";
    private String giftItemName = "none";
    private int filterIndex = 0;
    private int effectIndex = 0;
    private int magicIndex = 0;
    /**
     * Snapshot taken by cacheParams(true); null until the first snapshot, and getCachedParam and
     * getAiBarrier return 0 while it is absent or empty.
     */
    private HashMap<String, Float> paramCache;
    private SharedPreferences preferences = null;

    /**
     * Posts code 3; the handler reads the face processor bundle and passes its bytes, null if
     * reading failed, to onBaseDataLoaded.
     */
    public void loadBaseData() {
        KibanaFactory.createKibana(TAG)
                .rootSubFlow("loadBaseData")
                .addRootInfo("bundle", filesDir + "/bundle/face_beautification.bundle")
                .send();
        handler.sendMessage(Message.obtain(handler, 3));
    }

    /**
     * Posts code 4; the handler creates the beauty item and loads the hand model when it is not
     * yet loaded.
     */
    public void loadBeautyItem() {
        KibanaFactory.createKibana(TAG)
                .rootSubFlow("loadBaseData")
                .addRootInfo("bundle", filesDir + "/bundle/face_beautification.bundle")
                .send();
        handler.sendMessage(Message.obtain(handler, 4));
    }

    public void loadGiftEffect() {
        KibanaFactory.createKibana(TAG)
                .rootSubFlow("loadEffectByGiftItem")
                .addRootInfo("bundle", giftItemName == null ? "null" : giftItemName)
                .send();
        // Gift and effect loads share code 1, so a queued load that has not started is dropped and
        // only the newest is created.
        handler.removeMessages(1);
        handler.sendMessage(Message.obtain(handler, 1, giftItemName));
    }

    /**
     * The callback is stored before posting so that tracking checks report on this gift. No
     * same-name check is made, so each call loads the gift again.
     */
    public void setGiftEffect(String giftId, IFaceEffectCallback effectCallback) {
        this.effectCallback = effectCallback;
        giftItemName = giftId;
        loadGiftEffect();
    }

    public void loadEffectItem() {
        KibanaFactory.createKibana(TAG)
                .rootSubFlow("loadEffectItem")
                .addRootInfo("bundle", effectItemName == null ? "null" : effectItemName)
                .send();
        handler.removeMessages(1);
        handler.sendMessage(Message.obtain(handler, 1, effectItemName));
    }

    public void setEffectItem(final String effectName) {
        // A name equal to the current one is ignored; a null effectName throws here.
        if (effectName.equals(effectItemName)) {
            return;
        }
        effectItemName = effectName;
        loadEffectItem();

        paramsDirty = true;
    }

    /**
     * Posts "none" without changing effectItemName, so a later setEffectItem with the previous
     * name is still skipped as unchanged.
     */
    public void loadNoneEffectItem() {
        KibanaFactory.createKibana(TAG)
                .rootSubFlow("loadNoneEffectItem")
                .addRootInfo("bundle", "none")
                .send();
        handler.removeMessages(1);
        handler.sendMessage(Message.obtain(handler, 1,
                "none"));
    }

    public void loadMagicItem() {
        KibanaFactory.createKibana(TAG)
                .rootSubFlow("loadMagicItem")
                .addRootInfo("bundle", magicItemName == null ? "null" : magicItemName)
                .send();
        // Magic loads use code 2, so they never cancel a pending effect or gift load, and the
        // reverse also holds.
        handler.removeMessages(2);
        handler.sendMessage(Message.obtain(handler, 2, magicItemName));
    }

    public void setMagicItem(final String magicName) {
        if (magicName.equals(magicItemName)) {
            return;
        }
        magicItemName = magicName;
        loadMagicItem();

        paramsDirty = true;
    }

    class FaceEffectHandler extends Handler {

        FaceEffectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    String beauty = filesDir + "/bundle/face_beautification.bundle";
                    byte[] itembeauty = readBundle(beauty);
                    // An unreadable bundle reports 0, as a failed effect load does, so the magic
                    // item that the listener loads next still follows.
                    int itemherat = itembeauty != null ? faceunity.fuCreateItemFromPackage(itembeauty) : 0;
                    if (listener != null) {
                        listener.onBeautyItemLoaded(itemherat);
                    }
                    // The hand processor bundle is read only when the native side reports that
                    // model type as not loaded; the load result is logged.
                    if (faceunity.fuIsAIModelLoaded(8) != 1) {
                        String hand_processor = filesDir + "/bundle/ai_hand_processor.bundle";
                        byte[] arrayGesture = readBundle(hand_processor);
                        if (arrayGesture != null) {
                            int result = faceunity.fuLoadAIModelFromPackage(arrayGesture, 8);
                            KibanaFactory.createKibana(TAG)
                                    .rootSubFlow("fuLoadAIModelFromPackage")
                                    .addRootInfo("hand-result", result)
                                    .send();
                        }
                    }
                    break;
                case 3:
                    String bundle = filesDir + "/bundle/ai_face_processor_lite.bundle";
                    byte[] array = readBundle(bundle);
                    if (listener != null) {
                        listener.onBaseDataLoaded(array);
                    }
                    break;
                // Without a listener nothing is loaded and currentEffectItemId keeps its old
                // value.
                case 1:
                    if (listener != null) {
                        // Taken before the load, so it holds the id of the item that the new
                        // handle replaces.
                        lastEffectItemId = listener.getCurrentEffectItemId();
                        int newEffectItemHandle = loadItemFromMessage(msg);
                        // Checked again because the listener may change on another thread during
                        // the load.
                        if (listener != null) {
                            listener.onNewEffectItemLoaded(newEffectItemHandle);
                        }
                        // Updated after the listener call, so tracking checks see the new handle
                        // only once the listener has it.
                        currentEffectItemId = newEffectItemHandle;
                    }
                    break;
                // Magic handles go to the listener only and play no part in tracking state.
                case 2:
                    if (listener != null) {
                        int newMagicItemId = loadItemFromMessage(msg);
                        if (listener != null) {
                            listener.onNewMagicItemLoaded(newMagicItemId);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns 0 for "none" or for any failure while reading or creating; the early return still
     * runs finally, so "none" is logged as "load item = [none] id = 0".
     */
    private int loadItemFromMessage(Message msg) {
        int itemId = 0;
        String bundle = (String) msg.obj;

        IKibana ikibana = KibanaFactory.createKibana(TAG)
                .rootSubFlow("handleItem")
                .addRootInfo("bundle", bundle);
        InputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            if (bundle.equals("none")) {
                ikibana.addRootInfo("flow-result", "none");
                return 0;
            }
            long time = SystemClock.elapsedRealtime();
            inputStream = isFilePath(bundle)
                    ? new FileInputStream(new File(bundle))
                    : application.getAssets().open(bundle);
            bos = new ByteArrayOutputStream();

            int length;
            byte[] readBuf = new byte[8192];
            while ((length = inputStream.read(readBuf)) != -1) {
                bos.write(readBuf, 0, length);
            }
            bos.flush();

            byte[] array = bos.toByteArray();

            itemId = faceunity.fuCreateItemFromPackage(array);
            long lost = SystemClock.elapsedRealtime() - time;
            ikibana.addRootInfo("flow-result", "success")
                    .addRootInfo("read-lost", lost + "ms")
                    .addRootInfo("length", array.length)
                    .addDetailInfo("item-id", itemId);
        } catch (Exception e) {
            ikibana.addRootInfo("flow-result", "failed")
                    .addExceptionInfo(e);
        } finally {
            ikibana.rootFlowMsg("load item = [" + bundle + "] id = " + itemId)
                    .send();
            closeQuietly(inputStream);
            closeQuietly(bos);
        }
        return itemId;
    }

    /**
     * 对于外部存储的道具 需要使用绝对路径
     */
    private boolean isFilePath(String bundle) {
        // Any slash, even in a relative name, makes the bundle open as a file instead of an asset.
        return bundle.contains("/");
    }

    /**
     * These setters only store the value and mark it dirty; the native side gets it on the next
     * applyBeautyParams.
     */
    public void setAiName(String aiName) {
        this.aiName = aiName;
        paramsDirty = true;
    }

    public void setAiValue(float aiValue) {
        this.aiValue = aiValue;
        paramsDirty = true;
    }

    public void setMagicIndex(int magicIndex) {
        this.magicIndex = magicIndex;
        paramsDirty = true;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
        paramsDirty = true;
    }

    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
        paramsDirty = true;
    }

    /**
     * true copies the current values into the cache, with blur stored as the 0–1 level and aiValue
     * stored as "ai_barrier"; false empties the cache. Both mark parameters dirty.
     */
    public void cacheParams(boolean onOff) {
        if (onOff) {
            if (paramCache == null) {
                paramCache = new HashMap<>();
            }
            paramCache.put("blur_level", blurLevel);
            paramCache.put("color_level", colorLevel);
            paramCache.put("red_level", redLevel);
            paramCache.put("eye_bright", eyeBright);
            paramCache.put("tooth_whiten", toothWhiten);
            paramCache.put("cheek_thinning", cheekThinning);
            paramCache.put("cheek_small", cheekSmall);
            paramCache.put("eye_enlarging", eyeEnlarging);
            paramCache.put("intensity_chin", chinIntensity);
            paramCache.put("intensity_forehead", foreheadIntensity);
            paramCache.put("intensity_nose", noseIntensity);
            paramCache.put("intensity_mouth", mouthIntensity);
            paramCache.put("cheek_v", cheekV);
            paramCache.put("cheek_narrow", cheekNarrow);
            paramCache.put("filter_level", filterLevel);
            paramCache.put("ai_barrier", aiValue);
        } else {
            if (paramCache != null) {
                paramCache.clear();
            }
        }
        paramsDirty = true;
    }

    /**
     * Pushes every stored value to the given item; "blur_level" gets blurRadius on the 0–6 scale,
     * not blurLevel. It then runs the tracking check and logs any native system error code.
     */
    public void applyBeautyParams(int beautyItemId) {
        faceunity.fuItemSetParam(beautyItemId, "filter_level", filterLevel);
        faceunity.fuItemSetParam(beautyItemId, "filter_name", filterName);
        faceunity.fuItemSetParam(beautyItemId, "heavy_blur", 0);
        faceunity.fuItemSetParam(beautyItemId, "blur_type", 2);
        faceunity.fuItemSetParam(beautyItemId, "blur_level", blurRadius);
        faceunity.fuItemSetParam(beautyItemId, "color_level", colorLevel);
        faceunity.fuItemSetParam(beautyItemId, "blur_use_mask", 0);
        faceunity.fuItemSetParam(beautyItemId, "red_level", redLevel);
        faceunity.fuItemSetParam(beautyItemId, "eye_bright", eyeBright);
        faceunity.fuItemSetParam(beautyItemId, "tooth_whiten", toothWhiten);
        faceunity.fuItemSetParam(beautyItemId, "cheek_thinning", cheekThinning);
        faceunity.fuItemSetParam(beautyItemId, "cheek_small", cheekSmall);
        faceunity.fuItemSetParam(beautyItemId, "eye_enlarging", eyeEnlarging);
        faceunity.fuItemSetParam(beautyItemId, "intensity_chin", chinIntensity);
        faceunity.fuItemSetParam(beautyItemId, "intensity_forehead", foreheadIntensity);
        faceunity.fuItemSetParam(beautyItemId, "intensity_nose", noseIntensity);
        faceunity.fuItemSetParam(beautyItemId, "intensity_mouth", mouthIntensity);
        faceunity.fuItemSetParam(beautyItemId, "cheek_v", cheekV);
        faceunity.fuItemSetParam(beautyItemId, "cheek_narrow", cheekNarrow);
        faceunity.fuItemSetParam(beautyItemId, "skin_detect", skinDetect);
        faceunity.fuItemSetParam(beautyItemId, "nonskin_blur_scale", nonskinBlurScale);
        faceunity.fuItemSetParam(beautyItemId, "face_shape", faceShape);
        faceunity.fuItemSetParam(beautyItemId, "face_shape_level", faceShapeLevel);
        // Tracking callbacks are driven each time parameters are applied.
        refreshTracking();

        int error = faceunity.fuGetSystemError();
        if (error != 0) {
            KibanaFactory.createKibana("FaceEffectManager")
                    .rootSubFlow("updateBeautyParams")
                    .rootFlowMsg(faceunity.fuGetSystemErrorString(error))
                    .addRootInfo("error-code", error)
                    .send();
        }
    }

    /**
     * Set true by each setter of beauty, filter, effect or magic state, by loadPreferences and by
     * resetState; volatile so the write is seen across threads.
     */
    private volatile boolean paramsDirty = true;

    /**
     * Stores one value without touching native state. An empty or null key returns before marking
     * parameters dirty; an unknown key is logged yet still marks them dirty.
     */
    public void applyParamValue(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            Log.w(TAG, "updateParamValue: paramName can NOT be NULL!");
            return;
        }
        switch (key) {
            case "blur_level":
                blurLevel = value;
                // Keeps the radius in step, e.g. 0.8 gives 4.8.
                blurRadius = blurLevel * 6f;
                break;
            case "color_level":
                colorLevel = value;
                break;
            case "red_level":
                redLevel = value;
                break;
            case "eye_bright":
                eyeBright = value;
                break;
            case "tooth_whiten":
                toothWhiten = value;
                break;
            case "cheek_thinning":
                cheekThinning = value;
                break;
            case "cheek_small":
                cheekSmall = value;
                break;
            case "eye_enlarging":
                eyeEnlarging = value;
                break;
            case "intensity_chin":
                chinIntensity = value;
                break;
            case "intensity_forehead":
                foreheadIntensity = value;
                break;
            case "intensity_nose":
                noseIntensity = value;
                break;
            case "intensity_mouth":
                mouthIntensity = value;
                break;
            case "cheek_v":
                cheekV = value;
                break;
            case "cheek_narrow":
                cheekNarrow = value;
                break;
            case "filter_level":
                filterLevel = value;
                break;
            default:
                Log.w(TAG, "updateParamValue: not support param: " + key);
                break;
        }
        paramsDirty = true;
    }

    /**
     * Reads the snapshot, not the live aiValue; 0 when no snapshot exists.
     */
    public float getAiBarrier() {
        if (paramCache == null || paramCache.isEmpty()) {
            return 0f;
        }
        Float value = paramCache.get("ai_barrier");
        return value == null ? 0f : value;
    }

    /**
     * Accepts the same keys as applyParamValue; "blur_level" returns the 0–1 level, not the
     * radius, and unknown or empty keys return 0.
     */
    public float getParamValue(String key) {
        if (TextUtils.isEmpty(key)) {
            Log.w(TAG, "getParamValue: paramName can NOT be NULL!");
            return 0f;
        } else {
            if ("blur_level".equals(key)) {
                return blurLevel;
            } else if ("color_level".equals(key)) {
                return colorLevel;
            } else if ("red_level".equals(key)) {
                return redLevel;
            } else if ("eye_bright".equals(key)) {
                return eyeBright;
            } else if ("tooth_whiten".equals(key)) {
                return toothWhiten;
            } else if ("cheek_thinning".equals(key)) {
                return cheekThinning;
            } else if ("cheek_small".equals(key)) {
                return cheekSmall;
            } else if ("eye_enlarging".equals(key)) {
                return eyeEnlarging;
            } else if ("intensity_chin".equals(key)) {
                return chinIntensity;
            } else if ("intensity_forehead".equals(key)) {
                return foreheadIntensity;
            } else if ("intensity_nose".equals(key)) {
                return noseIntensity;
            } else if ("intensity_mouth".equals(key)) {
                return mouthIntensity;
            } else if ("cheek_v".equals(key)) {
                return cheekV;
            } else if ("cheek_narrow".equals(key)) {
                return cheekNarrow;
            } else if ("filter_level".equals(key)) {
                return filterLevel;
            } else {
                Log.w(TAG, "getParamValue: not support param: " + key);
                return 0f;
            }
        }
    }

    /**
     * A key missing from the snapshot returns 0, the same as having no snapshot.
     */
    public float getCachedParam(String key) {
        if (paramCache == null || paramCache.isEmpty()) {
            return 0f;
        }
        Float value = paramCache.get(key);
        return value == null ? 0f : value;
    }

    /**
     * Newer keys take precedence; when one is absent, the older "pref_" key is read instead. Some
     * defaults here differ from the field initialisers (cheekThinning 0.2, eyeEnlarging 0.0), and
     * these defaults are the ones in effect after construction.
     */
    public void loadPreferences() {
        filterIndex = preferences.getInt("pref_filter_index", 0);
        filterName = preferences.getString("filter_name", "fennen5");

        if (preferences.contains("blur_level")) {
            blurLevel = preferences.getFloat("blur_level", 0.5f); // blurlevel： 0-1.0
        } else {
            blurLevel = preferences.getFloat("pref_skin_level", 0.5f);
            // Only the older skin level is clamped, e.g. a stored 2.0 becomes 1.0 and gives radius
            // 6.0.
            if (blurLevel > 1.0f) {
                blurLevel = 1.0f;
            }
        }
        blurRadius = blurLevel * 6f;

        if (preferences.contains("color_level")) {
            colorLevel = preferences.getFloat("color_level", 0.3f);
        } else {
            colorLevel = preferences.getFloat("pref_color_level", 0.3f);
        }

        if (preferences.contains("cheek_thinning")) {
            cheekThinning = preferences.getFloat("cheek_thinning", 0.2f);
        } else {
            cheekThinning = preferences.getFloat("pref_thin_level", 0.2f);
        }

        if (preferences.contains("eye_enlarging")) {
            eyeEnlarging = preferences.getFloat("eye_enlarging", 0.0f);
        } else {
            eyeEnlarging = preferences.getFloat("pref_enlarge_level", 0.0f);
        }

        redLevel = preferences.getFloat("red_level", 0.2f);
        eyeBright = preferences.getFloat("eye_bright", 0.4f);
        toothWhiten = preferences.getFloat("tooth_whiten", 0.6f);
        cheekSmall = preferences.getFloat("cheek_small", 0.0f);
        chinIntensity = preferences.getFloat("intensity_chin", 0.5f);
        foreheadIntensity = preferences.getFloat("intensity_forehead", 0.5f);
        noseIntensity = preferences.getFloat("intensity_nose", 0.4f);
        mouthIntensity = preferences.getFloat("intensity_mouth", 0.5f);
        cheekV = preferences.getFloat("cheek_v", 0f);
        cheekNarrow = preferences.getFloat("cheek_narrow", 0.0f);
        filterLevel = preferences.getFloat("filter_level", 0.6f);
        aiName = preferences.getString("pref_ai", "ziran3_2");
        aiValue = preferences.getFloat("pref_ai_value", 1f);

        // An index of -1 falls back to 0.
        if (effectIndex == -1) {
            effectIndex = 0;
        }

        paramsDirty = true;
    }

    /**
     * Writes only the newer key names, so the next loadPreferences takes the first branch of each
     * fallback. Indexes are not saved, and apply writes asynchronously.
     */
    public void savePreferences() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("filter_name", filterName);
        editor.putFloat("blur_level", blurLevel);
        editor.putFloat("color_level", colorLevel);
        editor.putFloat("cheek_thinning", cheekThinning);
        editor.putFloat("eye_enlarging", eyeEnlarging);
        editor.putFloat("red_level", redLevel);
        editor.putFloat("eye_bright", eyeBright);
        editor.putFloat("tooth_whiten", toothWhiten);
        editor.putFloat("cheek_small", cheekSmall);
        editor.putFloat("intensity_chin", chinIntensity);
        editor.putFloat("intensity_forehead", foreheadIntensity);
        editor.putFloat("intensity_nose", noseIntensity);
        editor.putFloat("intensity_mouth", mouthIntensity);
        editor.putFloat("cheek_v", cheekV);
        editor.putFloat("cheek_narrow", cheekNarrow);
        editor.putFloat("filter_level", filterLevel);
        editor.putString("pref_ai", aiName);
        editor.putFloat("pref_ai_value", aiValue);
        editor.apply();
    }

    public String getFilesDir() {
        return filesDir;
    }

    public String getAiName() {
        return aiName;
    }

    public float getAiValue() {
        return aiValue;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getMagicIndex() {
        return magicIndex;
    }

    public float getFilterLevel() {
        return filterLevel;
    }

    public String getFilterName() {
        return filterName;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public boolean hasListener() {
        return listener != null;
    }

    /**
     * Decides whether the current effect has finished and calls back accordingly. Example: a gift
     * loads as id 5 after id 0; the first check sees hasFinish 0 and calls onTrackStart and
     * onTracking; a later check sees hasFinish 1, takes the callback out, resets trackStarted and
     * calls onEffectFinish. With force true the effect counts as finished.
     */
    public void processTrackingState(boolean force) {
        // snapshot of the current item; the field may be changed by the handler thread
        int effectItemId = currentEffectItemId;
        effectFinished = effectItemId == 0 // no item exists
                || faceunity.fuItemGetParam(effectItemId, "hasFinish") == 1 // item finish
                || force;
        if (effectCallback != null) {
            // The handle was cleared during this check, so the effect is treated as finished.
            if (effectItemId != currentEffectItemId && currentEffectItemId == 0) {
                effectFinished = true;
                KibanaFactory.createKibana(TAG)
                        .rootSubFlow("processEffectCallback")
                        .rootFlowMsg("fix finish state")
                        .addRootInfo("lastEffectItemId", lastEffectItemId)
                        .addRootInfo("currentEffectItem", currentEffectItemId)
                        .send();
            }

            // The finished item is the one a newer load replaced, so the callback is kept for the
            // new item and only a one-time log is sent.
            if (effectFinished
                    && lastEffectItemId != 0
                    && lastEffectItemId == effectItemId) {
                if (!callbackFinished) {
                    callbackFinished = true;
                    KibanaFactory.createKibana(TAG)
                            .rootSubFlow("processEffectCallback")
                            .rootFlowMsg("current effect item has callback finish")
                            .addRootInfo("lastEffectItemId", lastEffectItemId)
                            .addRootInfo("currentEffectItem", currentEffectItemId)
                            .send();
                }
            } else {
                // The callback is cleared before it is called, so onEffectFinish fires at most
                // once per callback set.
                IFaceEffectCallback finishCallback = null;
                if (effectFinished && effectItemId != 0) {
                    finishCallback = effectCallback;
                    effectCallback = null;
                }

                // If the item is already finished on its first check, the callback was taken
                // above, so onTrackStart is skipped and only onEffectFinish runs.
                if (!trackStarted && effectItemId != 0) {
                    trackStarted = true;
                    callbackFinished = false;
                    if (effectCallback != null) {
                        effectCallback.onTrackStart();
                    }
                }

                if (!effectFinished && effectCallback != null) {
                    effectCallback.onTracking(faceunity.fuIsTracking() != 0);
                }

                if (effectFinished && effectItemId != 0) {
                    trackStarted = false;
                    if (finishCallback != null) {
                        finishCallback.onEffectFinish();
                    }
                }
            }
        }
    }

    private void refreshTracking() {
        processTrackingState(false);
    }

    /**
     * Clears names and indexes without posting any load, so the next setEffectItem or setMagicItem
     * with any name other than "none" loads again; giftItemName is left unchanged.
     */
    public void resetState() {
        effectItemName = "none";
        magicItemName = "none";
        magicIndex = 0;
        effectIndex = 0;
        paramsDirty = true;
    }
}
