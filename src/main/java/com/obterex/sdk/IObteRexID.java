/*
 * Identifier contract: get and bind report through ObteRexID$ObteRexIDHandler, while
 * getCurrentFPID and getGuid return a string directly.
 */
package com.obterex.sdk;

public interface IObteRexID {
    String getCurrentFPID();
    void setExternalFPID(String eJsonArrayStr, boolean isAdd);
    void get(String eJsonArrayStr, ObteRexIDOption option, ObteRexID$ObteRexIDHandler handler);
    void bind(String fpid, String eJsonArrayStr, ObteRexIDOption option, ObteRexID$ObteRexIDHandler handler);
    String getGuid();
}
