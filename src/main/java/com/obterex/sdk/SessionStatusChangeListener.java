/*
 * Listener for session start and end, given the session id, the user id and timestamps.
 */
package com.obterex.sdk;

interface SessionStatusChangeListener {

    void onSessionStarted(String sessionId, String userId, long timestamp);

    void onSessionEnded(String sessionId, String userId, long startTimestamp, long endTimestamp);
}
