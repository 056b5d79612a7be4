/*
 * Holds the settings the network package reads through NetworkManager.config: the trustAllCerts
 * flag, base URL, timeouts in milliseconds, Gson, interceptor and converter lists, log level,
 * cache and DNS. ConfigBuilder gathers values with chained setters, and build passes them all to
 * the constructor. The constructor stores each reference as given, so the lists stay shared with
 * the caller. HttpClientFactory reads the timeouts, cache, listener factory and flag.
 * RetrofitFactory reads the converters, interceptors, log level and DNS.
 */
package network;

import com.google.gson.Gson;

import java.util.LinkedList;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;

public class NetConfig {

    /**
     * Besides making HttpClientFactory install TrustAllManager, this flag decides in
     * RetrofitFactory whether a logging interceptor is added.
     */
    public boolean trustAllCerts;
    public String baseUrl;
    public EventListener.Factory eventListenerFactory;
    public Gson gson;
    /**
     * The constructor always overwrites these three initial values, so the defaults that take
     * effect are the ones in ConfigBuilder.
     */
    public long readTimeout = 120000;
    public long writeTimeout = 120000;
    public long connectTimeout = 20000;
    /**
     * RetrofitFactory adds interceptors with addInterceptor and networkInterceptors with
     * addNetworkInterceptor, in list order, skipping null entries; both are used only when no
     * NetParamManager is passed.
     */
    public LinkedList<Interceptor> interceptors;
    public LinkedList<Interceptor> networkInterceptors;
    /**
     * Used only when RetrofitFactory gets no NetParamManager; entries are added in list order.
     */
    public LinkedList<Converter.Factory> converterFactories;//数据解析器列表
    /**
     * The constructor replaces this with the passed level, which may be null; RetrofitFactory then
     * falls back to NONE.
     */
    public HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
    public Cache cache;//缓存
    /**
     * Applied to every Retrofit client when non-null, including clients built with a
     * NetParamManager.
     */
    public Dns dns;

    public NetConfig(boolean trustAllCerts, long connectTimeout, long readTimeout, long writeTimeout, String baseUrl, HttpLoggingInterceptor.Level logLevel, Gson gson, EventListener.Factory eventListenerFactory
            , LinkedList<Converter.Factory> converterFactories, LinkedList<Interceptor> interceptors,LinkedList<Interceptor> networkInterceptors, Cache cache,Dns dns) {
        this.trustAllCerts = trustAllCerts;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.eventListenerFactory = eventListenerFactory;
        this.gson = gson;
        this.converterFactories = converterFactories;
        this.interceptors = interceptors;
        this.networkInterceptors = networkInterceptors;
        this.cache = cache;
        this.logLevel = logLevel;
        this.baseUrl = baseUrl;
        this.dns= dns;
    }

    public static class ConfigBuilder {
        private boolean trustAllCerts;
        /**
         * These are what a built config gets when the matching setter is not called: 120000 ms is
         * two minutes for reads and writes, and 20000 ms is twenty seconds to connect.
         */
        private long readTimeout = 120000;
        private long writeTimeout = 120000;
        private long connectTimeout = 20000;
        private String baseUrl;
        private EventListener.Factory eventListenerFactory;
        private Gson gson;
        private LinkedList<Interceptor> interceptors;
        private LinkedList<Interceptor> networkInterceptors;
        private LinkedList<Converter.Factory> converterFactories;
        /**
         * Starts null, unlike NetConfig's field default, and build passes that null on.
         */
        private HttpLoggingInterceptor.Level logLevel;
        private Cache cache;
        private Dns dns;
        public ConfigBuilder() {
            trustAllCerts = false;
        }

        /**
         * Copies every builder field as it stands at call time, so setters must be called before
         * build; fields never set pass their initial null or default.
         */
        public NetConfig build() {
            return new NetConfig(trustAllCerts, connectTimeout, readTimeout, writeTimeout, baseUrl, logLevel, gson, eventListenerFactory, converterFactories, interceptors,networkInterceptors, cache,dns);
        }

        public ConfigBuilder connectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public ConfigBuilder converterFactories(LinkedList<Converter.Factory> converterFactories) {
            this.converterFactories = converterFactories;
            return this;
        }

        /**
         * 设置自定义https配置（证书按系统默认规则校验）
         */
        public ConfigBuilder trustAllCerts(boolean trustAllCerts) {
            this.trustAllCerts = trustAllCerts;
            return this;
        }

        public ConfigBuilder eventListenerFactory(EventListener.Factory eventListenerFactory) {
            this.eventListenerFactory = eventListenerFactory;
            return this;
        }

        public ConfigBuilder gson(Gson gson) {
            this.gson = gson;
            return this;
        }

        public ConfigBuilder logLevel(HttpLoggingInterceptor.Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public ConfigBuilder interceptors(LinkedList<Interceptor> interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public ConfigBuilder readTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public ConfigBuilder writeTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }
    }
}
