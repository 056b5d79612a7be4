/*
 * Tracks one live-stream PK session as a singleton that the whole app shares. Room messages arrive
 * through handleRtmEvent as an event name plus JSON text. The method parses them, moves a small
 * status machine (0, 3, 6) through setStatus, caches prop cards and score updates per pkId, and
 * passes each event to weakly held callbacks. Every registration and delivery is posted onto the
 * UI thread of the Activity given to setActivity, so with no live Activity these calls log and do
 * nothing. A pkStatus event that disagrees with local state first asks the server for the PK, then
 * reconciles status and dispatches.
 */
package chat.meme.inke.pk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PKPropCardRtm;
import chat.meme.inke.pk.model.PkSnapshot;
import chat.meme.inke.pk.model.PkUpdateRtm;
import chat.meme.inke.pk.proto.GetPKInfoParams;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import api.InkeApi;

import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class NewPKManager {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static NewPKManager instance;
    /**
     * Held weakly, so a finished screen is not kept alive. Registration and dispatch both need it,
     * and while it is null or cleared they only log a warning.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The last pkResult snapshot. It is cleared whenever status enters 3 and by resetState.
     */
    private PkSnapshot currentResult;
    /**
     * The pending getPKInfo2 request started by a mismatched pkStatus. It is cancelled before a
     * new one starts, so only the latest reply can change state.
     */
    private Subscription statusSubscription;
    private final PKState state = new PKState();
    /**
     * A copy-on-write list, so dispatch can iterate while add and remove run. Entries are weak: a
     * callback collected elsewhere is skipped, but its entry stays until it is removed or the list
     * is cleared.
     */
    private final CopyOnWriteArrayList<WeakReference<PKCallback>> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Keyed by state.pkId at the moment the event arrived, which is 0 if no match was seen. Both
     * maps are cleared only on pkFinished.
     */
    private final ArrayMap<Long, PKPropCardRtm> propCards = new ArrayMap<>();
    private final ArrayMap<Long, PkUpdateRtm> pkUpdates = new ArrayMap<>();

    /**
     * Receives PK events. Every method is invoked on the Activity's UI thread by
     * dispatchToCallbacks.
     */
    public interface PKCallback {
        /**
         * continued is true only when the event's restart field is exactly 1. loseCount carries
         * the event's oppWinCount.
         */
        void onPKFinished(long sid, String nick, String oppNick, boolean continued, long closeUid, int winCount, int loseCount);

        /**
         * continued carries the raw restart value, which is 0 when the field is absent.
         */
        void onPKInvite(long oppUid, long oppSid, String nick, String url, int continued);

        void onPKMatched(PKMatchedModel pkMatchedModel);

        void onPKRejected(long sid, int reason);

        /**
         * info is null when local state already matched the event; otherwise it is the server
         * reply. The times are the event's raw values, not converted.
         */
        void onPKStatus(long sid, long pkId, long endTime, long contestEndTime, long startTime, GetPKInfoResp info, String token);

        void onPKUpdate(PkUpdateRtm pkUpdate);

        void onPkPropCard(PKPropCardRtm propCardRtm);

        void onPkResult(PkSnapshot pkResultRtm);
    }

    /**
     * Binds an event's arguments once, so the same action can be replayed against each registered
     * callback.
     */
    private interface RunPKCallback {
        void run(PKCallback pKCallback);
    }

    private NewPKManager() {
    }

    public static NewPKManager getInstance() {
        if (instance == null) {
            instance = new NewPKManager();
        }
        return instance;
    }

    /**
     * Passing null resets status to 0 and drops the last result. Registered callbacks and the
     * cached maps are kept.
     */
    public void setActivity(Activity activity) {
        if (activity == null) {
            this.activityRef = null;
            resetState();
            return;
        }
        this.activityRef = new WeakReference<>(activity);
    }

    public void handleRtmEvent(final String event, String content, boolean usingZego2) throws Exception {
        long currentStatus;
        // With nothing registered, the event is dropped before parsing, so status, pkId and the
        // caches also miss it.
        if (this.callbacks.size() == 0) {
            Logger2.tag("MeMe-PK").info("MeMe-PK NO Callbacks, skip pk dispatch");
            return;
        }
        // Bad JSON, or a missing key read with getString, getLong or getInt, throws to the caller.
        // opt reads fall back to 0 or "".
        final JSONObject json = new JSONObject(content);
        // pkId and oppNick are stored before status moves to 3. With usingZego2, the model's token
        // is replaced by zegoToken, which is "" if absent.
        if ("pkMatched".equals(event)) {
            this.state.oppNick = json.getString("oppNick");
            this.state.pkId = json.getLong("pkId");
            final PKMatchedModel model = JsonUtils.fromJsonString(content, PKMatchedModel.class);
            if (model != null && usingZego2) {
                model.token = json.optString("zegoToken");
            }
            setStatus(3);
            dispatchOnUiThread(event, callback -> notifyPKMatched(model, callback));
        } else if ("pkFinished".equals(event)) {
            // pkFinished outside status 3 or 6, or for another stream id, is only logged and is
            // still processed.
            int status = this.state.status;
            if (3 != status && 6 != status) {
                Logger2.tag("MeMe-PK").warn("Bad pk status: " + this.state.status + ", rtm event: " + event);
            }
            final long sid2 = json.getLong("liveid");
            long id = RtmRoomManager.getStreamId();
            if (sid2 != id) {
                Logger2.tag("MeMe-PK").info("invalid sid: " + sid2 + " -> " + id);
            }
            final String nick = json.getString("nick");
            final String oppNick = json.getString("oppNick");
            final int restart = json.getInt("restart");
            final long closeUid = json.optLong("closeUid");
            final int winCount = json.optInt("winCount");
            final int loseCount = json.optInt("oppWinCount");
            // Status 0 also zeroes pkId and blanks oppNick, which is why the values passed to
            // callbacks were read into locals first.
            setStatus(0);
            dispatchOnUiThread(event, callback -> notifyPKFinished(sid2, nick, oppNick, restart, closeUid, winCount, loseCount, callback));
            this.propCards.clear();
            this.pkUpdates.clear();
        } else if ("pkRejected".equals(event)) {
            final long sid3 = json.getLong("liveid");
            long id2 = RtmRoomManager.getStreamId();
            if (sid3 != id2) {
                Logger2.tag("MeMe-PK").info("invalid sid: " + sid3 + " -> " + id2);
            }
            final int reason = json.getInt("reason");
            // Reason 1 is recorded as timeout and 0 as refuse. Any other reason sends no statistic
            // but still resets and dispatches.
            if (reason == 1) {
                LiveShowActivity.sendStatistic("pk_fail", "", "timeout", 0L, "");
            } else if (reason == 0) {
                LiveShowActivity.sendStatistic("pk_fail", "", "refuse", 0L, "");
            }
            setStatus(0);
            dispatchOnUiThread(event, callback -> notifyPKRejected(sid3, reason, callback));
        } else if ("pkUpdate".equals(event)) {
            final PkUpdateRtm update = JsonUtils.fromJsonString(content, PkUpdateRtm.class);
            // Status 6 is kept, so an update after the result does not reopen the PK. From 0 the
            // update moves status to 3, which also clears currentResult.
            if (this.state.status != 6) {
                setStatus(3);
            }
            dispatchOnUiThread(event, callback -> notifyPKUpdate(update, callback));
            // Stored under the current pkId; getPkUpdate returns it until the next pkFinished.
            this.pkUpdates.put(Long.valueOf(this.state.pkId), update);
        } else if ("pkResult".equals(event)) {
            // A result with no PK in progress is dropped before any parsing.
            if (this.state.status == 0) {
                Logger2.tag("MeMe-PK").warn("Bad pk status: " + this.state.status + ", rtm event: " + event);
                return;
            }
            final long sid4 = json.getLong("liveid");
            long id3 = RtmRoomManager.getStreamId();
            if (sid4 != id3) {
                Logger2.tag("MeMe-PK").info("invalid sid: " + sid4 + " -> " + id3);
            }
            int result = json.getInt("equal");
            final long winUid = json.getLong("winUid");
            final long loseUid = json.getLong("loseUid");
            final long winScore = json.getLong("winScore");
            final long loseScore = json.getLong("loseScore");
            final String winnerNick = json.getString("winNick");
            final String loserNick = json.getString("loseNick");
            final long endTime = json.getLong("endTime");
            long closeUid2 = json.optLong("closeUid");
            int winCount2 = json.optInt("winCount");
            int loseCount2 = json.optInt("oppWinCount");
            // endTime arrives in seconds and is scaled to milliseconds before toRelativeTime; for
            // example, 120 becomes 120000.
            final PkSnapshot result2 = new PkSnapshot(sid4, result, winUid, loseUid, winScore, loseScore, winnerNick, loserNick, RtmRoomManager.toRelativeTime(1000 * endTime), closeUid2);
            result2.winCount = winCount2;
            result2.oppWinCount = loseCount2;
            // Status 6 means a result is known. currentResult is set right after the dispatch is
            // posted.
            setStatus(6);
            dispatchOnUiThread(event, callback -> notifyPkResult(result2, callback));
            this.currentResult = result2;
        } else if ("pkInvite".equals(event)) {
            int restart2 = json.optInt("restart");
            // An invite is refused while a PK is matched or showing a result, unless restart is 1.
            // For example, restart 0 in status 3 is logged and dropped, while restart 1 in status
            // 6 is dispatched. Status is not changed here either way.
            if (restart2 != 1 && (3 == (currentStatus = this.state.status) || 6 == currentStatus)) {
                Logger2.tag("MeMe-PK").warn("Bad pk status: " + this.state.status + ", rtm event: " + event);
                return;
            }
            final long oppUid = json.getLong("oppUid");
            final long oppSid = json.getLong("oppStreamId");
            final String nick2 = json.getString("oppNick");
            final String headerImage = json.getString("oppPortrait");
            dispatchOnUiThread(event, callback -> notifyPKInvite(oppUid, oppSid, nick2, headerImage, restart2, callback));
        } else if ("pkStatus".equals(event)) {
            int status = this.state.status;
            // Local state counts as stale when status is neither 3 nor 6, or when the pkId
            // differs. Only then is the server asked; otherwise the event goes straight to
            // callbacks with info null.
            final boolean outStandingStatus = 3 != status && 6 != status;
            final long pkId = json.getLong("pkId");
            final long sid5 = json.getLong("liveid");
            // The token key depends on usingZego2: zegoToken when it is set, token otherwise.
            final String token = usingZego2 ? json.optString("zegoToken") : json.optString("token");
            if (outStandingStatus || pkId != this.state.pkId) {
                GetPKInfoParams param = new GetPKInfoParams();
                param.pkId = pkId;
                Logger2.tag("MeMe-PK").info("RTM pkStatus with bad pk id: " + this.state.pkId + ", rtm pk_id: " + pkId + ", status: " + this.state.status);
                cancelStatusRequest();
                this.statusSubscription = InkeApi.getInstance().getPKInfo2(param, new SimpleSubscriber<ObjectReturn<GetPKInfoResp>>(null) {
                    // Reports the PK as ended, using the user's own profile nick (or "" without a
                    // profile), the stored oppNick, continued false and closeUid 0.
                    private void notifyFinished(String event2, long sid2, GetPKInfoResp info, PKCallback callback) {
                        if (TextUtils.equals(event2, "pkFinished")) {
                            UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                            String nick2 = userInfo == null ? "" : userInfo.getNickName();
                            callback.onPKFinished(sid2, nick2, NewPKManager.this.state.oppNick, false, 0L, info.winCount, info.oppWinCount);
                        }
                    }

                    @Override
                    public void onNext(ObjectReturn<GetPKInfoResp> objectReturn) {
                        Activity activity;
                        super.onNext(objectReturn);
                        if (NewPKManager.this.activityRef == null) {
                            activity = null;
                        } else {
                            activity = NewPKManager.this.activityRef.get();
                        }
                        // The reply is ignored once the Activity is gone or finishing, because
                        // dispatch would have nowhere to post.
                        if (activity != null && !activity.isFinishing()) {
                            final GetPKInfoResp info = objectReturn.getReturnObject(GetPKInfoResp.class);
                            if (info == null) {
                                KibanaLogBuilder.create("NewPK").addRootInfo("sub-flow", "parceStatus getPKInfo error").addRootInfo("flow-msg", "pkId is " + pkId).send();
                                return;
                            } else if (!info.isPKing()) {
                                NewPKManager.this.setStatus(0);
                                NewPKManager.this.dispatchOnUiThread(event, callback -> notifyFinished("pkFinished", sid5, info, callback));
                            } else {
                                // The server's pkId is adopted, and status follows the contest
                                // end. For example, a contest end 30 seconds ahead gives
                                // contestRemain 30 and status 3; one already past gives 0 or less
                                // and status 6.
                                NewPKManager.this.state.pkId = pkId;
                                try {
                                    long endTime = RtmRoomManager.toRelativeTime(info.endTime * 1000);
                                    long contestEndTime = RtmRoomManager.toRelativeTime(1000 * info.contestEndTime);
                                    long contestRemain = (contestEndTime - System.currentTimeMillis()) / 1000;
                                    long ibleRemain = (endTime - contestEndTime) / 1000;
                                    if (contestRemain <= 0) {
                                        NewPKManager.this.setStatus(6);
                                    } else {
                                        NewPKManager.this.setStatus(3);
                                    }
                                    // Times are re-read from the original event JSON; info only
                                    // adds the server reply.
                                    NewPKManager.this.dispatchPKStatus(event, json, info, token);
                                } catch (Exception e) {
                                    Logger2.tag("MeMe-PK").error(e);
                                }
                            }
                        }
                    }
                });
                return;
            }
            // Local state matches, so the event is dispatched directly with no server data.
            dispatchPKStatus(event, json, null, token);
        } else if ("propCard".equals(event)) {
            final PKPropCardRtm card = JsonUtils.fromJsonString(content, PKPropCardRtm.class);
            // The card is stored before dispatch, so getPropCard for this pkId already returns it
            // when callbacks run.
            this.propCards.put(Long.valueOf(this.state.pkId), card);
            dispatchOnUiThread(event, callback -> notifyPropCard(card, callback));
        }
    }

    public int getStatus() {
        Logger2.tag("MeMe-PK").debug("req status: " + this.state.status);
        return this.state.status;
    }

    /**
     * The add runs on the UI thread. Duplicates are allowed, so a callback registered twice is
     * notified twice per event.
     */
    public void registerCallback(PKCallback callback) {
        if (callback == null) {
            return;
        }
        WeakReference<Activity> weakReference = this.activityRef;
        Activity activity = weakReference == null ? null : weakReference.get();
        if (activity == null) {
            Logger2.tag("MeMe-PK").warn("Cant add callback without activity");
            return;
        }
        activity.runOnUiThread(() -> addCallback(callback));
    }

    /**
     * Presence is checked by reference identity against live entries, so a callback is added at
     * most once by this path.
     */
    public void registerCallbackIfAbsent(PKCallback callback) {
        if (callback == null) {
            return;
        }
        WeakReference<Activity> weakReference = this.activityRef;
        Activity activity = weakReference == null ? null : weakReference.get();
        if (activity == null) {
            Logger2.tag("MeMe-PK").warn("Cant add callback without activity");
        } else {
            activity.runOnUiThread(() -> addCallbackIfAbsent(callback));
        }
    }

    /**
     * Only the first matching entry is removed; a callback registered twice stays registered once.
     */
    public void unregisterCallback(final PKCallback callback) {
        if (callback == null) {
            return;
        }
        WeakReference<Activity> weakReference = this.activityRef;
        Activity activity = weakReference == null ? null : weakReference.get();
        if (activity == null) {
            Logger2.tag("MeMe-PK").warn("Cant callback without activity, cb: " + (callback == null ? "NULL" : callback.getClass().getName()));
            return;
        }
        activity.runOnUiThread(() -> removeCallback(callback));
    }

    /**
     * With no Activity the event is lost, even though handleRtmEvent has already updated state and
     * caches.
     */
    private void dispatchOnUiThread(final String event, final RunPKCallback callback) {
        WeakReference<Activity> weakReference = this.activityRef;
        Activity activity = weakReference == null ? null : weakReference.get();
        if (activity == null) {
            Logger2.tag("MeMe-PK").warn("Cant callback without activity, tag: " + event);
            return;
        }
        activity.runOnUiThread(() -> dispatchToCallbacks(callback));
    }

    /**
     * Cleared references are skipped but not pruned from the list.
     */
    private void dispatchToCallbacks(RunPKCallback action) {
        Iterator<WeakReference<PKCallback>> it = this.callbacks.iterator();
        while (it.hasNext()) {
            WeakReference<PKCallback> cr = it.next();
            PKCallback callback = cr == null ? null : cr.get();
            if (callback != null) {
                action.run(callback);
            }
        }
    }

    /**
     * Only the listeners go; status, pkId, currentResult and both caches are left as they are.
     */
    public void clearCallbacks() {
        this.callbacks.clear();
        Logger2.tag("MeMe-PK").info("detach activity, remove all callbacks");
    }

    private void resetState() {
        setStatus(0);
        this.currentResult = null;
    }

    /**
     * Setting the current value returns early, leaving pkId, oppNick and currentResult untouched.
     * Any value other than 0, 3 or 6 throws IllegalArgumentException. Entering 3 drops the old
     * result, and entering 0 clears pkId and oppNick.
     */
    private void setStatus(int status) {
        if (this.state.status == status) {
            return;
        }
        if (status != 3 && status != 0 && status != 6) {
            throw new IllegalArgumentException();
        }
        if (status == 3) {
            this.currentResult = null;
        }
        Logger2.tag("MeMe-PK").debug("set status: " + status + ", old status: " + this.state.status);
        this.state.status = status;
        if (status == 0) {
            this.state.pkId = 0L;
            this.state.oppNick = "";
        }
    }

    private void cancelStatusRequest() {
        Subscription subscription = this.statusSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.statusSubscription.unsubscribe();
        }
    }

    private void addCallback(PKCallback callback) {
        this.callbacks.add(new WeakReference<>(callback));
    }

    /**
     * Calling remove during the loop is allowed, because the copy-on-write iterator walks a
     * snapshot.
     */
    private void removeCallback(PKCallback callback) {
        try {
            Iterator<WeakReference<PKCallback>> it = this.callbacks.iterator();
            while (it.hasNext()) {
                WeakReference<PKCallback> cr = it.next();
                if (cr != null && cr.get() == callback) {
                    this.callbacks.remove(cr);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addCallbackIfAbsent(PKCallback callback) {
        boolean found = false;
        Iterator<WeakReference<PKCallback>> it = this.callbacks.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            WeakReference<PKCallback> cr = it.next();
            if (cr != null && cr.get() == callback) {
                found = true;
                break;
            }
        }
        if (!found) {
            this.callbacks.add(new WeakReference<>(callback));
        }
    }

    private static void notifyPKStatus(long sid, long pkId, long endTime, long contestEndTime, long startTimestamp, GetPKInfoResp info, String token, PKCallback cb) {
        cb.onPKStatus(sid, pkId, endTime, contestEndTime, startTimestamp, info, token);
    }

    private static void notifyPKMatched(PKMatchedModel model, PKCallback cb) {
        cb.onPKMatched(model);
    }

    /**
     * Converts the int restart flag to a boolean that is true only for 1; 0 or 2 give false.
     */
    private static void notifyPKFinished(long sid, String nick, String oppNick, int restart, long closeUid, int winCount, int loseCount, PKCallback cb) {
        cb.onPKFinished(sid, nick, oppNick, 1 == restart, closeUid, winCount, loseCount);
    }

    private static void notifyPKRejected(long sid, int reason, PKCallback cb) {
        cb.onPKRejected(sid, reason);
    }

    private static void notifyPKUpdate(PkUpdateRtm update, PKCallback cb) {
        cb.onPKUpdate(update);
    }

    private static void notifyPkResult(PkSnapshot result, PKCallback cb) {
        cb.onPkResult(result);
    }

    /**
     * multWheet receives the invite's raw restart value unchanged.
     */
    private static void notifyPKInvite(long oppUid, long oppSid, String nick, String headerImg, int multWheet, PKCallback cb) {
        cb.onPKInvite(oppUid, oppSid, nick, headerImg, multWheet);
    }

    private static void notifyPropCard(PKPropCardRtm card, PKCallback cb) {
        cb.onPkPropCard(card);
    }

    /**
     * All five keys are read with getLong before anything is posted, so one missing key throws and
     * no callback runs.
     */
    private void dispatchPKStatus(String event, JSONObject obj, GetPKInfoResp info, String token) throws JSONException {
        final long pkId = obj.getLong("pkId");
        final long sid = obj.getLong("liveid");
        final long endTimestamp = obj.getLong("endTime");
        final long contestEndTime = obj.getLong("contestEndTime");
        final long startTimestamp = obj.getLong("startTime");
        dispatchOnUiThread(event, callback -> notifyPKStatus(sid, pkId, endTimestamp, contestEndTime, startTimestamp, info, token, callback));
    }

    /**
     * Returns null if no card arrived for that pkId, or after pkFinished cleared the map.
     */
    public PKPropCardRtm getPropCard(long pkId) {
        return this.propCards.get(Long.valueOf(pkId));
    }

    public PkUpdateRtm getPkUpdate(long pkId) {
        return this.pkUpdates.get(Long.valueOf(pkId));
    }

    /**
     * Non-null only between a pkResult and the next move to status 3 or a reset.
     */
    public PkSnapshot getCurrentResult() {
        return this.currentResult;
    }

    /**
     * Mutable PK state shared by the RTM handler and the server reply handler. oppNick starts null
     * until the first match or reset.
     */
    private static class PKState {
        String oppNick;
        // 0: no PK, 3: PK matched or running, 6: PK result received
        int status = 0;
        long pkId = 0;
    }

    /**
     * Empty implementations, so a listener can override only the events it needs.
     */
    public static class NoOpPKCallback implements PKCallback {
        @Override
        public void onPKMatched(PKMatchedModel model) {
        }

        @Override
        public void onPKFinished(long sid, String nick, String oppNick, boolean continued, long closeUid, int winCount, int loseCount) {
        }

        @Override
        public void onPKRejected(long sid, int reason) {
        }

        @Override
        public void onPKUpdate(PkUpdateRtm pkUpdate) {
        }

        @Override
        public void onPkResult(PkSnapshot pkResultRtm) {
        }

        @Override
        public void onPKInvite(long oppUid, long oppSid, String nick, String url, int continued) {
        }

        @Override
        public void onPKStatus(long sid, long pkId, long endTime, long contestEndTime, long startTimestamp, GetPKInfoResp info, String token) {
        }

        @Override
        public void onPkPropCard(PKPropCardRtm propCardRtm) {
        }
    }
}
