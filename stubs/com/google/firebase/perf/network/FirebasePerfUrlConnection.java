// Stand-in for Firebase Performance's URLConnection wrapper (com.google.firebase.perf, not served):
// returns the connection unchanged; nothing is measured.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }

    private FirebasePerfUrlConnection() {
    }
}
