/*
 * Stand-in for the callback interface of the outside "bloc" web SDK, which is not served here.
 * Only the member that BlocJsInterface calls is declared.
 */
package org.jar.bloc;

import org.json.JSONObject;

public interface ISDKCallBack {
    void onMessageRecharge(JSONObject data);
}
