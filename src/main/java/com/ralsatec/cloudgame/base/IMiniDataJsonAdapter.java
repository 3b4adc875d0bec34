/*
 * Fixes the adapter's local-data type to JSONObject, so conversions run from Down to JSON and from
 * JSON to UP.
 */
package com.ralsatec.cloudgame.base;

import org.json.JSONObject;

/**
 * 返回数据，json格式，为了便于扩展
 */
public interface IMiniDataJsonAdapter<UP, Down> extends IMiniDataAdapter<UP, Down, JSONObject> {

    @Override
    JSONObject convertToLocalData(Down localData);

    @Override
    UP convertToRemoteData(JSONObject remoteData);
}
