package com.quabenia.rmanager.impl;

/**
 * Hands back a yes/no outcome of a dialog.
 */
public interface IBooleanCallBack {
    /**
     * The value is the dialog's answer; there is no failure path.
     */
    void onCallBack(boolean value);
}
