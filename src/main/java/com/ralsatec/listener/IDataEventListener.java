/*
 * trackEvent receives each event with its payload already encoded as JSON text.
 */
package com.ralsatec.listener;

/**
 * Receives each data analysis event as a JSON string.
 */
public interface IDataEventListener {
    void trackEvent(String eventJsonStr);
}
