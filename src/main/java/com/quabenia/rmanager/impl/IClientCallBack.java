package com.quabenia.rmanager.impl;

import com.quabenia.rmanager.bean.ClientInfo;

/**
 * Hands back the customer chosen or saved in a dialog.
 */
public interface IClientCallBack {
    /**
     * Called once a customer is chosen or saved in the dialog.
     */
    void callback(ClientInfo client);
}
