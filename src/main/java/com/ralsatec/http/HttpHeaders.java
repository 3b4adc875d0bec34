/*
 * Maps header names to lists of values and serves both request headers and response headers copied
 * from a connection. The Builder copies the given map's entries into its own HashMap while sharing
 * the value lists themselves, and the built object keeps that map.
 */
package com.ralsatec.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpHeaders {
    private HashMap<String, List<String>> headers;

    /**
     * 通过Builder实例化
     */
    HttpHeaders(HttpHeaders.Builder builder) {
        this.headers = builder.headers;
    }

    /**
     * 设置请求头
     */
    public void setHeader(String key, String value) {
        // Replaces the whole list with a single value, whereas addHeader appends to the existing
        // list.
        List<String> values = new ArrayList<>();
        values.add(value);
        headers.put(key, values);
    }

    public void addHeader(String key, String value) {
        List<String> values = null;
        if (headers.containsKey(key)) {
            values = headers.get(key);
        }
        if (values == null) {
            values = new ArrayList<>();
        }
        values.add(value);
        headers.put(key, values);
    }

    /**
     * Joins every value of the key with ";" in list order, so ["a","b"] gives "a;b". An absent
     * key, a null list or a null map gives the empty string, not null.
     */
    public String getHeaderValue(String key) {
        StringBuilder value = new StringBuilder();
        if (headers != null && headers.containsKey(key)) {
            if (headers.get(key) != null) {
                for (int i = 0; i < headers.get(key).size(); i++) {
                    value.append(headers.get(key).get(i));
                    if (i < headers.get(key).size() - 1) {
                        value.append(";");
                    }
                }
            }
        }
        return value.toString();
    }

    /**
     * Returns null for an absent key. The returned list is the stored one, so changes to it show
     * up in these headers.
     */
    public List<String> getHeaderValues(String key) {
        return headers.get(key);
    }

    public HashMap<String, List<String>> getHeaderMaps() {
        return headers;
    }

    public static class Builder {
        HashMap<String, List<String>> headers = new HashMap<>();

        /**
         * A later call overwrites entries with the same key, and keys are matched case-sensitively
         * because they are HashMap keys.
         */
        public Builder header(Map<String, List<String>> headers) {
            for (String key : headers.keySet()) {
                this.headers.put(key, headers.get(key));
            }
            return this;
        }

        public HttpHeaders build() {
            return new HttpHeaders(this);
        }
    }
}
