package com.quabenia.rmanager.impl;

/**
 * Plain notification without data.
 */
public interface ICallBack {
    /**
     * Carries no data; the receiver must know which event it is.
     */
    void callback();
}
