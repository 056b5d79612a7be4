// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served): a SharedPreferences file to
// persist into. Written from the app's callers (app.persistence.SharedPrefsStore implements it).
package com.twitter.sdk.android.core.internal.persistence;

import android.content.SharedPreferences;

public interface PreferenceStore {

    SharedPreferences get();

    SharedPreferences.Editor edit();

    boolean save(SharedPreferences.Editor editor);
}
