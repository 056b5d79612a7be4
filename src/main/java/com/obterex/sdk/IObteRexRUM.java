/*
 * Monitoring contract for network changes, per-request service metrics, foreground and background
 * transitions, and extra key/value properties.
 */
package com.obterex.sdk;

import android.net.NetworkInfo;

public interface IObteRexRUM {

    void onConnectionChange(NetworkInfo networkInfo);

    /**
     * Each call takes eleven positional values, including request and response sizes and a request
     * time as longs, and both a native and an HTTP error code as ints.
     */
    void traceServiceMonitoring(final String serviceName,
                                final String requestUrl,
                                final String httpMethod,
                                final int nativeErrorCode,
                                final int httpStatusCode,
                                final long requestSize,
                                final long responseSize,
                                final long requestTime,
                                final String domain,
                                final String traceId,
                                final String errorMsg);

    /**
     * from and to are plain strings, unlike onConnectionChange, which takes an Android
     * NetworkInfo.
     */
    void traceNetworkSwitch(final String from, final String to);

    void traceAppForeground();

    void traceAppBackground();

    /**
     * Has the same key/value shape as the extra-property methods in IObteRexData.
     */
    void eraseExtraProperty(String key);

    void setExtraProperty(String key, String value);
}
