// Stand-in for DBFlow's ModelCache (DBFlow is not served): the type a model adapter's
// createModelCache() gives. DBFlow fills a cache only for tables that turn caching on, and none
// of the app's tables does, so the stand-in keeps no models.
package com.raizlabs.android.dbflow.structure.cache;

public abstract class ModelCache<T> {
}
