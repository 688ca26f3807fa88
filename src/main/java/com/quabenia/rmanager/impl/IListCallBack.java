package com.quabenia.rmanager.impl;

import java.util.ArrayList;

/**
 * Hands back a list chosen or reordered in a dialog (raw, the element type depends on the dialog).
 */
public interface IListCallBack {
    /**
     * Raw list: the elements are whatever type the dialog holds.
     */
    void onSuccess(ArrayList list);
}
