// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served): saves, restores and clears
// one object. Written from the app's callers (app.persistence.PreferenceStrategy implements it).
package com.twitter.sdk.android.core.internal.persistence;

public interface PersistenceStrategy<T> {

    void save(T object);

    T restore();

    void clear();
}
