/*
 * Holds connection and read timeouts and sends a stored Request through HttpConnect, following at
 * most one 301 or 302 redirect. newCall stores the request and returns the same handler, so
 * newCall must be called before request, and a handler holds one request at a time.
 */
package com.ralsatec.http;

import java.net.HttpURLConnection;

public class HttpHandler {
    /**
     * 连接超时
     */
    private int connectTimeout;

    /**
     * 读取超时
     */
    private int readTimeout;
    /**
     * 请求
     */
    private Request request;

    public HttpHandler() {
        this(new Builder());
    }

    HttpHandler(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Replaces any earlier request. request() later reads this field and rewrites its URL when it
     * follows a redirect.
     */
    public HttpHandler newCall(Request request) {
        this.request = request;
        return this;
    }

    public HttpResponse request() throws Exception {
        HttpResponse response = new HttpConnect.Builder()
                .connectTimeout(connectTimeout)
                .readTimeout(readTimeout)
                .method(request.getMethod())
                .url(request.getUrl())
                .parameter(request.getParameter())
                .build()
                .doConnect();
        // Only one hop is followed: a second 301 or 302 is returned as it is. The redirect reuses
        // the original method and parameters, so for GET the parameters are appended again to the
        // Location URL. A missing Location gives an empty string, which makes build throw
        // IllegalArgumentException.
        if (response.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || response.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            String redirectUrl = response.getHeaders().getHeaderValue("Location");
            this.request.setUrl(redirectUrl);
            response = new HttpConnect.Builder()
                    .connectTimeout(connectTimeout)
                    .readTimeout(readTimeout)
                    .method(request.getMethod())
                    .url(redirectUrl)
                    .parameter(request.getParameter())
                    .build()
                    .doConnect();
        }
        return response;
    }

    /**
     * Timeouts left at 0 are passed on as 0, and HttpConnect.Builder.build replaces them with
     * DEFAULT_TIMEOUT.
     */
    public static class Builder {
        /**
         * 连接超时
         */
        int connectTimeout = 0;

        /**
         * 读取超时
         */
        int readTimeout = 0;

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpHandler build() {
            return new HttpHandler(this);
        }
    }
}
