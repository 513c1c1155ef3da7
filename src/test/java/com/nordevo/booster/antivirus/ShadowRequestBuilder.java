package com.nordevo.booster.antivirus;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.squareup.okhttp.Request;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Points the app's OkHttp requests at the stand-in servers on this machine, for every run under
 * Robolectric (robolectric.properties names it): the Java system property {@value #SERVER_PROPERTY}HOST
 * (for example stubs.server.reports.example=http://127.0.0.1:8080), when set, replaces the scheme,
 * host and port of every request to that host; a request to a host with no setting goes where the
 * code says.
 */
@Implements(value = Request.Builder.class, isInAndroidSdk = false)
public class ShadowRequestBuilder {
    public static final String SERVER_PROPERTY = "stubs.server.";

    @RealObject
    private Request.Builder builder;

    @Implementation
    public Request.Builder url(String url) {
        return reflector(BuilderReflector.class, builder).url(serverOf(url));
    }

    private static String serverOf(String url) {
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = url.substring(hostStart, pathStart < 0 ? url.length() : pathStart).split(":")[0];
        String server = System.getProperty(SERVER_PROPERTY + host);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    @ForType(Request.Builder.class)
    interface BuilderReflector {
        @Direct
        Request.Builder url(String url);
    }
}
