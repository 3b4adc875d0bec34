/*
 * Probes a set of HTTPS URLs in parallel and reports which ones answer, with the time each took.
 * domainSort submits one probe per URL to the NetSpeedTreadPoolUtil pool and collects a shared map
 * from URL to milliseconds for the probes that get status 200. It fires the callback as soon as
 * the first probe succeeds, then blocks until every probe has finished. checkSpeed performs one
 * timed GET, reports its outcome to DataAnalyzeUtils and returns a failure marker on any error.
 */
package com.ralsatec.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.error.ErrorUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class NetSpeedUtil {

    private volatile static NetSpeedUtil instance = null; // 静态全局变量
    private final static String TAG = "frameLib.nsu";
    private final List<String> serverList = new ArrayList<>();
    /**
     * Marks a failed probe; domainSort treats this value, and any time that is not positive, as no
     * answer.
     */
    private static final int NET_EXCEPTION = 999999;


    public static NetSpeedUtil get() {
        if (instance == null) {
            synchronized (NetSpeedUtil.class) {
                if (instance == null) {
                    instance = new NetSpeedUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Example: A answers in 150 ms, B gets 404 and C times out; A's probe calls callback once with
     * a map holding A=150, and domainSort returns after all three finish. Only when no probe
     * succeeds, including for an empty list, is callback called with null, once, after the wait. A
     * null list throws, the error is logged, and no callback is made.
     */
    public void domainSort(ArrayList<String> urlList, final SpeedCallBack callBack) {
        try {
            CountDownLatch countDownLatch = new CountDownLatch(urlList.size());
            final List<Long> deltaTimeList = new ArrayList<>();
            // The callback receives this map by reference while other probes may still be adding
            // to it, which is why a concurrent map is used.
            final Map<String, Long> domainMap = new ConcurrentHashMap<>();

            for (final String url : urlList) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        long deltaTime = 0;
                        int successCount = 0;
                        try {
                            deltaTime = checkSpeed(url);
                            // A probe counts only with a positive time that is not the failure
                            // marker. The probes run on several pool threads: each success is
                            // counted under the lock, so exactly one of them sees the first.
                            if (deltaTime > 0 && deltaTime != NET_EXCEPTION) {
                                synchronized (deltaTimeList) {
                                    deltaTimeList.add(deltaTime);
                                    domainMap.put(url, deltaTime);
                                    successCount = deltaTimeList.size();
                                }
                            }
                        } finally {
                            if (deltaTime > 0 && deltaTime != NET_EXCEPTION) {
                                if (successCount == 1) {
                                    // This runs on whichever thread ran the probe, which is not
                                    // necessarily the thread that called domainSort.
                                    callBack.callback(domainMap);
                                }
                            }
                            // The count goes down in finally, after any callback, so await returns
                            // only once every probe has ended, even if one throws.
                            countDownLatch.countDown();
                        }
                    }
                };
                // When the pool's 128-slot queue and all its threads are busy, the probe runs on
                // this thread before the loop moves on.
                NetSpeedTreadPoolUtil.getInstance().execute(runnable);
            }
            countDownLatch.await();
            if (domainMap.size() == 0) {
                callBack.callback(null);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 测网速
     */
    private long checkSpeed(final String domain) {
        long deltaTime = NET_EXCEPTION;
        HttpsURLConnection httpsURLConnection = null;
        try {
            Log.d(TAG, "checkSpeed domain: " + domain);
            long startTime = System.currentTimeMillis();
            final SSLContext sslcontext = SSLContext.getInstance("SSL");
            // Passing null arguments makes the context use the platform's default key and trust
            // managers.
            sslcontext.init(null, null, null);

            URL url = new URL(domain);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
            httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // This verifier replaces the one set just above. It rejects an empty hostname or one
            // that does not appear as a substring of the probed URL, and otherwise defers to the
            // platform's default verifier.
            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (TextUtils.isEmpty(hostname)) {
                        return false;
                    }

                    if (domain.contains(hostname)) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                    return false;
                }
            });

            httpsURLConnection.setConnectTimeout(8000);
            httpsURLConnection.setReadTimeout(12000);
            httpsURLConnection.setUseCaches(true);
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.setRequestProperty("Content-Type", "application/json");
            httpsURLConnection.addRequestProperty("Connection", "Keep-Alive");
            httpsURLConnection.connect();
            long timeDelta;
            int statusCode = httpsURLConnection.getResponseCode();
            if (statusCode == 200) {
                // The time is measured from before the SSL setup until the status line arrives, so
                // it includes connection and handshake time.
                timeDelta = System.currentTimeMillis() - startTime;
                Log.d(TAG, "checkSpeed success domain: " + domain + ", timeDelta: " + timeDelta);
            } else {
                Log.d(TAG, "checkSpeed fail, code:" + statusCode);
                timeDelta = NET_EXCEPTION;
            }
            // Every outcome is reported: non-200 statuses carry the failure marker, and an
            // exception is reported below with status -1.
            DataAnalyzeUtils.netDomainStatus(domain, timeDelta, statusCode, "");
            deltaTime = timeDelta;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            DataAnalyzeUtils.netDomainStatus(domain, NET_EXCEPTION, -1, "exception:" + e.getMessage());
        } finally {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
        return deltaTime;
    }


    public List<String> getUrlList() {
        return serverList;
    }

    /**
     * This appends rather than replaces, so passing the same list twice leaves duplicates;
     * getUrlList returns this same list, not a copy.
     */
    public void setUrlList(List<String> list) {
        serverList.addAll(list);
    }

    public interface SpeedCallBack {
        void callback(Map<String, Long> map);
    }
}
