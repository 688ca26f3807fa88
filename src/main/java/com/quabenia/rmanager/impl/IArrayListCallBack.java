package com.quabenia.rmanager.impl;

import java.util.ArrayList;

/**
 * Answer of a call that yields a list of beans (raw, the element type depends on the call).
 */
public interface IArrayListCallBack {
    /**
     * The raw list must be cast by the caller; onFail carries no cause.
     */
    void onSuccess(ArrayList list);
    void onFail();
}
