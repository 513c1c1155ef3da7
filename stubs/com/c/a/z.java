package com.c.a;

import com.squareup.okhttp.Response;

/**
 * Stand-in for the shrunk HTTP client's response.
 */
public class z {
    private final Response response;

    z(Response response) {
        this.response = response;
    }

    /** The body. */
    public aa f() {
        return new aa(response.body());
    }
}
