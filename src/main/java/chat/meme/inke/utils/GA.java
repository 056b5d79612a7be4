/*
 * Static helper that logs events and user properties to Firebase Analytics. ensureAnalytics
 * fetches the FirebaseAnalytics instance from the application object on first use and keeps it in
 * a static field, so any method can be called first. The live-room methods read the anchor and
 * stream ids from RtmRoomManager at call time, so each event carries the room that is current at
 * that moment.
 */
package chat.meme.inke.utils;

import android.os.Bundle;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GA {

    private static FirebaseAnalytics INSTANCE;

    public interface Param {
    }

    private static void ensureAnalytics() {
        if (INSTANCE == null) {
            INSTANCE = FirebaseAnalytics.getInstance(StreamingApplication.getInstance2());
        }
    }

    /**
     * A null bundle returns early without touching Firebase.
     */
    public static void setDefaultParams(Bundle params) {
        if (params == null) {
            return;
        }
        ensureAnalytics();
        INSTANCE.setDefaultEventParameters(params);
    }

    public static void setUserProperty(String name, String value) {
        // A null or empty name or value is skipped, so nothing is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        ensureAnalytics();
        INSTANCE.setUserProperty(name, value);
    }

    public static void logSimpleEvent(String event) {
        ensureAnalytics();
        // Logged with no parameters at all.
        INSTANCE.logEvent(event, null);
    }

    public static void logUserEvent(String event, long toUid, long liveId, String attr) {
        ensureAnalytics();
        Bundle bundle = newBundle(3);
        bundle.putLong("to_uid", toUid);
        bundle.putLong("live_id", liveId);
        // attr is stored even when it is null.
        bundle.putString("attr", attr);
        INSTANCE.logEvent(event, bundle);
    }

    public static void logEventWithBundle(String event, Bundle bundle) {
        ensureAnalytics();
        INSTANCE.logEvent(event, bundle);
    }

    public static void logLiveEvent (String event) {
        ensureAnalytics();
        Bundle bundle = newBundle(2);
        bundle.putLong("to_uid", RtmRoomManager.getAnchorId());
        bundle.putLong("live_id", RtmRoomManager.getStreamId());
        INSTANCE.logEvent(event, bundle);
    }

    public static void logItemEvent(String event, String itemName, long quantity, String attr) {
        ensureAnalytics();
        Bundle bundle = newBundle(5);
        bundle.putString("item_name", itemName);
        bundle.putLong("to_uid", RtmRoomManager.getAnchorId());
        bundle.putLong("live_id", RtmRoomManager.getStreamId());
        bundle.putLong("quantity", quantity);
        bundle.putString("attr", attr);
        INSTANCE.logEvent(event, bundle);
    }

    public static void logItemPurchase(String event, String itemName, String currency, long quantity, String attr) {
        ensureAnalytics();
        Bundle bundle = newBundle(6);
        bundle.putLong("to_uid", RtmRoomManager.getAnchorId());
        bundle.putLong("live_id", RtmRoomManager.getStreamId());
        // Unlike logItemEvent, null strings are left out of the bundle instead of being stored as
        // null.
        if (itemName != null) {
            bundle.putString("item_name", itemName);
        }
        if (attr != null) {
            bundle.putString("attr", attr);
        }
        bundle.putLong("quantity", quantity);
        if (currency != null) {
            bundle.putString("currency", currency);
        }
        INSTANCE.logEvent(event, bundle);
    }

    /**
     * The capacity only sizes the bundle's initial map; more keys can still be added.
     */
    public static Bundle newBundle(int capacity) {
        return new Bundle(capacity);
    }

    public interface GaEvent {

    }
}
