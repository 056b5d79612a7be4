/*
 * Bound service that hands out a SyncAdapter's binder. The adapter sits in a static field and is
 * built only once per process, so every service instance and binding in the process shares the
 * same adapter.
 */
package chat.meme.inke.user.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.sync.SyncAdapter;

public class SyncService extends Service {
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();

        if (syncAdapter == null) {
            syncAdapter = new SyncAdapter(getApplicationContext(), true);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
