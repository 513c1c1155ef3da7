package com.c.a;

import com.squareup.okhttp.OkHttpClient;

/**
 * Stand-in for the app's shrunk HTTP client: hands every call on to OkHttp 2.7.5.
 */
public class v {
    final OkHttpClient client = new OkHttpClient();

    /** A call of the request, not yet run. */
    public e a(x request) {
        return new e(request, client.newCall(request.request));
    }
}
