/*
 * The single onKick callback gives a numeric code and a message for the offline event.
 */
package com.ralsatec.listener;

/**
 * Told when the channel account is taken offline.
 */
public interface IChannelAccountOffLineListener {
    void onKick(int code, String msg);
}
