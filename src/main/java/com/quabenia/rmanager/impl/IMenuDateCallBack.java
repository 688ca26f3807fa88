package com.quabenia.rmanager.impl;

/**
 * Hands back a time range ("HH:mm" start and end).
 */
public interface IMenuDateCallBack {
    /**
     * start and end arrive as "HH:mm" text, not parsed.
     */
    void onCallBack(String start, String end);
}
