package com.obrorix.player.radio.fm.server;

import com.obrorix.player.radio.fm.Settings2;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's requests to the server the "serverUrl" setting names (its scheme, host and
 * port), keeping their paths; with the setting unset they go to the hosts the code names.
 */
public class ServerUrlInterceptor implements Interceptor {
    private final Settings2 settings;

    public ServerUrlInterceptor(Settings2 settings) {
        this.settings = settings;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String serverUrl = settings.getServerUrl();
        HttpUrl server = (serverUrl == null) ? null : HttpUrl.parse(serverUrl);
        if (server != null) {
            HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
