/*
 * A plain bean for one property, with a three-language name from BaseBean and a price; the setters
 * store values unchanged.
 */
package com.quabenia.rmanager.bean;

import java.util.ArrayList;

/**
 * A dish property (taste); a group header when its flcode has two characters, with the group's members in list.
 */
public class PropertyInfo extends BaseBean {
    private String id;
    private String flcode;
    /**
     * isSelect is an int code and check a boolean, held apart: changing one leaves the other as it
     * was.
     */
    private int isSelect;
    private boolean check;
    private float price;
    /**
     * list holds objects of this same class, so properties can nest; it is null until setList
     * runs, and getList returns that same list, not a copy.
     */
    private ArrayList<PropertyInfo> list;

    public void setId(String id) {
        this.id = id;
    }

    public String getFlcode() {
        return flcode;
    }

    public void setFlcode(String flcode) {
        this.flcode = flcode;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public ArrayList<PropertyInfo> getList() {
        return list;
    }

    public void setList(ArrayList<PropertyInfo> list) {
        this.list = list;
    }
}
