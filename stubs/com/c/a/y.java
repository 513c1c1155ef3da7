package com.c.a;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;

/**
 * Stand-in for the shrunk HTTP client's request body.
 */
public class y {
    final RequestBody body;

    private y(RequestBody body) {
        this.body = body;
    }

    /** A multipart form holding the file as the part of that name. */
    public static y a(String name, File file) {
        return new y(new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart(name, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build());
    }
}
