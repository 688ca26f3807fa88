/*
 * Serializable data holder for one dish or order line: ids, names in three languages, category
 * names, several price and tax figures, stock, counts and time strings, all read and written
 * through plain accessors. The only logic is getHHNoteName. It reads the shared static
 * Account.language to pick one of the three name fields, so the name it returns changes whenever
 * that static value changes, even though the object itself does not.
 */
package com.quabenia.rmanager.bean;

import java.io.Serializable;

public class DishInfo extends BaseBean implements Serializable {
    private String id;
    private String idno;//产品ID
    private String flcode;
    private String code;//小项id
    private int sortid;
    private String noteName;
    private String noteNameCn;
    private String noteNameEn;
    /**
     * Accessor names keep this field's lowercase first letter (getpPrice, setpPrice), as do those
     * for sPrice, tPrice and dAmount. Under JavaBeans naming the property name is therefore the
     * same as the field name, and renaming either the field or its accessors changes that property
     * name.
     */
    private float pPrice;
    private float sPrice;
    private float iva;//税率
    /**
     * Kept as an int rather than a boolean; nothing in this class reads or checks particular
     * values of this field or isDisplay.
     */
    private int isEnable;
    private int isDisplay;
    private String intDate;
    private int inventory;
    private String imagePath;
    private String property;
    private String djidno;
    private float tPrice;
    private float dAmount;
    private float total;
    private int quantity;
    private boolean check;//true表示选中

    private String operateType;

    private int adult;
    private int child;
    private int limit;
    private int maxPz;
    private int priority;

    /**
     * Times are held as raw strings, and nothing here parses them or checks their format.
     */
    private String mealTime;
    private String completeTime;
    private String flName;
    private String flNameCn;
    private String flNameEn;

    /**
     * Held as text, unlike the int adult and child counts; no code here converts between them or
     * keeps them in step.
     */
    private String people;

    private String print;

    private float discount;
    private String type;//判断是否used

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getFlcode() {
        return flcode;
    }

    public void setFlcode(String flcode) {
        this.flcode = flcode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSortid() {
        return sortid;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    /**
     * Returns noteNameCn when Account.language is "zh", noteNameEn when it is "en", and noteName
     * for any other value, such as "it". Account.language must be set before this is called,
     * because equals is called on it and a null there throws NullPointerException. The chosen
     * field is not checked for null: with language "en" and no noteNameEn, the result is null even
     * when noteName is set.
     */
    public String getHHNoteName() {

        // The match is exact and case-sensitive, so "ZH" or "zh-CN" falls through to noteName.
        if (Account.language.equals("zh")) {
            return noteNameCn;
        }

        if (Account.language.equals("en")) {
            return noteNameEn;
        }

        return noteName;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getNoteNameCn() {
        return noteNameCn;
    }

    public void setNoteNameCn(String noteNameCn) {
        this.noteNameCn = noteNameCn;
    }

    public String getNoteNameEn() {
        return noteNameEn;
    }

    public void setNoteNameEn(String noteNameEn) {
        this.noteNameEn = noteNameEn;
    }

    public float getpPrice() {
        return pPrice;
    }

    public void setpPrice(float pPrice) {
        this.pPrice = pPrice;
    }

    public float getIva() {
        return iva;
    }

    public void setIva(float iva) {
        this.iva = iva;
    }

    public float getsPrice() {
        return sPrice;
    }

    public void setsPrice(float sPrice) {
        this.sPrice = sPrice;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getIntDate() {
        return intDate;
    }

    public void setIntDate(String intDate) {
        this.intDate = intDate;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Boolean accessor with the is prefix, so the bean property is named check, the same as the
     * field.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDjidno() {
        return djidno;
    }

    public void setDjidno(String djidno) {
        this.djidno = djidno;
    }

    public float gettPrice() {
        return tPrice;
    }

    public void settPrice(float tPrice) {
        this.tPrice = tPrice;
    }

    public float getdAmount() {
        return dAmount;
    }

    public void setdAmount(float dAmount) {
        this.dAmount = dAmount;
    }

    /**
     * Only a stored value: nothing here derives it from price, quantity or discount, so it changes
     * only through setTotal.
     */
    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getMealTime() {
        return mealTime;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getFlName() {
        return flName;
    }

    public void setFlName(String flName) {
        this.flName = flName;
    }

    public String getFlNameCn() {
        return flNameCn;
    }

    public void setFlNameCn(String flNameCn) {
        this.flNameCn = flNameCn;
    }

    public String getFlNameEn() {
        return flNameEn;
    }

    public void setFlNameEn(String flNameEn) {
        this.flNameEn = flNameEn;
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

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getMaxPz() {
        return maxPz;
    }

    public void setMaxPz(int maxPz) {
        this.maxPz = maxPz;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getPrint() {
        return print;
    }

    public void setPrint(String print) {
        this.print = print;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

}
