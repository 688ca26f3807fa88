/*
 * A plain bean for one service line, with a three-language name from BaseBean, a price, a
 * discount, an iva value and three counts; the setters store values as given.
 */
package com.quabenia.rmanager.bean;

/**
 * A fixed cost of a menu (cover charge) and how many of it are chosen for an order.
 */
public class ServiceInfo extends BaseBean {
    private String id;
    private String menuid;
    private int sortid;
    /**
     * price, discount and iva are floats kept independently; no net or tax amount is computed
     * here.
     */
    private float price;
    private float discount;
    /**
     * aQuantity, cQuantity and quantity are three separate ints; this class never sums them, so
     * quantity equals aQuantity plus cQuantity only if the caller sets it that way.
     */
    private int aQuantity;
    private int cQuantity;
    private float iva;
    private String type;
    private int quantity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public int getSortid() {
        return sortid;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getaQuantity() {
        return aQuantity;
    }

    public void setaQuantity(int aQuantity) {
        this.aQuantity = aQuantity;
    }

    public int getcQuantity() {
        return cQuantity;
    }

    public void setcQuantity(int cQuantity) {
        this.cQuantity = cQuantity;
    }

    public float getIva() {
        return iva;
    }

    public void setIva(float iva) {
        this.iva = iva;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
