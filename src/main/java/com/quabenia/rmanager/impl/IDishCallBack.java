package com.quabenia.rmanager.impl;

import com.quabenia.rmanager.bean.DishInfo;

/**
 * Hands back a dish and the change of its quantity (+1, -1 or 0).
 */
public interface IDishCallBack {
    /**
     * quantity is a change, not a total: +1, -1 or 0.
     */
    void callback(DishInfo dishInfo, int quantity);
}
