package com.quabenia.rmanager.impl;

/**
 * Hands back one text value chosen in a dialog.
 */
public interface IStringCallBack {
    /**
     * Receives the chosen text; there is no failure callback.
     */
    void onCallBack(String str);
}
