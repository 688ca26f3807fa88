/*
 * Holds one payment record as plain fields; amounts are float and the counters int, all 0 until
 * set, with no validation in the setters.
 */
package com.quabenia.rmanager.bean;

/**
 * One partial payment of an order, kept locally until the order is paid.
 */
public class PaymentInfo {
    private String id;
    private int quantity;
    /**
     * cash and bank are separate amounts with their own getters, so a caller that needs both adds
     * them itself, e.g. cash 12.5 and bank 7.5 give 20.
     */
    private float cash;
    private float bank;
    private int state;
    private int type;
    /**
     * rounding and discount sit beside cash and bank as plain floats; nothing here subtracts them
     * from any amount.
     */
    private float rounding;
    private float discount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public float getBank() {
        return bank;
    }

    public void setBank(float bank) {
        this.bank = bank;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRounding(float rounding) {
        this.rounding = rounding;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
