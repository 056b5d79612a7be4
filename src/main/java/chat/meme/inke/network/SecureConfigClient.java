/*
 * Keeps one process-wide SecureConfigService bound to the config server base URL. getInstance
 * builds the client with double-checked locking on a volatile field. The constructor asks
 * ServiceLocator for the service and passes a NetParamManager that supplies the JSON converters
 * and the interceptors from IInfoConfig.
 */
package chat.meme.inke.network;

import android.text.TextUtils;

import app.service.ServiceLocator;
import chat.meme.inke.utils.JsonUtils;

import converter.FallbackConverterFactory;

import com.meme.android.menetwork.NetParamManager;

import java.util.LinkedList;

import network.NetParamsProvider;

import okhttp3.Interceptor;

import retrofit2.Converter;

public class SecureConfigClient {

    private SecureConfigService configService;
    private String mBaseUrl;

    private static volatile SecureConfigClient s_instance;

    private SecureConfigClient() {
        this(null);
    }

    /**
     * A null base URL falls back to FlavorConfig.getConfigServer(). An empty result leaves
     * configService null, so getInstance builds a new client on its next call.
     */
    private SecureConfigClient(String baseUrl) {
        if (baseUrl == null) {
            baseUrl = FlavorConfig.getConfigServer();
        }
        mBaseUrl = baseUrl;
        if (TextUtils.isEmpty(mBaseUrl))
            return;
        configService = ServiceLocator.getService(SecureConfigService.class, mBaseUrl, new NetParamManager() {
            @Override
            public LinkedList<Converter.Factory> createConverters() {
                LinkedList<Converter.Factory> factories = new LinkedList<>();
                // Retrofit consults converter factories in list order, so
                // SecureGsonConverterFactory is offered each body type before
                // FallbackConverterFactory.
                factories.add(SecureGsonConverterFactory.create(JsonUtils.getGson()));
                factories.add(new FallbackConverterFactory());
                return factories;
            }

            @Override
            public LinkedList<Interceptor> createInterceptors() {
                return ServiceLocator.getService(IInfoConfig.class).createInterceptors();
            }

            @Override
            public LinkedList createNetworkInterceptors() {
                return NetParamsProvider.buildConverterList(this);
            }
        });
    }

    public static SecureConfigService getInstance() {
        return getInstance(null);
    }

    /**
     * The base URL matters only when a client is built; once a service exists, a call with any
     * other URL returns that existing service.
     */
    public static SecureConfigService getInstance(String baseUrl) {
        SecureConfigClient instance = s_instance;
        if (instance == null || instance.configService == null) {
            synchronized (SecureConfigClient.class) {
                instance = s_instance;
                if (instance == null || instance.configService == null) {
                    instance = new SecureConfigClient(baseUrl);
                    s_instance = instance;
                }
            }
        }
        return instance.configService;
    }
}
