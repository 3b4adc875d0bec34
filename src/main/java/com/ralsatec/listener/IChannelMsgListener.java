/*
 * A single callback that delivers a channel message as one plain string.
 */
package com.ralsatec.listener;

public interface IChannelMsgListener {
    void onChannelMsg(String channelMsg);
}
