/*
 * Callback that receives only an idStatus code and its idStatMsg.
 */
package com.ralsatec.listener;

public interface IIdentifyOnlineListener {
    void onResult(final int idStatus, final String idStatMsg);
}
