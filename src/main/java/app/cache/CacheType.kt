/*
 * Lists the cache storage choices; HASH_MAP is held as the default.
 */
package app.cache

enum class CacheType {
    SPARSE_ARRAY,
    HASH_MAP,
    NO_CACHE;

    companion object {
        private val DEFAULT = HASH_MAP
    }
}
