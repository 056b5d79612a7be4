package com.meme.android.menetwork.urlmanager;

import app.urlmanager.UrlManagerConfig;

import okhttp3.HttpUrl;

/**
 * Rewrites a request url against a replacement base url.
 */
public interface UrlParser {

    void init(UrlManagerConfig config);

    HttpUrl parseUrl(HttpUrl baseUrl, HttpUrl url);
}
