package com.quabenia.rmanager.bean;

import java.util.ArrayList;

/**
 * A dish category: id, image link and, when loaded for a menu or printer, its dishes.
 */
public class CategoryInfo extends BaseBean {
    private String id;
    private String image;
    /**
     * Selection flag for lists; false until set.
     */
    private boolean check;
    /**
     * Stays null until setdList is called, so callers check it before iterating.
     */
    private ArrayList<DishInfo> dList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public ArrayList<DishInfo> getdList() {
        return dList;
    }

    public void setdList(ArrayList<DishInfo> dList) {
        this.dList = dList;
    }
}
