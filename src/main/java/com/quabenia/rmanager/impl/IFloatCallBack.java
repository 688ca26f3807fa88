package com.quabenia.rmanager.impl;

/**
 * Hands back one amount entered or paid in a dialog.
 */
public interface IFloatCallBack {
    /**
     * Gets the amount as a float; there is no failure callback.
     */
    void onCallBack(float value);
}
