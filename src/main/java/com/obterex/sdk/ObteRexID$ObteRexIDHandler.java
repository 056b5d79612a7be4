/*
 * Result callback where success gives the fpid plus a JSON array string and failure gives an
 * ErrorCode.
 */
package com.obterex.sdk;

public interface ObteRexID$ObteRexIDHandler {
        void onSuccess(String fpid, String externalJsonArrayStr);
        void onFailure(ErrorCode code);
    }
