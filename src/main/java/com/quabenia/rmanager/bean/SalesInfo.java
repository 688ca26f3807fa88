/*
 * Holds one sales record as plain fields: identifiers and dates as strings, money amounts as float
 * and guest counts as int, all filled through setters with no checks. Nothing in the class
 * computes one amount from another, so the amounts and payment splits must be set consistently by
 * whoever fills it.
 */
package com.quabenia.rmanager.bean;

/**
 * One sales document (order) of the order history.
 */
public class SalesInfo {
    private String xschdid;
    private String token;
    private String deskid;
    private String orderSource;
    private String docType;
    /**
     * Dates such as intDate, operatorDate and takeTime are stored as given and never parsed here,
     * so their format is whatever the setter received.
     */
    private String intDate;
    private String cardNumber;
    /**
     * status, docType, fileType and orderSource are strings, so checks against them must use
     * equals rather than ==, which compares references.
     */
    private String status;
    private String fileType;
    private String fatturaid;
    /**
     * operator and operatorDate are two independent strings; setting one does not touch the other.
     */
    private String operator;
    private String operatorDate;
    private String remark;
    private String takeTime;
    /**
     * amount, discount, balancePay, actualAmount, cashPay and bankPay are independent floats, 0
     * until set; none is derived here, so actualAmount does not change when discount is set.
     */
    private float amount;
    private float discount;
    private float balancePay;
    private float actualAmount;
    private float cashPay;
    private float bankPay;
    /**
     * child and adult are separate int counts; a caller wanting the total adds them, e.g. adult 3
     * and child 2 give 5.
     */
    private int child;
    private int adult;

    public String getXschdid() {
        return xschdid;
    }

    public void setXschdid(String xschdid) {
        this.xschdid = xschdid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeskid(String deskid) {
        this.deskid = deskid;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setIntDate(String intDate) {
        this.intDate = intDate;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFatturaid(String fatturaid) {
        this.fatturaid = fatturaid;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorDate() {
        return operatorDate;
    }

    public void setOperatorDate(String operatorDate) {
        this.operatorDate = operatorDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getBalancePay() {
        return balancePay;
    }

    public void setBalancePay(float balancePay) {
        this.balancePay = balancePay;
    }

    public float getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(float actualAmount) {
        this.actualAmount = actualAmount;
    }

    public float getCashPay() {
        return cashPay;
    }

    public void setCashPay(float cashPay) {
        this.cashPay = cashPay;
    }

    public float getBankPay() {
        return bankPay;
    }

    public void setBankPay(float bankPay) {
        this.bankPay = bankPay;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }
}
