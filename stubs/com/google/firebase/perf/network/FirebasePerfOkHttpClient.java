// Stand-in for firebase-perf's FirebasePerfOkHttpClient (firebase-perf is not served here): runs the
// OkHttp call as it is, without recording performance traces.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
