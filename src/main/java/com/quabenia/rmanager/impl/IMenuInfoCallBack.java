package com.quabenia.rmanager.impl;

import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import java.util.ArrayList;

/**
 * Answer of the menu details call: the menu's dishes and its fixed costs.
 */
public interface IMenuInfoCallBack {
    /**
     * Both lists arrive together in one call; onFail carries no cause.
     */
    void onSuccess(ArrayList<DishInfo> dishList, ArrayList<ServiceInfo> serviceList);
    void onFail();
}
