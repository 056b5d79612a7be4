/*
 * Keeps bullet prop data in one shared, process-wide map keyed by prop id. The data is filled by a
 * ConfigClient.getPropInfo request for ids 1, 2 and 3. The request is sent only while an activity
 * registered through setActivity is still reachable and not finishing, so setActivity must come
 * before preload or getBulletData. Responses are delivered on the Android main thread. release
 * empties the map and drops the activity reference.
 */
package app.bullet;

import android.app.Activity;

import chat.meme.inke.bean.response.BulletResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BulletPropCache {

    private static BulletPropCache instance = new BulletPropCache();

    private String tag = BulletPropCache.class.getName();

    /**
     * Held weakly so the cache does not keep the activity alive. It only gates whether a request
     * may be sent.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Plain HashMap, written only from the main-thread response handler.
     */
    private Map<Integer, BulletResponse.BulletData> bulletMap = new HashMap<>();

    private BulletPropCache(){};

    /**
     * pids is a comma-separated id list, such as "1,2,3".
     */
    private void requestProps(String pids){
        ConfigClient.getInstance().getPropInfo(pids)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new OldResponseSubscriber<BulletResponse>(){
                    @Override
                    public void onResponseSucceed(BulletResponse response) {
                        super.onResponseSucceed(response);
                        // Any missing layer leaves the map untouched, so a later getBulletData
                        // sees it empty and requests again.
                        if (null == response || null == response.data || null == response.data.getProps()) {
                            return;
                        }
                        for (BulletResponse.BulletData row : response.data.getProps()) {
                            // A repeated propid overwrites the earlier row.
                            bulletMap.put(row.propid, row);
                        }
                    }
                });
    }

    private void loadProps(int... pid){
        String prop = "";
        for(int id : pid){
            prop += id + ",";
        }
        if (isActivityGone() || isActivityFinishing()) {
            return;
        }
        requestProps(prop.substring(0, prop.length() - 1));
    }

    public BulletResponse.BulletData getBulletData(int pid){
        // While the map is empty, every call sends a new request and returns null, so callers must
        // tolerate null until the response lands. An id absent from the response also yields null.
        if (bulletMap.isEmpty()) {
            loadProps(1, 2, 3);
            return null;
        }
        return bulletMap.get(pid);
    }

    /**
     * Clears both cache and activity, so a later load needs setActivity again before any request
     * goes out.
     */
    public void release(){
        bulletMap.clear();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    public static BulletPropCache getInstance(){
        return instance;
    }

    private boolean isActivityFinishing() {
        return activityRef != null && activityRef.get() != null && activityRef.get().isFinishing();
    }

    private boolean isActivityGone() {
        return activityRef == null || activityRef.get() == null;
    }

    public void preload() {
        loadProps(1, 2, 3);
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
