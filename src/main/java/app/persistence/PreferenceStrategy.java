/*
 * Keeps one object in SharedPreferences under a single string key, converting it to and from a
 * string with the given serialization strategy. Reads come straight from the store's preferences.
 * Saves go through the store's own save method. Clearing commits a removal on the editor directly.
 */
package app.persistence;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.internal.persistence.PersistenceStrategy;
import com.twitter.sdk.android.core.internal.persistence.PreferenceStore;
import com.twitter.sdk.android.core.internal.persistence.SerializationStrategy;

public class PreferenceStrategy<T> implements PersistenceStrategy<T> {
    private final PreferenceStore preferenceStore;
    private final SerializationStrategy<T> serializationStrategy;
    private final String key;

    public PreferenceStrategy(
            PreferenceStore preferenceStore,
            SerializationStrategy<T> objSerializer,
            String key) {
        this.preferenceStore = preferenceStore;
        this.serializationStrategy = objSerializer;
        this.key = key;
    }

    @Override
    public T restore() {
        final SharedPreferences prefs = preferenceStore.get();
        // The stored string is null when the key is absent, so what restore returns then is up to
        // deserialize.
        return serializationStrategy.deserialize(prefs.getString(key, null));
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void clear() {
        // commit writes synchronously and bypasses preferenceStore.save, unlike save below.
        preferenceStore.edit().remove(key).commit();
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void save(T obj) {
        // The edited editor is handed to the store, whose save decides how the write is persisted.
        preferenceStore.save(
                preferenceStore.edit().putString(key, serializationStrategy.serialize(obj)));
    }
}
