package com.c.a;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Stand-in for the shrunk HTTP client's call: a(f) runs it on OkHttp's worker threads, a() runs it
 * on the caller's thread.
 */
public class e {
    private final x request;
    private final Call call;

    e(x request, Call call) {
        this.request = request;
        this.call = call;
    }

    public z a() throws IOException {
        return new z(call.execute());
    }

    public void a(final f callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request ignored, IOException error) {
                callback.onFailure(request, error);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                callback.onResponse(new z(response));
            }
        });
    }
}
