/*
 * Contract for replacing the endpoint with a new string value.
 */
package com.obterex.sdk;

public interface LogServerChanger {

    void updateEndpoint(String newEndpoint);
}
