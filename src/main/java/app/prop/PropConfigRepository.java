/*
 * Keeps one shared table of prop configurations, keyed by prop id and built lazily.
 * fetchPropConfigs returns the network observable. Its response goes to parsePropConfigs, which
 * decodes the list, builds a new map, publishes it through a volatile field and then sets loaded.
 * getPropConfig reads the published map without locking and returns null until a non-empty list
 * has been parsed.
 */
package app.prop;

import android.util.Log;

import androidx.annotation.Nullable;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.model.FpnnListResponse;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.prop.PropConfig;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class PropConfigRepository {
    private volatile static PropConfigRepository instance;
    private static final String TAG = "h";
    private volatile HashMap<Long, PropConfig> configMap;
    private volatile boolean loaded;

    public static PropConfigRepository getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // volatile field makes the constructed object visible to other threads.
        if (instance == null) {
            synchronized (PropConfigRepository.class) {
                if (instance == null) {
                    instance = new PropConfigRepository();
                }
            }
        }

        return instance;
    }

    private PropConfigRepository() {

    }

    @Nullable
    public PropConfig getPropConfig(long prop_id) {
        // Copying the field into a local means the null check and the lookup use the same map,
        // even if parsePropConfigs swaps in a new one at the same time.
        HashMap<Long, PropConfig> configMap = this.configMap;
        if (configMap == null) {
            return null;
        }

        return configMap.get(prop_id);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Observable<ObjectReturn<FpnnListResponse<PropConfig>>> fetchPropConfigs() {
        if (FpnnClient.getInstance() == null) {
            // Callers get null rather than an observable when no client exists, so they must check
            // before subscribing.
            return null;
        }

        return FpnnClient.getInstance().getPropListConfig(new FpnnSecureRequest<>(new SecureParams()));
    }

    public synchronized void parsePropConfigs(ObjectReturn<FpnnListResponse<PropConfig>> res) {
        if (res == null) {
            Log.w(TAG, "parsePropConfig: ObjectReturn<FpnnListResponse<PropConfig>> is null");
            return;
        }

        FpnnListResponse<PropConfig> obj = null;
        try {
            obj = res.getResultObj(new TypeToken<FpnnListResponse<PropConfig>>() {
            }.getType());
        } catch (Exception e) {
            Log.w(TAG, "parsePropConfig: ", e);
        }

        if (obj == null) {
            Log.w(TAG, "parsePropConfig: FpnnListResponse<PropConfig> getList()");
            return;
        }

        List<PropConfig> l = obj.getList();

        // A null or empty list keeps the previously published map, yet loaded still becomes true
        // below.
        if (l != null && l.size() > 0) {
            HashMap<Long, PropConfig> configMap = new HashMap<>();

            for (PropConfig c : l) {
                // With duplicate ids the later entry in the list replaces the earlier one.
                configMap.put(c.getId(), c);
            }

            // The map is fully filled before this assignment, so readers never see a half-built
            // table.
            this.configMap = configMap;
        }

        loaded = true;
    }

}
