// Stand-in for Firebase Performance's OkHttp wrapper (com.google.firebase.perf, not served): hands
// each call on to OkHttp unchanged; nothing is measured.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }

    private FirebasePerfOkHttpClient() {
    }
}
