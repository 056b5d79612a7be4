/*
 * Process-wide LRU cache of up to 10 Drawables keyed by string. getGiftDrawable caches each gift's
 * message drawable per gift id and type, getEmptyDrawable keeps one shared placeholder under a
 * fixed key, and clear empties both.
 */
package api;

import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

import chat.meme.inke.gift.IGiftItem;

/**
 * 礼物Drawable缓存
 */
public class GiftDrawableCache {
    private static GiftDrawableCache instance;
    /**
     * With the default sizeOf each entry counts as 1, so an eleventh distinct key evicts the least
     * recently used entry. The placeholder competes for these slots with the gift entries.
     */
    private final LruCache<String, Drawable> drawableCache = new LruCache<>(10);

    private GiftDrawableCache() {
    }

    public static GiftDrawableCache getInstance() {
        if (instance == null) {
            synchronized (GiftDrawableCache.class) {
                if (instance == null) {
                    instance = new GiftDrawableCache();
                }
            }
        }
        return instance;
    }

    /**
     * 获取空礼物占位图Drawable（缓存）
     */
    public Drawable getEmptyDrawable(int index, Drawable currentDrawable) {
        // index is not used. The first non-null currentDrawable becomes the placeholder for all
        // later calls until it is evicted or cleared. A null argument with nothing cached returns
        // null.
        String key = "default_empty_gift_key";
        Drawable drawable = drawableCache.get(key);
        if (drawable == null) {
            if (currentDrawable != null) {
                drawable = currentDrawable;
                drawableCache.put(key, drawable);
            }
        }
        return drawable;
    }

    /**
     * 获取礼物消息Drawable（缓存）
     */
    public Drawable getGiftDrawable(int index, IGiftItem gift, int type) {
        // For gift id 42 and type 1 the key is "42_1". A null drawable is not cached, so the gift
        // is asked again on the next call.
        String key = gift.getId() + "_" + type;
        Drawable drawable = drawableCache.get(key);
        if (drawable == null) {
            drawable = gift.getMsgDrawable(type);
            if (drawable != null) {
                drawableCache.put(key, drawable);
            }
        }
        return drawable;
    }

    /**
     * 清除缓存
     */
    public void clear() {
        drawableCache.evictAll();
    }
}
