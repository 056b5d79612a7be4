/*
 * Holds the global NetConfig and a Retrofit cache keyed by base URL; setConfig stores the config,
 * then builds the shared client.
 */
package network;

import java.util.HashMap;

import retrofit2.Retrofit;

public class NetworkManager {
    public static NetConfig config;
    public static HashMap<String, Retrofit> retrofitCache = new HashMap<>();

    public static void setConfig(NetConfig config) {
        NetworkManager.config = config;
        // initClient returns early once a client exists, so only the first config shapes it.
        HttpClientFactory.initClient();
    }
}
