/*
 * Sets Glide's global configuration. It sizes the bitmap pool and the memory cache from
 * MemorySizeCalculator's per-device estimates, and keeps disk caching in the app's internal cache
 * directory. It limits network and source decoding to two named threads and makes RGB_565 the
 * default decode format for every request. registerComponents registers nothing, so Glide's
 * default loaders and decoders stay in place.
 */
package com.net.core.util.picture.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.GlideModule;

public class MemeGlideModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 内存
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        // The pool and the cache take their separate sizes from one calculator, so together they
        // stay within the memory budget it derives from the device's screen and memory class.
        builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));

        // 磁盘缓存
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));

        // 全局线程池
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(2, "MeMe-Glide-Thread", GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        // Disk-cache reads and writes use Glide's default disk-cache executor, which is kept apart
        // from the two source threads. A slow fetch therefore cannot hold back a cache hit.
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor());

        // 全局格式
        RequestOptions requestOptions = new RequestOptions();
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888. A 1000 by 1000 bitmap thus
        // needs about 2 MB instead of 4 MB. As a preference, it still lets images with alpha
        // decode in a format that keeps transparency.
        requestOptions.format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);
        builder.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
