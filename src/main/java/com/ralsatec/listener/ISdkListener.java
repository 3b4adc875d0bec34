/*
 * A success delivers the parsed SdkInfo; a failure delivers an int code and a message.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.SdkInfo;

/**
 * Result of the SDK init request.
 */
public interface ISdkListener {
    void onSuccess(SdkInfo sdkInfo);

    void onFailed(int code, String msg);
}
