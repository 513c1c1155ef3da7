package com.c.a;

import java.io.IOException;

/**
 * Stand-in for the shrunk HTTP client's callback.
 */
public interface f {
    void onFailure(x request, IOException e);

    void onResponse(z response) throws IOException;
}
