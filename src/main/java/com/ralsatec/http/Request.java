/*
 * Holds what HttpHandler needs for one call; only the url can change after construction, through
 * setUrl, while method and parameter stay fixed.
 */
package com.ralsatec.http;

/**
 * One request for HttpHandler: url, method ("GET" or "POST") and parameters.
 */
public class Request {
    private String url;
    private final String method;
    private final HttpParam parameter;

    public Request(String url, String method, HttpParam parameter) {
        this.url = url;
        this.method = method;
        this.parameter = parameter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public HttpParam getParameter() {
        return parameter;
    }
}
