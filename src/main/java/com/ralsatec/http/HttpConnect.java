/*
 * Performs one blocking HTTP or HTTPS request and reads the whole response body into memory. The
 * nested Builder checks the URL scheme, appends GET parameters to the query string and fills in
 * default timeouts. doConnect then picks a transport method by scheme. Each transport method
 * stores the status code, headers and body bytes in instance fields, and doConnect packs those
 * fields into an HttpResponse. The two transport methods share the same header, method and body
 * handling and differ only in the TLS setup and the host name check.
 */
package com.ralsatec.http;

import android.text.TextUtils;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.InputStreamUtils;
import com.ralsatec.utils.NetSpeedUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpConnect {
    /**
     * Used by Builder.build for any timeout left at zero or below; the value is in milliseconds,
     * as HttpURLConnection expects.
     */
    public final static int DEFAULT_TIMEOUT = 10 * 1000; //10s

    /**
     * 请求URL
     */
    private String url;
    /**
     * 请求方法
     */
    private String method;
    /**
     * 请求参数
     */
    private HttpParam parameter;
    /**
     * 连接超时
     */
    private int connectTimeout;
    /**
     * 读取超时
     */
    private int readTimeout;
    /**
     * 判断是否是https
     */
    private boolean isHttps;
    /**
     * 请求头
     */
    private HttpHeaders headers;

    /**
     * HTTP返回码
     */
    private int responseCode;
    /**
     * HTTP返回流
     */
    private InputStream responseStream;
    /**
     * HTTP返回字节数组
     */
    private byte[] responseStreamByte;
    /**
     * HTTP返回头
     */
    private HttpHeaders responseHeader;

    /**
     * 通过Builder实例化
     */
    HttpConnect(HttpConnect.Builder builder) {
        // Package-private, so instances come only from Builder.build, which has already validated
        // url, set isHttps and replaced non-positive timeouts.
        this.url = builder.url;
        this.method = builder.method;
        this.parameter = builder.parameter;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.isHttps = builder.isHttps;
        this.headers = builder.headers;
    }

    /**
     * 执行HTTP请求
     */
    public HttpResponse doConnect() throws Exception {
        // isHttps was set by Builder.checkUrlProtocol from the URL prefix, so the transport always
        // matches the scheme.
        if (isHttps) {
            doHttpsConnect();
        } else {
            doHttpConnect();
        }
        // Only the fully read byte array is passed on, because the transport method's finally
        // block has already closed responseStream.
        return new HttpResponse.Builder()
                .code(responseCode)
                .responseStream(responseStreamByte)
                .header(responseHeader)
                .build();
    }

    /**
     * 执行HTTP请求
     */
    private void doHttpConnect() throws Exception {
        OutputStream os = null;
        HttpURLConnection conn = null;

        try {
            // openConnection does not contact the server yet; timeouts, headers and method must
            // all be set before getResponseCode or getOutputStream opens the connection.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(this.connectTimeout);
            conn.setReadTimeout(this.readTimeout);

            // Caller headers are applied first, so for POST the Content-Type set below replaces
            // any the caller gave. A key with several values is sent as one property whose values
            // getHeaderValue joins with semicolons.
            if (this.headers != null && this.headers.getHeaderMaps() != null) {
                for (String key : this.headers.getHeaderMaps().keySet()) {
                    conn.setRequestProperty(key, this.headers.getHeaderValue(key));
                }
            }

            if (method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                // An absent or empty parameter set sends a POST with no body, and no
                // Content-Length is set here.
                if (this.parameter == null || this.parameter.parameters == null || this.parameter.parameters.size() <= 0) {
                    //允许客户端发送空白的参数列表
                } else {
                    // Content-Length counts encoded bytes, not characters: a value containing one
                    // two-byte UTF-8 character adds two to the length.
                    byte[] body = this.parameter.toString().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(body.length));
                    os = conn.getOutputStream();
                    os.write(body);
                    os.flush();
                }
            } else if (method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");
            } else {
                // Thrown inside the try, so the catch below logs it and the finally block still
                // disconnects.
                throw new IllegalArgumentException("unsupported http method:" + method);
            }

            // getResponseCode sends the request and reads the status line. For status 400 and
            // above, HttpURLConnection's getInputStream throws, so the exception goes through the
            // catch below and no HttpResponse is built.
            this.responseCode = conn.getResponseCode();
            this.responseStream = conn.getInputStream();
            this.responseHeader = new HttpHeaders.Builder().header(conn.getHeaderFields()).build();

            // The body is decompressed only when Content-Encoding is exactly lower-case "gzip";
            // any other encoding is returned as received.
            if (this.responseStream != null && "gzip".equals(conn.getContentEncoding())) {
                this.responseStream = new GZIPInputStream(this.responseStream);
            }
            // The whole body is buffered here, so memory use grows with the response size.
            this.responseStreamByte = InputStreamUtils.InputStreamToByte(this.responseStream);
        } catch (Exception e) {
            // The exception is logged and then rethrown unchanged, so callers of doConnect still
            // see its original type.
            ErrorUtils.printExceptionInfo(e);
            throw e;
        } finally {
            // Each close has its own try, so a failure in one does not skip the others; here
            // failures are ignored, while the HTTPS path logs them.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }

            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }

            try {
                if (this.responseStream != null) {
                    this.responseStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 执行HTTPS请求
     */
    private void doHttpsConnect() throws Exception {
        OutputStream os = null;
        HttpsURLConnection conn = null;

        try {
            // init with null key managers, trust managers and random source makes the context use
            // the platform defaults, so the server certificate is checked against the default
            // trust store.
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, null, null);
            conn = (HttpsURLConnection) new URL(url).openConnection();
            conn.setSSLSocketFactory(sslcontext.getSocketFactory());
            conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            conn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    if (TextUtils.isEmpty(s)) {
                        return false;
                    }
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession)) {
                        return false;
                    }
                    List<String> list = null;
                    // The list is chosen from configuration read at handshake time: the global
                    // channel with route selection switched on uses NetSpeedUtil's URL list, and
                    // every other case uses HttpApi's server list.
                    if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.GLOBAL_CHANNEL_ID) {
                        if (ConfigUtils.getInstance().isSwitchRouteSelection()) {
                            list = NetSpeedUtil.get().getUrlList();
                        } else {
                            list = HttpApi.getInstance().getHuServerList();
                        }
                    } else {
                        list = HttpApi.getInstance().getHuServerList();
                    }

                    // A null or empty list rejects every host, so the connection fails with an
                    // exception during the handshake.
                    if (list != null) {
                        for (String url : list) {
                            if (url.contains(s)) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            conn.setConnectTimeout(this.connectTimeout);
            conn.setReadTimeout(this.readTimeout);
            if (this.headers != null && this.headers.getHeaderMaps() != null) {
                for (String key : this.headers.getHeaderMaps().keySet()) {
                    conn.setRequestProperty(key, this.headers.getHeaderValue(key));
                }
            }

            if (method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                // Same rule as the plain HTTP path, written as a positive check: a body and
                // Content-Length are sent only when there is at least one parameter.
                if (this.parameter != null && this.parameter.parameters != null && this.parameter.parameters.size() > 0) {
                    byte[] body = this.parameter.toString().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(body.length));
                    os = conn.getOutputStream();
                    os.write(body);
                    os.flush();
                }
            } else if (method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");
            } else {
                throw new IllegalArgumentException("unsupported http method:" + method);
            }

            // From here on, the response handling is the same as in doHttpConnect, including the
            // exception for error status codes.
            this.responseCode = conn.getResponseCode();
            this.responseStream = conn.getInputStream();
            this.responseHeader = new HttpHeaders.Builder().header(conn.getHeaderFields()).build();

            // read the compressed gzip data from the network and uncompress
            if (this.responseStream != null && "gzip".equals(conn.getContentEncoding())) {
                this.responseStream = new GZIPInputStream(this.responseStream);
            }
            this.responseStreamByte = InputStreamUtils.InputStreamToByte(this.responseStream);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            throw e;
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }

            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }

            try {
                if (this.responseStream != null) {
                    this.responseStream.close();
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    /**
     * Collects request settings. isHttps has no setter because build derives it from the URL.
     */
    public static class Builder {
        /**
         * 请求URL
         */
        String url;
        /**
         * 请求方法
         */
        String method;
        /**
         * 请求参数
         */
        HttpParam parameter;
        /**
         * 连接超时
         */
        int connectTimeout;
        /**
         * 读取超时
         */
        int readTimeout;
        /**
         * 判断是否是https
         */
        boolean isHttps;
        /**
         * 请求头
         */
        HttpHeaders headers;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder parameter(HttpParam parameter) {
            this.parameter = parameter;
            return this;
        }

        public Builder headers(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        private boolean checkUrlProtocol() {
            if (this.url.regionMatches(true, 0, "http:", 0, 5)) {
                isHttps = false;
            } else if (this.url.regionMatches(true, 0, "https:", 0, 6)) {
                isHttps = true;
            } else {
                return false;
            }
            return true;
        }

        /**
         * 准备GET参数
         */
        private void prepareGetParameterUrl() {
            // Parameters are appended to the URL only for GET; POST sends them as the body
            // instead. "?" in the URL means a query already exists. "h/x?k=v" gets
            // "&k2=v2" appended, while "h/x" gets "?k2=v2".
            if (this.parameter != null && this.parameter.getParameters().size() > 0) {
                if (this.url.contains("?")) {
                    this.url += "&";
                } else {
                    this.url += "?";
                }
                this.url += this.parameter.toString();
            }
        }

        /**
         * The empty check must come before the scheme check, because checkUrlProtocol calls
         * methods on url. method must be set before build because it is compared here. Parameters
         * go into the URL only for GET; for POST the transport writes them as the body.
         */
        public HttpConnect build() {
            if (TextUtils.isEmpty(this.url)) {
                throw new IllegalArgumentException("url不能为空");
            }
            if (!checkUrlProtocol()) {
                throw new IllegalArgumentException("url不合法:" + this.url);
            }
            if (this.method.equalsIgnoreCase("GET")) {
                prepareGetParameterUrl();
            }
            // A zero, which is the field default, becomes 10 s, so HttpHandler's unset timeouts
            // end up as DEFAULT_TIMEOUT.
            if (connectTimeout <= 0) {
                connectTimeout = DEFAULT_TIMEOUT;
            }
            if (readTimeout <= 0) {
                readTimeout = DEFAULT_TIMEOUT;
            }
            return new HttpConnect(this);
        }
    }
}
