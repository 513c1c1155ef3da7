package com.c.a;

import com.squareup.okhttp.Request;

/**
 * Stand-in for the shrunk HTTP client's request, built with x.a_2. The Java system property
 * {@value #SERVER_PROPERTY}HOST (for example stubs.server.reports.example=http://127.0.0.1:8080),
 * when set, replaces the scheme, host and port of every request to that host, so that runs and
 * tests reach the stand-in servers on this machine; a request to a host with no setting goes where
 * the code says.
 */
public class x {
    public static final String SERVER_PROPERTY = "stubs.server.";
    final Request request;

    x(Request request) {
        this.request = request;
    }

    static String serverOf(String url) {
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = url.substring(hostStart, pathStart < 0 ? url.length() : pathStart).split(":")[0];
        String server = System.getProperty(SERVER_PROPERTY + host);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 a(String url) {
            builder.url(serverOf(url));
            return this;
        }

        /** Makes it a POST of the body. */
        public a_2 a(y body) {
            builder.post(body.body);
            return this;
        }

        public x b() {
            return new x(builder.build());
        }
    }
}
