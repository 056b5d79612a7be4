package com.meme.android.common.net;

import com.meme.android.menetwork.NetParamManager;

/**
 * Creates Retrofit services bound to a base url.
 */
public interface INetCreator {

    <T> T getService(Class<T> type, String url);

    <T> T getService(Class<T> type, String url, NetParamManager paramManager);
}
