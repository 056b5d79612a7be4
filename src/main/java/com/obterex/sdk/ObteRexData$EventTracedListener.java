/*
 * Listener that receives the event JSONObject, with separate calls for KPI and custom events.
 */
package com.obterex.sdk;

import org.json.JSONObject;

public interface ObteRexData$EventTracedListener {
    /**
     * kpi事件上报时机回调
     */
    void onKpiEventTraced(JSONObject event);

    /**
     * custom事件上报时机回调
     */
    void onCustomEventTraced(JSONObject event);
}
