/*
 * Bound service that exposes an AccountAuthenticator's binder to the system. The authenticator is
 * built in onCreate with the application context; onBind returns null if it does not exist.
 */
package chat.meme.inke.user.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.sync.AccountAuthenticator;

public class AuthenticatorService extends Service {

    private AccountAuthenticator authenticator;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator != null ? authenticator.getIBinder() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        authenticator = new AccountAuthenticator(getApplicationContext());
    }
}
