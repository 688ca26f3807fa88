package com.quabenia.rmanager.impl;

import com.quabenia.rmanager.bean.DishInfo;
import java.util.ArrayList;

/**
 * Answer of the printer details call: the printer's dishes and its display accounts.
 */
public interface IPrintInfoCallBack {
    /**
     * Dishes and account names arrive together; onFail carries no cause.
     */
    void onSuccess(ArrayList<DishInfo> dishList, ArrayList<String> userList);
    void onFail();
}
