/*
 * Keeps naming-rights records per gift id and refreshes them from the server. fetchNamingRights
 * calls ConfigClient on the computation scheduler. On success, updateFromResponse writes the
 * response into the map under mapLock, then every entry is posted to the main handler, where
 * notifyListeners hands it to each registered listener. A non-empty response also clears
 * initialLoadPending and schedules a refetch for the coming Monday 00:00. A failed request leaves
 * the map and flags as they were.
 */
package gift3;

import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.naming_rights.GiftNamingRightsChangeListener;
import chat.meme.inke.gift.naming_rights.model.NamingRights;
import chat.meme.inke.gift.naming_rights.model.NamingRightsResp;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.utils.CommonUtils;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;

import app.scheduler.Schedulers;

/**
 * Process-wide store of naming rights keyed by gift id. Map writes, getNamingRights and
 * hasNamingRights take mapLock. Reads in the notify loop do not.
 */
public class NamingRightsManager {

    /**
     * Written on the computation thread in updateFromResponse and read through
     * isInitialLoadPending; starts true and is cleared only by a non-empty response.
     */
    private volatile boolean initialLoadPending = true;

    private final ArrayMap<Long, NamingRights> namingRightsById = new ArrayMap<>();

    private final ReentrantLock mapLock = new ReentrantLock();

    private final CopyOnWriteArrayList<GiftNamingRightsChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Set when the refresh task runs; after that, scheduleWeeklyRefresh returns at once, so later
     * responses schedule nothing.
     */
    private boolean refreshDone;

    /**
     * Created once and reused, so the same Runnable can be taken off the scheduler before it is
     * posted again.
     */
    private Runnable refreshTask;

    /**
     * The instance is created when InstanceHolder is first initialized, on the first getInstance
     * call, under the JVM's class-initialization locking.
     */
    static class InstanceHolder {
        static NamingRightsManager instance = new NamingRightsManager();
    }


    public static NamingRightsManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Returns the client's observable unsubscribed; fetchNamingRights adds the schedulers and the
     * subscriber.
     */
    public Observable<ResponseWrapper<NamingRightsResp>> observeNamingRightsInfo() {
        return ConfigClient.getInstance().getGiftNamingRightsInfo();
    }


    @Nullable
    public NamingRights getNamingRights(long id) {
        mapLock.lock();
        try {
            return namingRightsById.get(id);
        } finally {
            mapLock.unlock();
        }
    }

    /**
     * Null is ignored, and addIfAbsent keeps a listener from being registered twice, so it gets
     * one callback per notifyListeners call.
     */
    public void addListener(@Nullable GiftNamingRightsChangeListener listener) {
        if (listener == null) {
            return;
        }
        listeners.addIfAbsent(listener);
    }

    public void removeListener(@Nullable GiftNamingRightsChangeListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public boolean hasAnyNamingRights() {
        return !namingRightsById.isEmpty();
    }

    public boolean isInitialLoadPending() {
        return initialLoadPending;
    }

    public void resetInitialLoad() {
        initialLoadPending = true;
    }

    /**
     * A null component or an empty map gives false; the isEmpty test runs before taking the lock
     * as a quick exit.
     */
    public boolean hasNamingRights(IGiftItem component) {
        if (component == null) {
            return false;
        }
        if (namingRightsById.isEmpty()) {
            return false;
        }
        mapLock.lock();
        try {
            return namingRightsById.indexOfKey(component.getId()) >= 0;
        } finally {
            mapLock.unlock();
        }
    }

    public void fetchNamingRights() {
        // Both the request and the result handling run on the computation scheduler.
        observeNamingRightsInfo()
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new ResponseSubscriber<NamingRightsResp>() {
                    @Override public void onResponseSucceed(final NamingRightsResp namingRightsResp) {
                        super.onResponseSucceed(namingRightsResp);
                        updateFromResponse(namingRightsResp);
                        // One Runnable per entry is posted with that entry's key and value
                        // captured now, so listeners get this pass's values even if the map
                        // changes before the post runs. Every entry is announced on each success,
                        // changed or not, and nothing is posted when mainHandler is null. A
                        // response that clears the map announces nothing.
                        if (!namingRightsById.isEmpty()) {
                            for (Map.Entry<Long, NamingRights> entry : namingRightsById.entrySet()) {
                                final Long key = entry.getKey();
                                final NamingRights value = entry.getValue();
                                Handler handler = StreamingApplication.mainHandler;
                                if (handler != null && key != null) {
                                    handler.post(new Runnable() {
                                        @Override public void run() {
                                            notifyListeners(key, value);
                                        }
                                    });
                                }
                            }
                        }
                    }

                    // The failure goes only to the base class; the map, initialLoadPending and any
                    // pending refresh are untouched.
                    @Override public void onResponseFailed(int code, String errorMsg) {
                        super.onResponseFailed(code, errorMsg);
                    }
                });
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so a listener may add or remove listeners
     * during its callback. When called from fetchNamingRights, this runs on the main thread.
     */
    public void notifyListeners(long id, NamingRights namingRights) {
        if (listeners.isEmpty()) {
            return;
        }
        for (GiftNamingRightsChangeListener listener : listeners) {
            listener.onNamingRightChanged(id, namingRights);
        }
    }

    /**
     * A null response, or a null or empty giftTitleInfos list, clears the whole map without
     * touching initialLoadPending, even if activityGiftTitleInfos has entries. Otherwise entries
     * are merged in, and ids missing from this response keep their old records, since the map is
     * not cleared first.
     */
    public void updateFromResponse(@Nullable NamingRightsResp resp) {
        if (resp == null || resp.giftTitleInfos == null || resp.giftTitleInfos.isEmpty()) {
            try {
                mapLock.lock();
                namingRightsById.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mapLock.unlock();
            }
        } else {
            initialLoadPending = false;
            try {
                // Wrapped so a scheduling failure cannot stop the map update below.
                scheduleWeeklyRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mapLock.lock();
                // 活动礼物先标记并放入，普通礼物再按 giftId 覆盖
                if (resp.activityGiftTitleInfos != null && !resp.activityGiftTitleInfos.isEmpty()) {
                    for (NamingRights namingRights : resp.activityGiftTitleInfos) {
                        // Each activity entry gets the response's localized activityContent as
                        // emptyActMsg. A regular entry with the same giftId put later replaces it,
                        // so only activity-only ids keep isPoint and that message.
                        namingRights.isPoint = true;
                        namingRights.emptyActMsg = CommonUtils.localizedTextOrEmpty(resp.activityContent);
                        namingRightsById.put(namingRights.giftId, namingRights);
                    }
                }
                if (resp.giftTitleInfos != null) {
                    for (NamingRights giftInfo : resp.giftTitleInfos) {
                        namingRightsById.put(giftInfo.giftId, giftInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mapLock.unlock();
            }
        }
    }

    private void scheduleWeeklyRefresh() {
        if (refreshDone) {
            return;
        }
        // Device clock corrected by the RTM offset. calendar1 below starts from the same time.
        final long current = RtmRoomManager.getTimeOffset() + System.currentTimeMillis();
        Calendar calendar0 = Calendar.getInstance();
        calendar0.setTimeInMillis(current);
        calendar0.setFirstDayOfWeek(Calendar.MONDAY);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7 whatever the first day of the week is. The
        // corrected time's hour, minute, second and millisecond are kept for the subtraction
        // below.
        int dayOfWeek = calendar0.get(Calendar.DAY_OF_WEEK);
        final int hour = calendar0.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar0.get(Calendar.MINUTE);
        final int second = calendar0.get(Calendar.SECOND);
        final int millisecond = calendar0.get(Calendar.MILLISECOND);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.setTimeInMillis(current);
        // Adds the days to the next Monday, always 1 to 7: Sunday (1) gives 7 - 6 = 1, Wednesday
        // (4) gives 7 - 2 = 5, and Monday (2) gives 7 - 0 = 7, so on a Monday the target is next
        // week's Monday.
        calendar1.add(Calendar.DAY_OF_MONTH, 7 - (dayOfWeek - Calendar.MONDAY + 7) % 7);
        calendar1.set(Calendar.HOUR_OF_DAY, hour);
        calendar1.set(Calendar.MINUTE, minute);
        calendar1.set(Calendar.SECOND, second);
        final long target = calendar1.getTimeInMillis();
        // Subtracting today's time of day turns next week's same time into Monday 00:00. E.g.
        // Wednesday 15:30: target is about 5 days ahead, and minus 15h30m the delay is 4 days
        // 8h30m. calendar1 keeps the milliseconds of current.
        long subValue = Math.abs(target - current - hour * 60 * 60 * 1000 - minute * 60 * 1000 - second * 1000 - millisecond);
        // An existing task is removed before being posted again, so repeated successful responses
        // reschedule it rather than stack copies.
        if (refreshTask != null) {
            StreamingApplication.getAppInstance().getExecutors().getScheduler().remove(refreshTask);
        } else {
            refreshTask = new Runnable() {
                @Override public void run() {
                    refreshDone = true;
                    fetchNamingRights();
                }
            };
        }
        StreamingApplication.getAppInstance().getExecutors().getScheduler().postDelayed(refreshTask, subValue);
    }

}
