/*
 * Holds request parameters in insertion order and renders them as encoded form text.
 */
package com.ralsatec.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, written by toString() as a url-encoded "k1=v1&k2=v2" form body or query.
 */
public class HttpParam {
    /**
     * LinkedHashMap keeps put order for toString; putting a key again replaces its value but keeps
     * its first position. getParameters returns this same map, so changes made through it show in
     * toString.
     */
    Map<String, String> parameters = new LinkedHashMap<>();

    public Map<String, String> getParameters() {
        return parameters;
    }

    public HttpParam put(String key, String value) {
        // A null value is stored as "", so encode never gets null. Example: put("a","x
        // y").put("b",null) renders as "a=x+y&b=".
        parameters.put(key, value == null ? "" : value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 is always supported
        }
        return sb.toString();
    }
}
