/*
 * Lazily builds a cached instance that holds the config base URL and its ConfigService, and offers
 * static blocking GET and POST helpers over the shared HTTP client with performance tracing.
 * getInstance rebuilds whenever no instance or no service is cached, and reset clears the cache so
 * the next call rebuilds.
 */
package chat.meme.inke.network;

import network.HttpClientFactory;

import android.text.TextUtils;

import app.service.ServiceLocator;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ConfigClient {
    public static final String MYTAG = "";
    public ConfigService configService;

    private String mBaseUrl;

    /**
     * Volatile, so threads see the latest published instance. getInstance takes no lock, so
     * concurrent first calls may each construct an instance, and the last assignment stays.
     */
    public static volatile ConfigClient s_instance;

    private ConfigClient() {
        this(null);
    }

    public static String getBaseUrl() {
        ConfigClient instance = s_instance;
        if (null != instance) {
            return instance.mBaseUrl;
        }
        return null;
    }

    public static Response getHttp(String url, Map<String, String> map) throws IOException {
        OkHttpClient client = HttpClientFactory.getClient();
        Request.Builder builder = new Request.Builder();
        // Default headers are added first, so entries in map with the same name replace them
        // through header().
        RequestHeaderHelper.addHttpHeader(builder);
        if (null != map) {
            for (String key : map.keySet()) {
                builder.header(key, map.get(key));
            }
        }
        Request request = builder
                .url(url)
                .build();
        Call call = client.newCall(request);

        // Executes synchronously on the calling thread and returns the open response, which the
        // caller must close.
        return FirebasePerfOkHttpClient.execute(call);
    }

    public static ConfigService getInstance() {
        return getInstance(null);
    }

    public static Response postHttp(String url, String json, Map<String, String> map) throws IOException {
        OkHttpClient client = HttpClientFactory.getClient();
        Request.Builder builder = new Request.Builder();
        RequestHeaderHelper.addHttpHeader(builder);
        if (null != map) {
            for (String key : map.keySet()) {
                builder.header(key, map.get(key));
            }
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        Request request = builder
                .url(url)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);

        return FirebasePerfOkHttpClient.execute(call);
    }

    private ConfigClient(String baseUrl) {
        // A null argument falls back to FlavorConfig's server. If the result is empty,
        // configService stays null, and getInstance then returns null.
        if (null == baseUrl) {
            baseUrl = FlavorConfig.getConfigServer();
        }
        mBaseUrl = baseUrl;
        if (TextUtils.isEmpty(mBaseUrl)) return;
        configService = ServiceLocator.getService(ConfigService.class, mBaseUrl);
    }

    public static ConfigService getInstance(String baseUrl) {
        ConfigClient instance = s_instance;
        // A cached instance that has a service is returned even when baseUrl differs, so a new URL
        // takes effect only after reset.
        if (null == instance || null == instance.configService) {
            instance = new ConfigClient(baseUrl);
            s_instance = instance;
        }
        return instance.configService;
    }

    public static Response request(String url) throws Exception {
        return getHttp(url, null);
    }

    public static void reset() {
        s_instance = null;
    }
}
