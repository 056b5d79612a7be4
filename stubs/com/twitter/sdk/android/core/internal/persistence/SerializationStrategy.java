// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served): turns an object into a
// string and back. Written from the app's callers.
package com.twitter.sdk.android.core.internal.persistence;

public interface SerializationStrategy<T> {

    String serialize(T object);

    T deserialize(String serialized);
}
