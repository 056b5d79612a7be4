/*
 * Lazily created singleton that hands out MMKV key-value stores by ID. init must run first so that
 * MMKV is initialized with the context. Each store is opened once in multi-process mode and cached
 * in a static map, and an empty ID maps to the default store. When encrypted is set, cryptKey is
 * passed as the crypto key.
 */
package app.kvstore;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MmkvManager {
    /**
     * Double-checked locking relies on volatile, so other threads see a fully constructed
     * instance.
     */
    private static volatile MmkvManager instance;
    private boolean encrypted;
    private String cryptKey;
    private static HashMap<String, MMKV> mmkvCache = new HashMap<>();

    public static MmkvManager getInstance() {
        if (instance == null) {
            synchronized (MmkvManager.class) {
                if (instance == null) {
                    instance = new MmkvManager();
                }
            }
        }
        return instance;
    }

    private MmkvManager() {

    }

    /**
     * The first call for an ID opens and caches the store; later calls return the cached object,
     * including for the empty or null ID.
     */
    public MMKV getMmkv(String mmapID) {
        MMKV kv;
        if (mmkvCache.containsKey(mmapID)) {
            kv = mmkvCache.get(mmapID);
        } else {
            kv = initMMKV(mmapID);
            mmkvCache.put(mmapID, kv);
        }
        return kv;
    }

    private MMKV initMMKV(String mmapID) {
        MMKV kv = null;
        if (TextUtils.isEmpty(mmapID)) {
            //mmkv的默认ID
            kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, encrypted ? cryptKey : null);
        } else {
            if (encrypted) {
                //加密
                kv = MMKV.mmkvWithID(mmapID, MMKV.MULTI_PROCESS_MODE, cryptKey);
            } else {
                //不加密
                kv = MMKV.mmkvWithID(mmapID, MMKV.MULTI_PROCESS_MODE);
            }
        }
        return kv;
    }

    public void init(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        String path = contextWeakReference.get().getFilesDir().getAbsolutePath() + "/mmkv";
        MMKV.initialize(contextWeakReference.get());
    }
}
