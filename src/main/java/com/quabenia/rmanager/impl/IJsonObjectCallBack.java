package com.quabenia.rmanager.impl;

import org.json.JSONObject;

/**
 * Answer of a server call that yields one JSON object.
 */
public interface IJsonObjectCallBack {
    /**
     * onSuccess gets the JSON object; onFail carries no cause.
     */
    void onSuccess(JSONObject object);
    void onFail();
}
