package com.quabenia.rmanager.impl;

import org.json.JSONArray;

/**
 * Answer of a server call that yields a JSON array.
 */
public interface IJsonArrayCallBack {
    /**
     * onSuccess gets the JSON array; onFail carries no cause.
     */
    void onSuccess(JSONArray array);
    void onFail();
}
