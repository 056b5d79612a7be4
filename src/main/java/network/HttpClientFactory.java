/*
 * Builds the one OkHttpClient that the network package shares, and hands out builders copied from
 * it. initClient reads NetworkManager.config for timeouts, cache, the event listener factory and
 * the trustAllCerts flag. It runs calls on its own growing thread pool. getClient builds the
 * client on first use. newClientBuilder copies the built client, so per-Retrofit clients keep its
 * dispatcher while SSL and timeouts are re-applied from the current config. When trustAllCerts is
 * set, SSL goes through TrustAllManager, which hands every check to the platform's default X509
 * trust manager.
 */
package network;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dispatcher;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class HttpClientFactory {


    /**
     * Assigned only in initClient and never cleared, so once it is built, config changes reach
     * clients only through the settings newClientBuilder re-applies.
     */
    private static OkHttpClient client;

    private static void applySsl(OkHttpClient.Builder builder) {
        // With the flag off the builder keeps OkHttp's platform default socket factory and trust
        // manager; with it on, both sides of the TLS setup use TrustAllManager.
        if (NetworkManager.config.trustAllCerts) {
            builder.sslSocketFactory(createSslSocketFactory(), new TrustAllManager());
        }
    }

    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSslSocketFactory() {
        // Stays null if TLS context setup throws, because the exception is caught and dropped, so
        // callers can receive null.
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // The only trust manager given is a TrustAllManager, so server certificates are judged
            // by the platform default manager it delegates to.
            sc.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    public static OkHttpClient getClient() {
        // Builds lazily on first call, so NetworkManager.config must already be set or initClient
        // fails while reading it.
        if (client == null) {
            initClient();
            return client;
        }
        return client;
    }

    /**
     * 初始化 OkHttpClient，使用自定义配置的 ThreadPoolExecutor
     */
    public static void initClient() {
        // Makes repeat calls no-ops, so a second NetworkManager.setConfig keeps the client built
        // from the first config.
        if (client != null) {
            return; //已经初始化
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        applySsl(builder);
        // 1. 创建自定义的 ThreadPoolExecutor
        AtomicLong threadIndex = new AtomicLong();
        // Core size 0 with a SynchronousQueue means no task waits in a queue: each call goes to an
        // idle thread or a new one, the thread count is capped only by Integer.MAX_VALUE, and idle
        // threads end after 60 seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Names count up from 0 within this pool, e.g. OkHttp-Custom-Dispatcher-0, then
                // -1.
                Thread result = new Thread(r, "OkHttp-Custom-Dispatcher-" + threadIndex.getAndIncrement());
                result.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                        // An uncaught throwable from a worker is only printed, and that thread
                        // then ends.
                        e.printStackTrace();
                    }
                });
                // Non-daemon, so busy or idling workers keep the JVM alive until they time out.
                result.setDaemon(false);
                return result;
            }
        });
        // Set only when configured; otherwise OkHttp's default no-op listener stays.
        EventListener.Factory eventListenerFactory = NetworkManager.config.eventListenerFactory;
        if (eventListenerFactory != null) {
            builder.eventListenerFactory(eventListenerFactory);
        }
        // 2. 使用自定义的 ThreadPoolExecutor 创建 Dispatcher
        builder.dispatcher(new Dispatcher(threadPoolExecutor));
        //3.配置缓存
        if (NetworkManager.config.cache != null) {
            builder.cache(NetworkManager.config.cache);
        }
        // 4. 配置其他参数
        client = builder
                .connectTimeout(NetworkManager.config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(NetworkManager.config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(NetworkManager.config.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    // OkHttpClient 构造器，用于在 OkHttpClient 实例上进行定制
    public static OkHttpClient.Builder newClientBuilder() {
        // Needs initClient to have run, since client is dereferenced directly. The copy keeps the
        // shared dispatcher, thread pool and cache, while SSL and timeouts are set again from the
        // current config.
        OkHttpClient.Builder builder = client.newBuilder();
        applySsl(builder);//重新设置ssl
        return builder.connectTimeout(NetworkManager.config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(NetworkManager.config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(NetworkManager.config.writeTimeout, TimeUnit.MILLISECONDS);
    }

    // 使用系统默认证书校验的信任管理器
    public static class TrustAllManager implements X509TrustManager {
        /**
         * Resolved when each instance is created, so constructing a TrustAllManager throws
         * IllegalStateException if no default manager is found.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted CA store,
                // and the first X509TrustManager it returns is used.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Reached only if the factory yields no X509 manager at all.
            throw new IllegalStateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }
}
