/*
 * Tracks each free gift's sent count and runs a per-gift countdown until the next free send is
 * available. Server state arrives through onStateGot and is cached in responses by gift id.
 * checkFreeGift starts a timer only when the lifecycle is resumed, the gift pool is initialized
 * and the pool lists the gift as free. Each timer reports to the listener registered under the
 * same gift id. On pause, running timers are paused and their remaining seconds saved to
 * FreeGiftTable; on resume or a new state, restoreCountdown reads that value back so the countdown
 * continues instead of being recomputed from the last send time.
 */
package chat.meme.inke.gift.free;

import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import chat.meme.inke.gift.FreeGiftResponse;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.FreeGiftTable;
import chat.meme.inke.gift.db.FreeGiftTableAdapter;
import chat.meme.inke.gift.db.GiftBagDbMigrations;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.timer.BaseTimer;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import app.geom.IntTriple;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import gift.GiftPoolManager;
import app.model.LongHolderD;
import gift2.BooleanHolder;
import utils.CursorUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeGiftMgr implements FreeGiftContract.IFreeGiftCallback, LifecycleObserver {
    /**
     * Latest state per gift id, replaced by each onStateGot and changed in place by recordSend and
     * the countdown code.
     */
    private final ConcurrentHashMap<Long, FreeGiftResponse> responses = new ConcurrentHashMap<>();
    /**
     * Holds at most one listener per gift id. The timer looks it up on every tick, so a listener
     * added after the start still receives ticks.
     */
    private final LongSparseArray<FreeGiftTimerListener> listeners = new LongSparseArray<>();
    private Lifecycle lifecycle;
    private FreeGiftPresenter presenter;
    /**
     * Running countdown per gift id. recordSend removes an entry, startCountdown cancels and
     * replaces one, and cancelTimers empties the map.
     */
    private final LongSparseArray<BaseTimer> timers = new LongSparseArray<>();
    private static volatile FreeGiftMgr instance;
    /**
     * True between onResume and onPause, and false until the first onResume. checkFreeGift starts
     * no countdown while it is false.
     */
    private volatile boolean resumed;

    private FreeGiftMgr() {

    }

    /**
     * Double-checked locking: the volatile field makes the instance created inside the lock
     * visible to threads that skip the lock.
     */
    public static FreeGiftMgr getInstance() {
        if (instance == null) {
            synchronized (FreeGiftMgr.class) {
                if (instance == null) {
                    instance = new FreeGiftMgr();
                }
            }
        }
        return instance;
    }

    public FreeGiftResponse getResponse(long giftId) {
        return responses.get(giftId) != null ? responses.get(giftId) : null;
    }

    /**
     * Records one free send: the old timer is cancelled, count rises by one and the last send time
     * becomes now in seconds, so the next computeFreeGiftInfo measures the interval from this
     * send. The cached countdown and stored row are discarded so they cannot override that new
     * time. A gift without cached state is ignored.
     */
    public synchronized void recordSend(long giftId) {
        FreeGiftResponse response = responses.get(giftId);
        if (response == null || response.getGiftId() != giftId) {
            return;
        }
        BaseTimer oldTimer = timers.get(giftId);
        if (oldTimer != null) {
            oldTimer.cancel();
            timers.remove(giftId);
        }
        response.setCount(response.getCount() + 1);
        response.setLastSendTime((int) (System.currentTimeMillis() / 1000));
        response.setCachedCountdownSec(-1);
        SQLite.delete(FreeGiftTable.class)
                .where(FreeGiftTableAdapter.giftIdProperty.eq(giftId))
                .execute();
        checkFreeGift(response);
        postGiftChanged(giftId);
    }

    /**
     * A null lifecycle is ignored, and only the last bound lifecycle is detached in onDestroy.
     */
    public void bindLifecycle(Lifecycle lifecycle) {
        if (lifecycle == null) {
            return;
        }
        lifecycle.addObserver(this);
        this.lifecycle = lifecycle;
    }

    /**
     * indexOfValue compares by identity, so only the exact registered instance is removed, under
     * one gift id.
     */
    public void removeListener(FreeGiftTimerListener listener) {
        int index = listeners.indexOfValue(listener);
        if (index >= 0) {
            listeners.removeAt(index);
        }
    }

    /**
     * The presenter is created on the first request and reused; its result comes back through
     * onStateGot.
     */
    public void requestState(long uid) {
        if (presenter == null) {
            presenter = new FreeGiftPresenter(this);
        }
        presenter.getFreeGiftState(uid);
    }

    /**
     * The isRegistered check avoids a second registration, which EventBus rejects with an
     * exception.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Listeners, the lifecycle link and the EventBus registration are dropped here; cached
     * responses and timers are kept.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
            lifecycle = null;
        }
        listeners.clear();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftPoolInitialized(BooleanHolder holder) {
        if (holder.enabled) {
            for (FreeGiftResponse value : responses.values()) {
                checkFreeGift(value);
            }
        } else {
            Log.e("FreeGiftMgr", "onGiftPoolInitialized: error!");
        }
    }

    @Override
    public void onStateGot(FreeGiftResponse response) {
        if (response == null) {
            return;
        }
        restoreCountdown(response);
        responses.put(response.getGiftId(), response);
        checkFreeGift(response);
        postGiftChanged(response.getGiftId());
    }

    private void deleteAllRecords() {
        SQLite.delete(FreeGiftTable.class)
                .execute();
    }

    /**
     * Returns (seconds left, interval, remaining free sends), or null when there is no item or
     * cached state. The interval after the nth send is limit entry n-1, or the last entry once n
     * passes the list. Example: limits "60,300,600", 3 free gifts, count 1, last send 1000 and now
     * 1030 give remaining 2, interval 60 and seconds left 1000+60-1030 = 30.
     */
    public IntTriple computeFreeGiftInfo(IGiftItem item) {
        if (item == null) {
            return null;
        }
        FreeGiftResponse response = getResponse(item.getId());
        if (response == null) {
            return null;
        }

        // An empty limit string acts as a single 0 interval. A non-numeric entry makes parseInt
        // throw NumberFormatException.
        String[] strTimes = new String[]{"0"};
        if (!TextUtils.isEmpty(item.getFreeItemLimitTime())) {
            strTimes = item.getFreeItemLimitTime().split(",");
        }
        int type = item.getFreeGiftCount() - response.getCount();
        // Remaining free sends never drop below 1, even after the allowance is used up: count 5 of
        // 3 gives 1.
        if (type <= 0) {
            type = 1;
        }
        int intervalTime = 0;
        // Before any send the interval stays 0, so the countdown comes only from the last send
        // time.
        if (response.getCount() != 0) {
            if (strTimes.length <= response.getCount()) {
                intervalTime = Integer.parseInt(strTimes[strTimes.length - 1]);
            } else {
                intervalTime = Integer.parseInt(strTimes[response.getCount() - 1]);
            }
        }

        // A countdown restored from the database (zero or more) takes precedence over the
        // clock-based value; -1 marks that there is none.
        int count = response.getCachedCountdownSec();
        if (count < 0) {
            count = (int)(response.getLastSendTime() + intervalTime - (System.currentTimeMillis() / 1000));
        }
        if (count < 0) {
            count = 0;
        }
        return new IntTriple(count, intervalTime, type);
    }

    /**
     * Cancels every timer before emptying the map; listeners are left in place.
     */
    private void cancelTimers() {
        int size = timers.size();
        for (int i = 0; i < size; ++i) {
            BaseTimer timer = timers.valueAt(i);
            if (timer != null) {
                timer.cancel();
            }
        }
        timers.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        saveTimers();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumeCountdowns();
    }

    // pauses all running timers and stores their remaining time
    private void saveTimers() {
        // Cleared first so that checkFreeGift starts no new countdown while the lifecycle is
        // paused.
        resumed = false;

        int size = timers.size();
        ArrayList<FreeGiftTable> list = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            BaseTimer timer = timers.valueAt(i);
            if (timer != null) {
                timer.pause();
                // buildFreeGiftTable divides the remaining time by 1000, so a timer with under one
                // second left stores 0, which restoreCountdown ignores.
                FreeGiftTable table = buildFreeGiftTable(timers.keyAt(i), timer.getRemainingTime());
                list.add(table);
            }
        }
        if (!list.isEmpty()) {
            // The rows are saved in an asynchronous DBFlow transaction, off the calling thread.
            FlowManager.getDatabase(GiftBagDbMigrations.class).beginTransactionAsync(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    FlowManager.getModelAdapter(FreeGiftTable.class).saveAll(list);
                }
            }).execute();
        }
    }

    private FreeGiftTable buildFreeGiftTable(long giftId, long countdown) {
        FreeGiftTable table = new FreeGiftTable();
        table.uid = UserManager.getUid();
        table.currentTime = countdown / 1000;
        table.giftId = giftId;
        return table;
    }

    private void resumeCountdowns() {
        // Set before the loop because checkFreeGift below returns while resumed is false.
        resumed = true;

        if (responses.isEmpty()) {
            return;
        }
        for (FreeGiftResponse response : responses.values()) {
            // A timer that is still running was only paused, so it resumes in place and its stored
            // row is deleted. Other gifts reload their stored countdown and are checked again.
            BaseTimer timer = timers.get(response.getGiftId());
            if (timer != null && !timer.isFinished()) {
                timer.resume();
                response.setCachedCountdownSec(-1);
                SQLite.delete(FreeGiftTable.class)
                        .where(FreeGiftTableAdapter.giftIdProperty.eq(response.getGiftId()))
                        .execute();
                continue;
            }
            restoreCountdown(response);
            checkFreeGift(response);
        }
    }

    /**
     * Starts or restarts the countdown for one gift. Nothing starts when no seconds remain.
     */
    private void startCountdown(final GiftItem item) {
        final long id = item.getId();
        FreeGiftMgr manager = FreeGiftMgr.getInstance();
        final FreeGiftResponse response = manager.getResponse(id);
        final IntTriple info = manager.computeFreeGiftInfo(item);
        if (response == null || info == null) {
            return;
        }
        final boolean timeEnds = info.x <= 0;
        final boolean giftEnds = response.getCount() >= item.getFreeDayNum();
        if (timeEnds && giftEnds) {
            return;
        }
        if (timeEnds) {
            return;
        }
        // An earlier timer for this gift is cancelled here and then overwritten by the put below.
        BaseTimer timer = timers.get(id);
        if (timer != null) {
            timer.cancel();
        }

        // info.x holds whole seconds and is multiplied by 1000, the same factor buildFreeGiftTable
        // divides back out.
        timer = new BaseTimer(info.x * 1000, 50L) {
            boolean started = false;

            @Override
            public void onTick2(long countdown) {
                FreeGiftTimerListener listener = listeners.get(id);
                if (listener != null) {
                    // onStart fires once, on the first tick that finds a listener, and passes the
                    // interval.
                    if (!started) {
                        started = true;
                        listener.onStart(info.y);
                    }
                    listener.onTick(countdown);
                }
            }

            @Override
            public void onFinish2() {
                response.setCachedCountdownSec(-1);
                SQLite.delete(FreeGiftTable.class)
                        .where(FreeGiftTableAdapter.giftIdProperty.eq(id))
                        .execute();
                FreeGiftTimerListener listener = listeners.get(id);
                if (listener != null) {
                    listener.onFinish(info.y, response.getCount());
                }
            }
        };
        timer.start();
        timers.put(id, timer);
        // The restored countdown now lives in the running timer; later checks recompute it.
        response.setCachedCountdownSec(-1);
        SQLite.delete(FreeGiftTable.class)
                .where(FreeGiftTableAdapter.giftIdProperty.eq(id))
                .execute();
    }

    /**
     * Each guard defers the start. The not-resumed and pool-not-ready cases are retried by
     * resumeCountdowns and onGiftPoolInitialized; a missing or non-free gift gets no countdown.
     */
    private void checkFreeGift(FreeGiftResponse response) {
        if (response == null) {
            return;
        }
        if (!resumed) {
            return;
        }
        if (!GiftPoolManager.getInstance().isInitialized()) {
            return;
        }

        GiftItem item = GiftPoolManager.getInstance()
                .getGiftNoRefresh(response.getGiftId());
        if (item == null || !item.isFreeGift()) {
            return;
        }
        startCountdown(item);
    }

    private void postGiftChanged(long giftId) {
        // Subscribers to LongHolderD learn which gift's state changed.
        EventBus.getDefault().post(new LongHolderD(giftId));
    }

    /**
     * Replaces any listener already set for this gift.
     */
    public void addListener(long giftId, FreeGiftTimerListener listener) {
        listeners.put(giftId, listener);
    }

    /**
     * Drops cached responses, every stored countdown row and every timer; listeners and the
     * lifecycle binding stay.
     */
    public void clear() {
        responses.clear();
        deleteAllRecords();
        cancelTimers();
    }

    // reads the countdown stored on pause for this gift, if any
    private void restoreCountdown(FreeGiftResponse response) {
        FlowCursor reader = null;
        try {
            reader = SQLite.select(FreeGiftTableAdapter.currentTimeProperty)
                    .from(FreeGiftTable.class)
                    .where(FreeGiftTableAdapter.giftIdProperty.eq(response.getGiftId()))
                    .query();
            // An empty result means no countdown was saved for this gift, so the cached value
            // stays as it was.
            if (reader == null ||
                    reader.getWrappedCursor() == null ||
                    reader.getWrappedCursor().getCount() == 0) {
                return;
            }
            if (reader.moveToFirst()) {
                long time = reader.getLongOrDefault(FreeGiftTableAdapter.currentTimeProperty.getNameAlias().name());
                // Only positive seconds are applied, so a saved 0 leaves the cached value
                // unchanged.
                if (time > 0) {
                    response.setCachedCountdownSec((int) time);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, and the response keeps its current cached value.
            Log.e("FreeGiftMgr", "adjustLastSendTime: ", e);
        } finally {
            CursorUtils.closeQuietly(reader);
        }
    }
}
