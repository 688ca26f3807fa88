/*
 * A plain holder for one menu row; the three-language name and getHHName come from BaseBean, and
 * the setters store values unchanged.
 */
package com.quabenia.rmanager.bean;

/**
 * A sellable menu (price list): when it is offered (time ranges and weekdays) and for which service.
 */
public class MenuInfo extends BaseBean {
    private String id;
    private int sortid;
    /**
     * time and week are kept as raw strings; any parsing of ranges or weekdays happens outside
     * this class.
     */
    private String time;
    private String week;
    /**
     * isEnable and isLimit are ints, not booleans, so callers compare them against numeric codes;
     * both read 0 until set.
     */
    private int isEnable;
    private String menuType;
    private int isLimit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }
}
