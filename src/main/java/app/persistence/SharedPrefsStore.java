/*
 * Wraps one private SharedPreferences file, named at construction, for the Twitter persistence
 * interfaces, handing out its editor and instance and persisting edits with apply.
 */
package app.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.internal.persistence.PreferenceStore;

public class SharedPrefsStore implements PreferenceStore {
    private final SharedPreferences preferences;

    public SharedPrefsStore(Context context, String preferenceName) {
        // A null context is rejected here, before getSharedPreferences is called on it.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.preferences =
                context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    @Override
    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public boolean save(SharedPreferences.Editor editor) {
        // apply writes asynchronously and reports no outcome, so true is returned whether or not
        // the disk write later succeeds.
        editor.apply();
        return true;
    }
}
