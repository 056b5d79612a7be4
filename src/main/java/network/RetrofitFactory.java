/*
 * Builds Retrofit service proxies, creating one Retrofit per base URL and caching it in
 * NetworkManager.retrofitCache. createRetrofit puts converters, the RxJava call adapter,
 * interceptors and network interceptors on a builder copied from the shared OkHttpClient. It takes
 * these from a NetParamManager when one is given and from the global NetConfig otherwise, while
 * logging and DNS always come from the global config. Both public methods need
 * NetworkManager.setConfig to have run. The cache key is the URL alone.
 */
package network;

import androidx.annotation.Nullable;

import com.meme.android.menetwork.NetParamManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitFactory {

    /**
     * 创建 Retrofit 实例，配置了 OkHttpClient 和 Retrofit。
     *
     * @param baseUrl           基础的 URL
     * @param netParamsProvider 用于获取额外的参数和配置
     * @return Retrofit 实例
     */
    private static Retrofit createRetrofit(String baseUrl, @Nullable NetParamManager netParamsProvider) {
        // Retrofit.Builder throws IllegalArgumentException if the URL cannot be parsed or if its
        // path does not end in '/'.
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(baseUrl);
        //1.注册数据解析器
        if (netParamsProvider == null) {
            //从全局配置
            if (NetworkManager.config.converterFactories != null && !NetworkManager.config.converterFactories.isEmpty()) {
                // Global entries are added in list order without a null check; Retrofit asks
                // converter factories in the order added, so an earlier one that handles a type
                // wins.
                for (Converter.Factory converterFactory : NetworkManager.config.converterFactories) {
                    retrofit.addConverterFactory(converterFactory);
                }
            }
        } else {
            //从局部配置
            if (netParamsProvider.createConverters() != null) {
                // createConverters is called twice, once for the null check and once to iterate;
                // null entries are skipped.
                for (Converter.Factory converterFactory : netParamsProvider.createConverters()) {
                    if (converterFactory != null) {
                        retrofit.addConverterFactory(converterFactory);
                    }
                }
            }
        }
        //2.设置CallAdapterFactory
        retrofit.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        // Starts from the shared client, so every Retrofit shares its dispatcher and cache;
        // interceptors go onto this fresh builder, so they don't pile up across base URLs.
        OkHttpClient.Builder builder = HttpClientFactory.newClientBuilder();
        // 3. 配置拦截器
        if (netParamsProvider == null) {
            //3.1.1从全局配置获取
            if (NetworkManager.config.interceptors != null && NetworkManager.config.interceptors.size() > 0) {
                // Application interceptors run in the order added, once per call.
                for (Interceptor interceptor : NetworkManager.config.interceptors) {
                    if (interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                }
            }
        } else {
            //3.1.2从局部配置获取
            if (netParamsProvider.createInterceptors() != null) {
                for (Interceptor interceptor : netParamsProvider.createInterceptors()) {
                    if (interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                }
            }
        }
        //3.2配置网络拦截器
        if (netParamsProvider == null) {
            //3.2.1从全局配置获取
            if (NetworkManager.config.networkInterceptors != null && NetworkManager.config.networkInterceptors.size() > 0) {
                // Network interceptors run in the order added, for each network request including
                // redirects.
                for (Interceptor networkInterceptor : NetworkManager.config.networkInterceptors) {
                    if (networkInterceptor != null) {
                        builder.addNetworkInterceptor(networkInterceptor);
                    }
                }
            }
        } else {
            //3.2.2从局部配置获取
            if (netParamsProvider.createNetworkInterceptors() != null) {
                for (Interceptor networkInterceptor : netParamsProvider.createNetworkInterceptors()) {
                    if (networkInterceptor != null) {
                        builder.addNetworkInterceptor(networkInterceptor);
                    }
                }
            }
        }
        // 4. 开启 trustAllCerts 时添加日志拦截器
        if (NetworkManager.config.trustAllCerts) {
            // Added after the custom network interceptors, so it logs requests as they left them;
            // at level NONE it logs nothing.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(NetworkManager.config.logLevel != null ? NetworkManager.config.logLevel : HttpLoggingInterceptor.Level.NONE);
            builder.addNetworkInterceptor(loggingInterceptor);
        }
        //5.配置dns
        if (NetworkManager.config.dns != null) {
            // DNS always comes from the global config, even when a NetParamManager supplies the
            // rest.
            builder = builder.dns(NetworkManager.config.dns);
        }
        // 6. 设置 OkHttpClient
        retrofit.client(builder.build());
        // 7. 返回 Retrofit 实例
        return retrofit.build();
    }

    /**
     * Throws if setConfig never ran. For example, the first call for one URL builds and caches a
     * Retrofit; a later call with another service interface and the same URL reuses it and only
     * creates a new proxy.
     */
    public static <T> T createService(Class<T> service, String baseUrl) {
        if (NetworkManager.config == null) {
            throw new RuntimeException("网络未初始化");
        }
        Retrofit retrofit;
        // 检查缓存中是否已有该 Retrofit 实例
        if (NetworkManager.retrofitCache.containsKey(baseUrl)) {
            retrofit = NetworkManager.retrofitCache.get(baseUrl);
        } else {
            // 如果没有缓存，创建新的 Retrofit 实例
            retrofit = createRetrofit(baseUrl, null);
            // 缓存该 Retrofit 实例
            NetworkManager.retrofitCache.put(baseUrl, retrofit);
        }
        // 创建并返回 API 服务接口的实例
        return retrofit.create(service);
    }

    /**
     * Shares the cache with createService under the URL key alone, so if an instance already
     * exists for that URL, netParamManager is ignored; the first call for a URL decides the client
     * for all later ones.
     */
    public static <T> T createServiceWithParams(Class<T> service, String baseUrl, @Nullable NetParamManager netParamManager) {
        if (NetworkManager.config == null) {
            throw new RuntimeException("网络未初始化");
        }
        Retrofit retrofit;
        // 检查缓存中是否已有该 Retrofit 实例
        if (NetworkManager.retrofitCache.containsKey(baseUrl)) {
            retrofit = NetworkManager.retrofitCache.get(baseUrl);
        } else {
            // 如果没有缓存，创建新的 Retrofit 实例
            retrofit = createRetrofit(baseUrl, netParamManager);
            // 缓存该 Retrofit 实例
            NetworkManager.retrofitCache.put(baseUrl, retrofit);
        }
        // 创建并返回 API 服务接口的实例
        return retrofit.create(service);
    }
}
