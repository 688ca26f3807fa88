package com.quabenia.rmanager.impl;

/**
 * Hands back the filters of the advanced order search.
 */
public interface IAdvancedCallBack {
    /**
     * All seven filters arrive as text, the dates included.
     */
    void onSuccess(String filter, String orderSource, String docType, String status, String fileType, String startDate, String endDate);
}
