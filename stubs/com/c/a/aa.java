package com.c.a;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * Stand-in for the shrunk HTTP client's response body.
 */
public class aa {
    private final ResponseBody body;

    aa(ResponseBody body) {
        this.body = body;
    }

    /** The whole body as a string. */
    public String f() throws IOException {
        return body.string();
    }
}
