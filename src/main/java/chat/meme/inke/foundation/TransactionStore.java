/*
 * Hands objects between screens through a process-wide map, so an Intent or Bundle carries only a
 * long id. store keys each object by the elapsed-realtime clock in nanoseconds, and putIntoIntent
 * or putIntoBundle writes that key under "LargeTransactionId". The receiver reads it back with
 * getObjectFromIntent or getObjectFromBundle, removing the entry when remove is true. An entry
 * stays in the map until some caller removes it.
 */
package chat.meme.inke.foundation;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.ArrayMap;

public class TransactionStore {
    /**
     * The holder class delays creating the single instance until getInstance first runs, relying
     * on class initialization to build it once.
     */
    private static class InstanceHolder {
        private static final TransactionStore instance = new TransactionStore();
    }

    public static TransactionStore getInstance() {
        return InstanceHolder.instance;
    }
    private final ArrayMap<Long, Object> transactions = new ArrayMap<>();
    private TransactionStore() {}

    public long elapsedNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }

    public <T> T getObjectFromIntent(Intent intent, boolean remove) {
        return getObject(getIdFromIntent(intent), remove);
    }

    public <T> T getObjectFromBundle(Bundle bundle, boolean remove) {
        return getObject(getIdFromBundle(bundle), remove);
    }

    /**
     * The cast is unchecked, so a wrong T fails at the caller rather than in this catch. An id of
     * -1, read when the extra is missing, finds nothing unless something was stored under -1.
     */
    public <T> T getObject(long id, boolean remove) {
        try {
            if (remove) {
                return (T) transactions.remove(id);
            } else {
                return (T) transactions.get(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getIdFromIntent(Intent intent) {
        return readIdExtra("LargeTransactionId", intent);
    }

    public long getIdFromBundle(Bundle bundle) {
        return readIdBundle("LargeTransactionId", bundle);
    }

    public long readIdExtra(String idKey, Intent intent) {
        // The intent must be non-null here; only removeFromIntent checks for null before reaching
        // this.
        return intent.getLongExtra(idKey, -1L);
    }

    public long readIdBundle(String idKey, Bundle bundle) {
        return bundle.getLong(idKey, -1L);
    }

    public long put(long key, Object object) {
        transactions.put(key, object);
        return key;
    }

    public long store(Object object) {
        // Example: called when the clock reads 5000000000 ns, the object is stored under that key
        // and 5000000000 is returned as its id.
        return put(elapsedNanos(), object);
    }

    public void putIntoIntent(Object object, Intent intent) {
        if (intent != null) {
            intent.putExtra("LargeTransactionId", store(object));
        }
    }

    public void putIntoBundle(Object object, Bundle bundle) {
        if (bundle != null) {
            bundle.putLong("LargeTransactionId", store(object));
        }
    }

    public void removeFromIntent(Intent intent) {
        if (intent != null) {
            long id = getIdFromIntent(intent);
            remove(id);
        }
    }

    public void remove(long id) {
        try {
           transactions.remove(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
