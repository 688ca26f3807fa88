package com.quabenia.rmanager.impl;

import com.quabenia.rmanager.bean.Parameter;

/**
 * Answer of the shop parameters call.
 */
public interface IParameterCallBack {
    /**
     * onSuccess gets the parameters; onFail carries no cause.
     */
    void onSuccess(Parameter parameter);
    void onFail();
}
