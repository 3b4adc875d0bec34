/*
 * Receives attribution results: either conversion data or its failure message, and either app-open
 * attribution or its failure message.
 */
package com.ralsatec.interfaces;

import java.util.Map;

/**
 * Same methods as the market plugin's conversion listener, which MarketUtil forwards by name.
 */
public interface OnProxyAppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
