/*
 * Event reporting contract covering new-user, custom and payment events, session start and end,
 * and extra key/value properties. Listeners register through registerEventTracedListener.
 */
package com.obterex.sdk;

import org.json.JSONObject;

public interface IObteRexData {

    void traceNewUser(JSONObject entutory);

    void traceNewUser();

    /**
     * KPI数据上报，用于游戏事件的上报
     */
    void traceCustom(JSONObject event);

    /**
     * 用于SDK内部和外部加入业务数据的上报
     */
    void traceCustomEventWithNameAndProperties(final String name, final JSONObject event);

    void eraseExtraProperty(String key);

    void setExtraProperty(String key, String value);

    void traceSessionStart();
    void traceSessionEnd(long duration);
    /**
     * Takes nine positional parameters, eight of them String, so argument order is easy to mix up.
     */
    void tracePayment(final double amount, final String currency, final String ingameCurrency, final String orderIdInGame, final String paymentMethod, final String accountId, final String roleName, final String serviceId, final String category);

    void registerEventTracedListener(ObteRexData$EventTracedListener listener);
}
