/*
 * Single-method callback that the dialogs call when OK is pressed.
 */
package com.quabenia.rmanager.widget;

public interface ICallBack {
    public void onSuccess();
}
