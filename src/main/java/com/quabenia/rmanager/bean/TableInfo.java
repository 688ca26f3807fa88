/*
 * Holds one table's state as plain fields whose setters store values unchanged. It does not extend
 * BaseBean, so number and prefix are single strings, and check starts false in every new instance.
 */
package com.quabenia.rmanager.bean;

/**
 * A table of a hall, or a take-away order, with the open order it holds.
 */
public class TableInfo {
    private String id;
    private String layoutId;
    private String number;
    private String prefix;
    /**
     * people, adult and child are separate int counts, 0 until set; people is not derived from
     * adult plus child here.
     */
    private int people;
    /**
     * status is an int code read back by getStatus; this class gives no meaning to its values.
     */
    private int status;
    private String token;
    private String time;
    private String menuid;
    private int adult;
    private int child;
    /**
     * amount is a float, 0 until set, and is not summed from any dishes here.
     */
    private float amount;
    /**
     * remark and takeTime are free strings with no format enforced.
     */
    private String remark;
    private String takeTime;
    private String xschdid;
    /**
     * isCheck returns whatever setCheck last stored; changing it affects no other field.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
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

    public void setXschdid(String xschdid) {
        this.xschdid = xschdid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
