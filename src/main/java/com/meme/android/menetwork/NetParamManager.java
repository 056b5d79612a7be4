package com.meme.android.menetwork;

import java.util.LinkedList;

import okhttp3.Interceptor;
import retrofit2.Converter;

/**
 * A client's own network settings: when given to RetrofitFactory, its lists replace the global
 * converters and interceptors of NetworkManager.config. A null list adds none.
 */
public abstract class NetParamManager {

    public LinkedList<Converter.Factory> createConverters() {
        return null;
    }

    public LinkedList<Interceptor> createInterceptors() {
        return null;
    }

    public LinkedList<Interceptor> createNetworkInterceptors() {
        return null;
    }
}
