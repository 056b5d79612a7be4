// Stand-in for DBFlow's SimpleMapCache (DBFlow is not served): the default model cache of an
// adapter (see ModelCache: unused while caching is off).
package com.raizlabs.android.dbflow.structure.cache;

public class SimpleMapCache<T> extends ModelCache<T> {
}
