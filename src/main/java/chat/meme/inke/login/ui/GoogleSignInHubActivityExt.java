/*
 * Extends the Google sign-in hub activity so its window draws edge to edge. Decor fitting is
 * turned off after creation and again after post-creation, and immersive display is set again
 * whenever window focus changes.
 */
package chat.meme.inke.login.ui;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import app.util2.DisplayUtil;

public class GoogleSignInHubActivityExt extends SignInHubActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // The two-argument onCreate runs only for activities persisted across reboots, so the same
        // call is repeated in onPostCreate for the usual launch path.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost.
        DisplayUtil.setActivityImmersive(this);
    }

}
