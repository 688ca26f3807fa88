package com.quabenia.rmanager.impl;

/**
 * Click on a print button of a payment row (printType 0 fiscal, 1 non-fiscal, 2 POS).
 */
public interface OnBtnClickListener {
    /**
     * position is the payment row; printType is 0, 1 or 2 as above.
     */
    void onClick(int position, int printType);
}
