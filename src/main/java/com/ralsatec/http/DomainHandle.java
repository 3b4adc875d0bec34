/*
 * Keeps an ordered, de-duplicated list of server base URLs plus shared HTTP headers, and feeds
 * them to a caller's request callback until one request succeeds. ensureInit fills the list once
 * under a lock, from a configured custom address, a fixed host, or configuration values, a signed
 * CDN response and backup hosts. For the global channel, selectMostOptimalRoute times candidate
 * routes through NetSpeedUtil and reduces the list to the fastest one. loopServerList either
 * retries that fastest route, re-running route selection after each failure, or rotates through
 * the list starting at the last URL that worked.
 */
package com.ralsatec.http;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.compat.CompatHelper;
import com.ralsatec.compat.UltraConstants;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.InputStreamUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.NetSpeedUtil;
import com.ralsatec.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainHandle {
    private static final String TAG = "frameLib.dm";

    /**
     * Index of the last URL that succeeded in rotation mode; it is never wrapped back, so it is
     * always read modulo the current list size.
     */
    private int mLastAvailableIndex = 0;
    /**
     * Set while a route selection is running; it is cleared only in urlSortAndSetUrl, so a second
     * selectMostOptimalRoute call returns at once until the first one finishes.
     */
    private final AtomicBoolean isSettingMostOptimalAddress = new AtomicBoolean(false);

    /**
     * Headers from the CDN response, shared by every URL in the list; values are only appended, so
     * repeated CDN loads add to what is already here.
     */
    private final Map<String, List<String>> mHttpHeaders = new ConcurrentHashMap<>();
    /**
     * The list gives request order, and the set gives fast duplicate checks in addDomainUrl; the
     * two are cleared together before each rebuild.
     */
    private final List<String> mHuServerUrlList = new CopyOnWriteArrayList<>();
    private final Set<String> mHuServerUrlSet = new CopyOnWriteArraySet<>();
    /**
     * Taken only by ensureInit, so two threads can't both see an empty list and fill it twice.
     */
    private final Lock mLock = new ReentrantLock();

    /**
     * Returns the live list, so callers see later changes made by route selection or CDN loads.
     */
    public List<String> getHuServerList() {
        return mHuServerUrlList;
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, for example before ensureInit has
     * added anything.
     */
    public String getFirstUrl() {
        return mHuServerUrlList.get(0);
    }

    public Map<String, List<String>> getHttpHeaders() {
        return mHttpHeaders;
    }

    /**
     * 添加域名
     */
    private void addDomainUrl(String url) {
        // Empty or null URLs are dropped, and a URL already in the set is not added again, so the
        // list keeps its first insertion order.
        if (!TextUtils.isEmpty(url)) {
            if (!mHuServerUrlSet.contains(url)) {
                mHuServerUrlList.add(url);
                mHuServerUrlSet.add(url);
            }
        }
    }

    /**
     * 初始化服务器地址
     */
    public void ensureInit() {
        try {
            mLock.lock();
            // Once any URL is present, later calls do nothing; the list is never emptied here, so
            // it is filled only once.
            if (!mHuServerUrlList.isEmpty()) {
                return;
            }

            // A custom server address, when configured, becomes the only entry, and no CDN or
            // backup hosts are added.
            String customServerAddress = ConfigUtils.getInstance().getUltraCustomServerAddress();
            if (!TextUtils.isEmpty(customServerAddress)) {
                addDomainUrl(customServerAddress);
                return;
            }

            if (CompatHelper.getInstance().isBusiness()) {
                addDomainUrl(EncryptUtils.aesDecrypt(UltraConstants.TEMP_HOST, EncryptUtils.getNativeAesKey()));
                return;
            }

            String serverAddress = EncryptUtils.aesDecrypt(ConstantUtils.SERVER_ADDRESS, EncryptUtils.getNativeAesKey());
            // Both CDN addresses are stored before initApiServer runs, because
            // addHuServerListFromCDN builds its request URL from these static fields; when
            // isTargetSdkVersionUpP is true they are switched to https.
            ConstantUtils.unencryptedServerAddress = MiddleUtils.getInstance().isTargetSdkVersionUpP() ? Utils.http2Https(serverAddress) : serverAddress;

            String serverAddressGlobal;
            // A configured CDN server replaces the built-in global address.
            if (!TextUtils.isEmpty(ConfigUtils.getInstance().getCustomCdnServer())) {
                serverAddressGlobal = ConfigUtils.getInstance().getCustomCdnServer();
            } else {
                serverAddressGlobal = EncryptUtils.aesDecrypt(ConstantUtils.SERVER_ADDRESS_GLOBAL, EncryptUtils.getNativeAesKey());
            }
            ConstantUtils.unencryptedServerAddressGlobal = MiddleUtils.getInstance().isTargetSdkVersionUpP() ? Utils.http2Https(serverAddressGlobal) : serverAddressGlobal;

            initApiServer();
            // Backup hosts are appended after the main addresses, so rotation tries them last.
            addBackupHost();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 添加备用域名
     */
    public void addBackupHost() {
        try {
            Log.d(TAG, "abh");
            // The mother channel gets one fixed backup host; other channels look up two configured
            // values and add only those that are non-empty and not yet listed.
            if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.MOTHER_CHANNEL_ID) {
                addDomainUrl(EncryptUtils.aesDecrypt(ConstantUtils.FRAMEWORK_BACKUP_HOST_VALUE, EncryptUtils.getNativeAesKey()));
            } else {
                String customHost = EncryptUtils.aesDecrypt("", EncryptUtils.getNativeAesKey());
                String customHostVal = ConfigUtils.getInstance().getCustomValue(customHost);
                if (!TextUtils.isEmpty(customHostVal) && !mHuServerUrlList.contains(customHostVal)) {
                    Log.d(TAG, "");
                    addDomainUrl(customHostVal);
                }

                String customHost2 = EncryptUtils.aesDecrypt("", EncryptUtils.getNativeAesKey());
                String customHostVal2 = ConfigUtils.getInstance().getCustomValue(customHost2);
                if (!TextUtils.isEmpty(customHostVal2) && !mHuServerUrlList.contains(customHostVal2)) {
                    Log.d(TAG, "abh...a h2");
                    addDomainUrl(customHostVal2);
                }
            }
        } catch (Exception e) {
            // If anything above throws, two fixed backup hosts are added instead.
            addDomainUrl(EncryptUtils.aesDecrypt(ConstantUtils.FRAMEWORK_BACKUP_HOST, EncryptUtils.getNativeAesKey()));
            addDomainUrl(EncryptUtils.aesDecrypt(ConstantUtils.FRAMEWORK_BACKUP_HOST_TWO, EncryptUtils.getNativeAesKey()));
        }
    }

    /**
     * 初始化API服务器
     */
    public void initApiServer() {
        try {
            Log.d(TAG, "ias");
            // The returned product id is not used.
            ConfigUtils.getInstance().getProductId();

            // 全球路由文件走这里
            if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.GLOBAL_CHANNEL_ID) {
                // Custom request URLs, if any, are appended as a whole in their given order;
                // otherwise the all-route address is the single starting entry.
                if (ConfigUtils.getInstance().getCustomRequestUrls() != null && ConfigUtils.getInstance().getCustomRequestUrls().size() > 0) {
                    mHuServerUrlList.addAll(ConfigUtils.getInstance().getCustomRequestUrls());
                } else {
                    addDomainUrl(EncryptUtils.aesDecrypt(ConstantUtils.SERVER_ADDRESS_ALL_ROUTE, EncryptUtils.getNativeAesKey()));
                }

                // When route selection is switched on, timing starts right after the initial
                // entries are in place.
                if (ConfigUtils.getInstance().isSwitchRouteSelection()) {
                    selectMostOptimalRoute();
                }

            } else {
                String overseaPrivateAddressKey = EncryptUtils.aesDecrypt("", EncryptUtils.getNativeAesKey());
                String url = MiddleUtils.getInstance().getConfigValue(overseaPrivateAddressKey);
                boolean hasOverseaPrivateAddress = !TextUtils.isEmpty(url);
                // Each configured address is switched to https when isTargetSdkVersionUpP is true,
                // and then added.
                if (hasOverseaPrivateAddress) {
                    if (MiddleUtils.getInstance().isTargetSdkVersionUpP()) {
                        url = Utils.http2Https(url);
                    }
                    addDomainUrl(url);
                }

                String nonOverseaAddressKey = EncryptUtils.aesDecrypt("", EncryptUtils.getNativeAesKey());
                String url2 = MiddleUtils.getInstance().getConfigValue(nonOverseaAddressKey);
                boolean hasNonOverseaAddress = !TextUtils.isEmpty(url2);
                if (hasNonOverseaAddress) {
                    if (MiddleUtils.getInstance().isTargetSdkVersionUpP()) {
                        url2 = Utils.http2Https(url2);
                    }
                    addDomainUrl(url2);
                }

                boolean hasPrivateAddress = hasOverseaPrivateAddress || hasNonOverseaAddress;
                // Either configured address is enough, so the CDN is not asked.
                if (hasPrivateAddress) {
                    Log.d(TAG, "ias...add hop, return");
                    return;
                }

                // only fetch cdn url, when the address not in the private address
                addHuServerListFromCDN(null, false);
            }

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 从CDN获取服务器列表
     */
    private ArrayList<String> addHuServerListFromCDN(ArrayList<String> data, boolean global) {
        // In global mode this collects the newly found URLs and leaves the shared list alone; in
        // the other mode it stays empty and the shared list is rebuilt instead.
        ArrayList<String> list = new ArrayList<>();
        try {
            URL url;
            if (global) {
                url = new URL(ConstantUtils.unencryptedServerAddressGlobal);
            } else {
                // The current time in milliseconds is appended, so each request asks for a
                // distinct URL.
                url = new URL(ConstantUtils.unencryptedServerAddress + System.currentTimeMillis());
            }

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Waits up to 8 seconds to connect and 12 seconds for data.
            connection.setConnectTimeout(8 * 1000);
            connection.setReadTimeout(12 * 1000);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.connect();
            int code = connection.getResponseCode();
            // Any status other than 200 leaves everything unchanged and returns the empty list.
            if (code == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "ias success");

                if (global) {
                    // Each response line is Base64-decoded and split on newlines, and each URL not
                    // already in data is kept; data must therefore be non-null in global mode, or
                    // the loop throws and the generic handler returns what was collected.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        String resultStr = new String(Base64.decode(line, Base64.NO_WRAP));
                        String[] urls = resultStr.split("\n");
                        for (String u : urls) {
                            boolean isContained = false;
                            // Linear search through data; with the three route URLs from
                            // selectMostOptimalRoute this is at most three comparisons per URL.
                            for (String s : data) {
                                if (s.equals(u)) {
                                    isContained = true;
                                    break;
                                }
                            }

                            if (!isContained) {
                                list.add(u);
                            }
                        }
                    }

                } else {
                    String response = InputStreamUtils.InputStreamToString(connection.getInputStream());
                    if (!TextUtils.isEmpty(response)) {
                        // The body is expected as signature, '&', payload; for "abc&XYZ" the
                        // signature is "abc" and the payload "XYZ". With no '&', indexOf gives -1,
                        // substring throws, and the generic handler logs it.
                        String sign = response.substring(0, response.indexOf("&")).trim();
                        String encryptedData = response.substring(response.indexOf("&") + 1).trim();

                        String key = EncryptUtils.aesDecrypt("", EncryptUtils.getNativeAesKey());
                        String signed = HttpParamUtils.markSign(key, "data", encryptedData);
                        // The payload is used only if the signature computed over it with the
                        // "data" field name matches the one received.
                        if (sign.equals(signed)) {
                            String unsignedData = HttpParamUtils.decryptBase64(encryptedData);
                            JSONObject json = new JSONObject(unsignedData);
                            JSONArray listArray = json.optJSONArray("list");
                            // The list is cleared only when a "list" array exists, so a valid
                            // response without one keeps the current URLs.
                            if (listArray != null) {
                                mHuServerUrlList.clear();
                                mHuServerUrlSet.clear();
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject item = (JSONObject) listArray.get(i);
                                    String urlValue = item.optString("url");
                                    JSONObject headerData = item.optJSONObject("header");
                                    // Each item may carry its own headers, but they all go into
                                    // the one shared header map.
                                    if (headerData != null) {
                                        Map<String, String> headerMap = new HashMap<>();
                                        Iterator<String> headerDataKeys = headerData.keys();
                                        while (headerDataKeys.hasNext()) {
                                            String headerDataKey = headerDataKeys.next();
                                            headerMap.put(headerDataKey, headerData.optString(headerDataKey));
                                        }
                                        initHttpHeader(headerMap);
                                    }

                                    // Each URL is switched to https when isTargetSdkVersionUpP is
                                    // true before it is added, so duplicates are checked on the
                                    // switched form.
                                    if (MiddleUtils.getInstance().isTargetSdkVersionUpP()) {
                                        urlValue = Utils.http2Https(urlValue);
                                    }

                                    addDomainUrl(urlValue);
                                }
                            }
                        } else {
                            Log.d(TAG, "ias failed");
                        }
                    }
                }
            }

            // Skipped when an exception is thrown above.
            connection.disconnect();
        } catch (UnknownHostException e) {
            // An unresolvable host is only logged, and the result gathered so far is returned.
            Log.d(TAG, "ias...continue");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return list;
    }

    /**
     * 测速后按耗时选择最快的线路
     */
    protected void selectMostOptimalRoute() {
        // compareAndSet lets only one selection run at a time; a call made during a run is dropped
        // rather than queued.
        if (!isSettingMostOptimalAddress.compareAndSet(false, true)) {
            return;
        }

        // Collects timings from both rounds keyed by URL, and the smallest value wins.
        final Map<String, Long> map = new HashMap<>();
        final ArrayList<String> routeList = new ArrayList<>();
        routeList.add(EncryptUtils.aesDecrypt(ConstantUtils.SERVER_ADDRESS_ALL_ROUTE, EncryptUtils.getNativeAesKey()));
        routeList.add(EncryptUtils.aesDecrypt(ConstantUtils.SERVER_ADDRESS_EUROPE_ROUTE, EncryptUtils.getNativeAesKey()));
        routeList.add(EncryptUtils.aesDecrypt(ConstantUtils.SERVER_ADDRESS_NORTH_AMERICA_ROUTE, EncryptUtils.getNativeAesKey()));

        // Round one times the three fixed routes; its callback then asks the global CDN for more
        // URLs, excluding these three, and times them in a second round.
        NetSpeedUtil.get().setUrlList(routeList);
        NetSpeedUtil.get().domainSort(routeList, new NetSpeedUtil.SpeedCallBack() {
            @Override
            public void callback(Map<String, Long> listResult) {
                if (listResult != null) {
                    map.putAll(listResult);
                }
                final ArrayList<String> cdnData = addHuServerListFromCDN(routeList, true);
                // Without extra CDN URLs, the first-round timings alone decide.
                if (cdnData.size() > 0) {
                    NetSpeedUtil.get().setUrlList(cdnData);
                    NetSpeedUtil.get().domainSort(cdnData, new NetSpeedUtil.SpeedCallBack() {
                        @Override
                        public void callback(Map<String, Long> endResult) {
                            if (endResult != null) {
                                map.putAll(endResult);
                            }

                            urlSortAndSetUrl(map);
                        }
                    });
                } else {
                    urlSortAndSetUrl(map);
                }
            }
        });
    }

    /**
     * 格式化Header信息
     */
    public void appendHttpHeader(String name, String value) {
        try {
            List<String> headValue = mHttpHeaders.get(name);
            // Creates the value list on first use; a value added twice for the same name appears
            // twice.
            if (null == headValue) {
                headValue = new ArrayList<>();
            }

            headValue.add(value);
            mHttpHeaders.put(name, headValue);
        } catch (Exception e) {
            // Any failure clears all headers, not only this name.
            mHttpHeaders.clear();
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 格式化Header信息
     */
    private void initHttpHeader(Map<String, String> huHeaderData) {
        try {
            for (Map.Entry<String, String> entry : huHeaderData.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                // Pairs with an empty name or value are skipped.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    appendHttpHeader(name, value);
                }
            }
        } catch (Exception e) {
            mHttpHeaders.clear();
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Replaces the whole list with the single fastest URL; an empty timing map leaves the list as
     * it was. With {A=120, B=45, C=300} the list becomes [B].
     */
    private void urlSortAndSetUrl(Map<String, Long> endResult) {
        if (endResult.size() > 0) {
            mHuServerUrlList.clear();
            mHuServerUrlSet.clear();

            List<Map.Entry<String, Long>> entries = new ArrayList<>(endResult.entrySet());
            // Sorts ascending by time; for equal times the winner follows the map's iteration
            // order.
            Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });

            for (Map.Entry<String, Long> entry : entries) {
                Log.d(TAG, "key=>" + entry.getKey() + ", value=>" + entry.getValue());
            }

            addDomainUrl(entries.get(0).getKey());
        }

        // Reset on every path, including an empty map, so a later selection can start.
        isSettingMostOptimalAddress.set(false);
    }

    /**
     * Implementations return true when the request to the given URL succeeded, which ends the
     * search.
     */
    interface IDomainCallback {
        boolean request(String url, Map<String, List<String>> httpHeaders);
    }

    /**
     * Returns true as soon as one request succeeds and false when every attempt fails, the list is
     * empty in rotation mode, or request is null.
     */
    public boolean loopServerList(IDomainCallback request, boolean isRouteSelection) {
        ensureInit();
        if (isRouteSelection) {
            // The fastest route, then once more after a new route selection.
            for (int i = 0; i < 2; i++) {
                if (request != null) {
                    // Throws IndexOutOfBoundsException if the list is empty.
                    String mostOptimalRouteAddress = getFirstUrl();
                    if (request.request(mostOptimalRouteAddress, getHttpHeaders())) {
                        return true;
                    }
                }
                selectMostOptimalRoute();
            }

        } else {
            int startIndex = mLastAvailableIndex;
            // Tries each URL once, wrapping around: with 3 URLs and a stored index of 2 it tries
            // positions 2, 0 and 1.
            for (int i = 0; i < mHuServerUrlList.size(); i++) {
                String url = mHuServerUrlList.get(startIndex % mHuServerUrlList.size());
                if (request != null) {
                    if (request.request(url, getHttpHeaders())) {
                        // The unwrapped counter is stored: if position 1 succeeds in that example,
                        // 4 is saved, and the next call starts at 4 % 3 = 1.
                        mLastAvailableIndex = startIndex;
                        return true;
                    }
                }

                ++startIndex;
            }
        }

        return false;
    }

    /**
     * Fields are set up where they are declared, and nothing is loaded until ensureInit or
     * loopServerList is called.
     */
    public DomainHandle() {
    }
}
