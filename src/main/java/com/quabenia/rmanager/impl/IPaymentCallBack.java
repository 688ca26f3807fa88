package com.quabenia.rmanager.impl;

/**
 * Hands back a payment: cash and card amounts, the rounding and how it was printed.
 */
public interface IPaymentCallBack {
    /**
     * printType is 1 for fiscal, 2 for non-fiscal or POS in EditPaymentDialog.
     */
    void onCallBack(float cash, float bank, float rounding, int printType);
}
